/*
 * Stand-in for the banner library's RectangleIndicator (com.youth.banner.indicator; the served
 * banner 2.2.x does not fit this app): a row of small rectangles, one per page, the current one
 * wider and in the selected colour. Usable from code and from layout XML. Draws nothing for fewer
 * than two pages.
 */
package com.youth.banner.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.youth.banner.config.IndicatorConfig;

public class RectangleIndicator extends View implements Indicator {
    private final IndicatorConfig config = new IndicatorConfig();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalWidth, selectedWidth, itemHeight, space;

    public RectangleIndicator(Context context) {
        this(context, null);
    }

    public RectangleIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Widths, height and gap are fixed from the screen density here, whereas the library's
     * indicator reads them from IndicatorConfig setters that this config lacks.
     */
    public RectangleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float d = getResources().getDisplayMetrics().density;
        normalWidth = Math.round(8 * d);
        selectedWidth = Math.round(16 * d);
        itemHeight = Math.round(3 * d);
        space = Math.round(4 * d);
    }

    @Override
    public View getIndicatorView() {
        return this;
    }

    @Override
    public IndicatorConfig getIndicatorConfig() {
        return config;
    }

    @Override
    public void onPageChanged(int count, int currentPosition) {
        config.setIndicatorSize(count);
        config.setCurrentPosition(currentPosition);
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        config.setCurrentPosition(position);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = config.getIndicatorSize();
        int w = n < 2 ? 0 : (n - 1) * (normalWidth + space) + selectedWidth;
        int h = n < 2 ? 0 : itemHeight;
        setMeasuredDimension(
                resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = config.getIndicatorSize();
        if (n < 2) return;
        int total = (n - 1) * (normalWidth + space) + selectedWidth;
        int avail = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + Math.max(0, (avail - total) / 2f);
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        float top = getPaddingTop() + Math.max(0, (availH - itemHeight) / 2f);
        for (int i = 0; i < n; i++) {
            boolean current = i == config.getCurrentPosition();
            int w = current ? selectedWidth : normalWidth;
            paint.setColor(current ? config.getSelectedColor() : config.getNormalColor());
            // These rectangles have square corners, whereas the library rounds them with the
            // config's radius.
            canvas.drawRect(x, top, x + w, top + itemHeight, paint);
            x += w + space;
        }
    }
}
