/*
 * Creates the RecyclerView in the constructor and adds it to the refresh layout, filling it.
 * Callers reach it through getRecyclerView to set an adapter. The one-argument constructor
 * delegates to the two-argument one, so both ways of building the view get the list.
 */
package com.jallerex.mitan.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * A pull-to-refresh list: a SmartRefreshLayout holding its own vertical RecyclerView.
 */
public class SmartRefreshRecycyclerView extends SmartRefreshLayout {
    private final RecyclerView recyclerView;

    public SmartRefreshRecycyclerView(Context context) {
        this(context, null);
    }

    public SmartRefreshRecycyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
