/*
 * Stand-in for the banner library's indicator type (com.youth.banner.indicator.Indicator; the
 * served banner 2.2.x does not fit this app): a view that a Banner keeps told of its page count and
 * current page.
 */
package com.youth.banner.indicator;

import android.view.View;

import com.youth.banner.config.IndicatorConfig;

public interface Indicator {
    View getIndicatorView();

    IndicatorConfig getIndicatorConfig();

    /** The banner's data changed: count pages, the current one at currentPosition. */
    void onPageChanged(int count, int currentPosition);

    /** The banner moved to the page at position (0-based among the data). */
    void onPageSelected(int position);
}
