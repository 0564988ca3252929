/*
 * Carries one image URL for the preview library through a Parcel. writeToParcel writes the URL and
 * then the bounds, and CREATOR reads them back in the same order. The bounds start as null and are
 * only filled from a parcel. No video URL is ever given.
 */
package com.talvetra.basemodel.apublic.bean

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import com.previewlibrary.enitity.IThumbViewInfo

/**
 * One image of the picture preview.
 */
class UserViewInfo(private val url: String) : IThumbViewInfo {
    private var bounds: Rect? = null

    override fun getUrl(): String = url

    override fun getBounds(): Rect? = bounds

    override fun getVideoUrl(): String? = null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeParcelable(bounds, flags)
    }

    companion object CREATOR : Parcelable.Creator<UserViewInfo> {
        override fun createFromParcel(source: Parcel): UserViewInfo {
            // A null string read from the parcel becomes an empty URL instead of failing the
            // non-null constructor.
            val info = UserViewInfo(source.readString() ?: "")
            info.bounds = source.readParcelable(Rect::class.java.classLoader)
            return info
        }

        override fun newArray(size: Int): Array<UserViewInfo?> = arrayOfNulls(size)
    }
}
