/*
 * Counts down on a TextView and shows the remaining seconds. When a TimeChangeListener is set, the
 * listener receives every tick and the finish call, and the view is not touched. Otherwise ticks
 * disable clicks and show the seconds, and finishing restores the finish text and clickability.
 */
package com.talvetra.basemodel.apublic.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class CountDownTimerUtils extends CountDownTimer {
    /**
     * Held weakly so the timer does not keep a destroyed screen's view in memory.
     */
    private WeakReference<TextView> mTextView;
    /**
     * Default label set back on the view at finish when no listener is set; setFinishText replaces
     * it.
     */
    private String finishText = "发送验证码";
    private TimeChangeListener mTimeChangeListener;

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = new WeakReference<>(textView);
    }

    public void setOnTimeChangeListener(TimeChangeListener listener) {
        this.mTimeChangeListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Once the view has been collected, ticks stop reaching the listener too, while onFinish
        // still calls the listener.
        if (mTextView == null || mTextView.get() == null) {
            return;
        }
        if (this.mTimeChangeListener != null) {
            mTimeChangeListener.onTick(millisUntilFinished);
        } else {
            mTextView.get().setClickable(false); //设置不可点击
            // Integer division truncates, for example 59500 ms shows as "59s".
            mTextView.get().setText(millisUntilFinished / 1000 + "s");  //设置倒计时时间
        }
    }

    @Override
    public void onFinish() {
        if (this.mTimeChangeListener != null) {
            mTimeChangeListener.onFinish();
        } else if (mTextView != null && mTextView.get() != null) {
            mTextView.get().setText(finishText);
            mTextView.get().setClickable(true); //重新获得点击
        }
    }

    /**
     * 对倒计时进行监听
     */
    public interface TimeChangeListener {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
