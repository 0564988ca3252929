/*
 * Stand-in for the banner library's indicator settings (com.youth.banner.config.IndicatorConfig;
 * the served banner 2.2.x does not fit this app). Holds what an indicator draws: how many pages,
 * which one is current, the colours, and whether the banner hosts the indicator view.
 */
package com.youth.banner.config;

public class IndicatorConfig {
    private int indicatorSize;
    private int currentPosition;
    private int normalColor = 0xFFDDDDDD;
    private int selectedColor = 0xFF888888;
    private boolean attachToBanner = true;

    public int getIndicatorSize() {
        return indicatorSize;
    }

    public void setIndicatorSize(int indicatorSize) {
        this.indicatorSize = indicatorSize;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public boolean isAttachToBanner() {
        return attachToBanner;
    }

    public void setAttachToBanner(boolean attachToBanner) {
        this.attachToBanner = attachToBanner;
    }
}
