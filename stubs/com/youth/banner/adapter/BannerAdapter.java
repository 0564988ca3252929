/*
 * Stand-in for the banner library's page adapter (com.youth.banner.adapter.BannerAdapter of the
 * 2.1.x API this app was written for; the served 2.2.x does not fit). A RecyclerView.Adapter over
 * the caller's list (kept by reference, so the caller may change the list and notify): subclasses
 * create a holder per page and bind one datum. When its Banner loops endlessly it also shows a
 * copy of the last page before the first and of the first after the last; positions handed to
 * onBindView and to the click listener are always positions in the data.
 */
package com.youth.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> datas;
    private boolean infiniteLoop;
    private OnBannerListener<T> listener;

    public BannerAdapter(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    /** Binds data, the datum at position of the size data. */
    public abstract void onBindView(VH holder, T data, int position, int size);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        int real = getRealPosition(position);
        onBindView(holder, datas.get(real), real, getRealCount());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getBindingAdapterPosition();
                if (listener == null || p == RecyclerView.NO_POSITION || getRealCount() == 0) return;
                int r = getRealPosition(p);
                listener.OnBannerClick(datas.get(r), r);
            }
        });
    }

    @Override
    public int getItemCount() {
        int n = getRealCount();
        return infiniteLoop && n > 1 ? n + 2 : n;
    }

    /** The number of data (pages without the loop copies). */
    public int getRealCount() {
        return datas.size();
    }

    /** Maps an adapter position (loop copies included) to the position in the data. */
    public int getRealPosition(int position) {
        int n = getRealCount();
        if (n == 0) return 0;
        if (!(infiniteLoop && n > 1)) return Math.min(Math.max(position, 0), n - 1);
        return ((position - 1) % n + n) % n;
    }

    public T getData(int realPosition) {
        return datas.get(realPosition);
    }

    /** Set by the Banner: whether the loop copies are shown. */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    public boolean isInfiniteLoop() {
        return infiniteLoop;
    }

    /** Set by the Banner: told of taps on pages. */
    public void setOnBannerListener(OnBannerListener<T> listener) {
        this.listener = listener;
    }
}
