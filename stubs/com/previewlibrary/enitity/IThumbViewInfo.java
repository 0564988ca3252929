/*
 * Stand-in for the image-preview library's (ZoomPreviewPicture) thumbnail entry, which is not served
 * by any registry here: only the members the app calls.
 */
package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

public interface IThumbViewInfo extends Parcelable {
    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
