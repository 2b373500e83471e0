/* Start options: enable runs the tunnel service, otherwise the plain one. */
package com.mivario.clashx.service.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Parcelled as a single int, 1 when enable is set and 0 otherwise. createFromParcel treats any
 * non-zero int as true, so the writer and reader must stay in step.
 */
data class VpnOptions(val enable: Boolean) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (enable) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VpnOptions> {
            override fun createFromParcel(p: Parcel) = VpnOptions(p.readInt() != 0)
            override fun newArray(size: Int) = arrayOfNulls<VpnOptions>(size)
        }
    }
}
