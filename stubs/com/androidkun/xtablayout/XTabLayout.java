/*
 * Stand-in for XTabLayout (com.androidkun:XTabLayout), a tab strip bound to a ViewPager, which no
 * registry serves. Written from this app's calls only: a HorizontalScrollView holding a row of tab
 * views (a TextView per tab, or the tab's custom view) with a coloured underline under the selected
 * tab. setupWithViewPager builds one tab per page titled by the adapter's getPageTitle, follows
 * page changes, and a tap on a tab selects its page.
 */
package com.androidkun.xtablayout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    /** Told when the selected tab changes (or the selected one is tapped again). */
    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** One tab: its position, its title and an optional custom view shown instead of the title. */
    public static final class Tab {
        private final XTabLayout parent;
        private final FrameLayout view;
        private final TextView textView;
        private View customView;
        private int position;

        Tab(XTabLayout parent, CharSequence text) {
            this.parent = parent;
            Context c = parent.getContext();
            view = new FrameLayout(c);
            int pad = parent.dp(12);
            view.setPadding(pad, 0, pad, 0);
            view.setClickable(true);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tab.this.parent.selectTab(Tab.this, true);
                }
            });
            textView = new TextView(c);
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_selected}, {}}, new int[]{0xFF333333, 0xFF888888}));
            textView.setText(text);
            view.addView(textView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }

        public int getPosition() {
            return position;
        }

        public View getCustomView() {
            return customView;
        }

        /** Shows the given view in place of the title (null brings the title back). */
        public void setCustomView(View v) {
            view.removeAllViews();
            customView = v;
            View shown = v != null ? v : textView;
            if (shown.getParent() instanceof ViewGroup) ((ViewGroup) shown.getParent()).removeView(shown);
            view.addView(shown, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            view.setSelected(parent.selected == this);
        }

        public CharSequence getText() {
            return textView.getText();
        }

        public boolean isSelected() {
            return parent.selected == this;
        }

        public void select() {
            parent.selectTab(this, true);
        }
    }

    private final List<Tab> tabs = new ArrayList<>();
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    private int mode = MODE_FIXED;
    private Tab selected;
    private OnTabSelectedListener listener;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        indicatorPaint.setColor(0xFFFF4081);
        strip = new LinearLayout(context) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                if (selected == null) return;
                View v = selected.view;
                int h = dp(2);
                canvas.drawRect(v.getLeft(), getHeight() - h, v.getRight(), getHeight(), indicatorPaint);
            }
        };
        strip.setOrientation(LinearLayout.HORIZONTAL);
        strip.setWillNotDraw(false);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    /** MODE_SCROLLABLE: tabs keep their width and the row scrolls; MODE_FIXED: tabs share the width. */
    public void setTabMode(int mode) {
        this.mode = mode;
        for (Tab t : tabs) t.view.setLayoutParams(tabParams());
    }

    public int getTabMode() {
        return mode;
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setSelectedTabIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        strip.invalidate();
    }

    /** The only listener (a later call replaces it; null removes it). */
    public void setOnTabSelectedListener(OnTabSelectedListener l) {
        listener = l;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    /**
     * One tab per page of the pager's adapter, titled by getPageTitle; the selected tab follows the
     * pager and a tapped tab moves the pager to its page. Null unbinds.
     */
    public void setupWithViewPager(ViewPager pager) {
        if (viewPager != null && pageListener != null) viewPager.removeOnPageChangeListener(pageListener);
        viewPager = pager;
        tabs.clear();
        strip.removeAllViews();
        selected = null;
        if (pager == null) return;
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            Tab t = new Tab(this, adapter.getPageTitle(i));
            t.position = i;
            tabs.add(t);
            strip.addView(t.view, tabParams());
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Tab t = getTabAt(position);
                if (t != null && t != selected) selectTab(t, false);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        Tab first = getTabAt(pager.getCurrentItem());
        if (first != null) selectTab(first, false);
    }

    void selectTab(Tab tab, boolean fromTap) {
        Tab old = selected;
        if (old == tab) {
            if (listener != null) listener.onTabReselected(tab);
            return;
        }
        selected = tab;
        if (old != null) old.view.setSelected(false);
        tab.view.setSelected(true);
        strip.invalidate();
        scrollToTab(tab);
        if (old != null && listener != null) listener.onTabUnselected(old);
        if (listener != null) listener.onTabSelected(tab);
        if (fromTap && viewPager != null && viewPager.getCurrentItem() != tab.position) {
            viewPager.setCurrentItem(tab.position);
        }
    }

    private void scrollToTab(final Tab tab) {
        post(new Runnable() {
            @Override
            public void run() {
                View v = tab.view;
                smoothScrollTo(Math.max(0, v.getLeft() - (getWidth() - v.getWidth()) / 2), 0);
            }
        });
    }
}
