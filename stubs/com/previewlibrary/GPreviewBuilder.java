/*
 * Stand-in for the image-preview library's (ZoomPreviewPicture) builder: collects the images and
 * options and starts GPreviewActivity with them.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.Intent;

import com.previewlibrary.enitity.IThumbViewInfo;

import java.util.ArrayList;
import java.util.List;

public class GPreviewBuilder {
    public enum IndicatorType { Dot, Number }

    private final Activity activity;
    private final Intent intent;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
        this.intent = new Intent(activity, GPreviewActivity.class);
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> imgUrls) {
        intent.putParcelableArrayListExtra(GPreviewActivity.KEY_IMAGES, new ArrayList<IThumbViewInfo>(imgUrls));
        return this;
    }

    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        intent.putExtra(GPreviewActivity.KEY_INDEX, currentIndex);
        return this;
    }

    public GPreviewBuilder setFullscreen(boolean fullscreen) {
        intent.putExtra(GPreviewActivity.KEY_FULLSCREEN, fullscreen);
        return this;
    }

    public GPreviewBuilder setSingleFling(boolean singleFling) {
        intent.putExtra(GPreviewActivity.KEY_SINGLE_FLING, singleFling);
        return this;
    }

    /**
     * The drag flag is ignored, so a preview here cannot be dragged down to close, although the
     * library's can when drag is set.
     */
    public GPreviewBuilder setDrag(boolean drag) {
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        intent.putExtra(GPreviewActivity.KEY_TYPE, type.name());
        return this;
    }

    public void start() {
        activity.startActivity(intent);
    }
}
