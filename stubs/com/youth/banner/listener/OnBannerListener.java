/*
 * Stand-in for the banner library's click listener (com.youth.banner.listener.OnBannerListener of
 * youth5201314's banner 2.1.x, whose API this app was written for and which no registry serves).
 * A single-method interface, so Kotlin callers may pass a lambda.
 */
package com.youth.banner.listener;

public interface OnBannerListener<T> {
    /** A tap on a page: that page's data and its position among the data (0-based). */
    void OnBannerClick(T data, int position);
}
