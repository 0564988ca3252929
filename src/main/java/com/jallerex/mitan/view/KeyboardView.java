/*
 * Numeric keypad compound view. It inflates a layout holding ten digit TextViews and one delete
 * ImageView, and registers itself as the click listener for all of them. Each press is forwarded
 * to the single OnKeyBoardClickListener: a digit press delivers that key's text, and a delete
 * press delivers a bare signal. The listener, not this view, keeps whatever input is being typed.
 * With no listener set, presses are only logged.
 */
package com.jallerex.mitan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.basemodel.apublic.util.LgUtil;
import com.jallerex.mitan.R;

import java.util.Arrays;
import java.util.List;

public class KeyboardView extends FrameLayout implements View.OnClickListener {

    private OnKeyBoardClickListener mOnKeyBoardClickListener;

    public KeyboardView(Context context) {
        this(context, null);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without attaching, so its children can be looked up and wired
        // before it is added as this view's child.
        View mView = inflater.inflate(R.layout.view_keybord, this, false);
        List<TextView> views = Arrays.asList(
                mView.findViewById(R.id.tvNum0),
                mView.findViewById(R.id.tvNum1),
                mView.findViewById(R.id.tvNum2),
                mView.findViewById(R.id.tvNum3),
                mView.findViewById(R.id.tvNum4),
                mView.findViewById(R.id.tvNum5),
                mView.findViewById(R.id.tvNum6),
                mView.findViewById(R.id.tvNum7),
                mView.findViewById(R.id.tvNum8),
                mView.findViewById(R.id.tvNum9)

        );
        addView(mView);
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setOnClickListener(this);
        }


        // This lookup runs on the view itself and relies on addView having already made the
        // inflated layout a child.
        findViewById(R.id.ivDeleteNum).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Digit keys and the delete key are told apart by view class, not by id.
        if (v instanceof TextView) {
            TextView mTextView = (TextView) v;
            // The key's displayed text is sent as is, so a key labelled "7" delivers "7".
            String num = mTextView.getText().toString();
            LgUtil.e("num::" + num);
            if (null != mOnKeyBoardClickListener) {
                mOnKeyBoardClickListener.getText(num);
            }
        }


        if (v instanceof ImageView) {
            if (null != mOnKeyBoardClickListener) {
                mOnKeyBoardClickListener.delete();
            }
        }
    }


    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnKeyBoardClickListener(OnKeyBoardClickListener listener) {
        this.mOnKeyBoardClickListener = listener;
    }

    /**
     * getText fires once per digit press, and delete carries no argument.
     */
    public interface OnKeyBoardClickListener {
        void getText(String num);

        void delete();

    }
}
