/* What the foreground notification shows. */
package com.mivario.clashx.service.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every field has a default, so NotificationParams() is a complete value: empty title and content
 * text, stop label "Stop", no speed line.
 */
data class NotificationParams(
    val title: String = "",
    val contentText: String = "",
    val stopText: String = "Stop",
    val showSpeed: Boolean = false,
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Fields are written in declaration order, and createFromParcel reads them back in that same
     * order. Adding or reordering a field means changing both sides, or every later read shifts.
     * showSpeed travels as the int 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(contentText)
        dest.writeString(stopText)
        dest.writeInt(if (showSpeed) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationParams> {
            // A null string read from the parcel becomes "", not the constructor default, so a
            // null stopText comes back empty rather than "Stop". Any non-zero int reads back as
            // true.
            override fun createFromParcel(p: Parcel) = NotificationParams(
                p.readString() ?: "", p.readString() ?: "", p.readString() ?: "", p.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<NotificationParams>(size)
        }
    }
}
