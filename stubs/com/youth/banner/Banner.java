/*
 * Stand-in for the banner view of youth5201314's banner library, in the non-generic 2.1.x shape
 * this app was written for (the served 2.2.x Banner is generic and lacks setDelayTime). A
 * FrameLayout holding a ViewPager2 that shows a BannerAdapter's pages. Endless looping (the
 * default) adds a copy of the last page before the first and of the first after the last, and
 * jumps over them once a swipe settles. Auto-loop (on by default) turns the page every delay
 * (3 s unless set) through a main-looper Handler, only while the view is attached, and pauses
 * while a finger is down. An indicator is told of the count and the current page; by default the
 * banner hosts it at its bottom centre. A tap on a page calls the OnBannerListener with that
 * page's datum and its position in the data.
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Outline;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.Indicator;
import com.youth.banner.listener.OnBannerListener;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Banner extends FrameLayout {
    private final ViewPager2 pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerAdapter adapter;
    private Indicator indicator;
    private OnBannerListener listener;
    private boolean autoLoop = true;
    private long delayTime = 3000;
    private int startPosition;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            int n = realCount();
            if (autoLoop && n > 1) {
                int cur = pager.getCurrentItem();
                if (adapter.isInfiniteLoop()) {
                    if (cur == 0 || cur > n) {  // on a loop copy: go to the page it copies first
                        cur = cur == 0 ? n : 1;
                        pager.setCurrentItem(cur, false);
                    }
                    pager.setCurrentItem(cur + 1, true);
                } else {
                    int next = (cur + 1) % n;
                    pager.setCurrentItem(next, next != 0);
                }
            }
            startLoop();
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            dataChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            dataChanged();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null && adapter != null) indicator.onPageSelected(adapter.getRealPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = realCount();
                if (state != ViewPager2.SCROLL_STATE_IDLE || n < 2 || !adapter.isInfiniteLoop()) return;
                int cur = pager.getCurrentItem();
                if (cur == 0) pager.setCurrentItem(n, false);
                else if (cur == n + 1) pager.setCurrentItem(1, false);
            }
        });
    }

    /** Shows the adapter's pages, looping endlessly. */
    public Banner setAdapter(BannerAdapter adapter) {
        return setAdapter(adapter, true);
    }

    /** Shows the adapter's pages; infiniteLoop adds the loop copies at both ends. */
    public Banner setAdapter(BannerAdapter adapter, boolean infiniteLoop) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(dataObserver);
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setInfiniteLoop(infiniteLoop);
            adapter.setOnBannerListener(listener);
            adapter.registerAdapterDataObserver(dataObserver);
        }
        pager.setAdapter(adapter);
        showStart(false);
        return this;
    }

    public BannerAdapter getAdapter() {
        return adapter;
    }

    /** Goes to the page at position in the data; also where the banner starts when data arrives. */
    public Banner setCurrentItem(int position, boolean smoothScroll) {
        startPosition = Math.max(position, 0);
        showStart(smoothScroll);
        return this;
    }

    /** The current page's position in the data. */
    public int getCurrentItem() {
        return adapter == null ? 0 : adapter.getRealPosition(pager.getCurrentItem());
    }

    /** The auto-loop interval in milliseconds. */
    public Banner setDelayTime(long delayTime) {
        this.delayTime = delayTime;
        startLoop();
        return this;
    }

    public Banner isAutoLoop(boolean autoLoop) {
        this.autoLoop = autoLoop;
        startLoop();
        return this;
    }

    /** Rounds the banner's corners by radius pixels. */
    public Banner setBannerRound(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(radius > 0);
        return this;
    }

    public Banner setIndicator(Indicator indicator) {
        return setIndicator(indicator, true);
    }

    /** attachToBanner: the banner hosts the indicator view at its bottom centre; else it stays where it is. */
    public Banner setIndicator(Indicator indicator, boolean attachToBanner) {
        if (this.indicator != null && this.indicator.getIndicatorView().getParent() == this) {
            removeView(this.indicator.getIndicatorView());
        }
        this.indicator = indicator;
        if (indicator != null) {
            indicator.getIndicatorConfig().setAttachToBanner(attachToBanner);
            View v = indicator.getIndicatorView();
            if (attachToBanner) {
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                addView(v, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
            indicator.onPageChanged(realCount(), getCurrentItem());
        }
        return this;
    }

    public Banner setUserInputEnabled(boolean enabled) {
        pager.setUserInputEnabled(enabled);
        return this;
    }

    /** Told of taps on pages; a later call replaces it. */
    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        if (adapter != null) adapter.setOnBannerListener(listener);
        return this;
    }

    private int realCount() {
        return adapter == null ? 0 : adapter.getRealCount();
    }

    private void showStart(boolean smooth) {
        int n = realCount();
        if (n > 0) {
            int real = Math.min(startPosition, n - 1);
            pager.setCurrentItem(adapter.isInfiniteLoop() && n > 1 ? real + 1 : real, smooth);
        }
        if (indicator != null) indicator.onPageChanged(n, getCurrentItem());
        startLoop();
    }

    private void dataChanged() {
        showStart(false);
    }

    private void startLoop() {
        handler.removeCallbacks(loopTask);
        if (autoLoop && delayTime > 0 && isAttachedToWindow()) handler.postDelayed(loopTask, delayTime);
    }

    private void stopLoop() {
        handler.removeCallbacks(loopTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) stopLoop();
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) startLoop();
        return super.dispatchTouchEvent(ev);
    }
}
