/*
 * Stand-in for the image-preview library's (ZoomPreviewPicture) load callback.
 */
package com.previewlibrary.loader;

public interface MySimpleTarget {
    void onResourceReady();

    void onLoadFailed();
}
