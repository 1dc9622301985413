/*
 * Rebuilds a VastAdSimple from a Parcel by reading three required strings, an optional string and
 * a boolean byte, in that order. This order must match the order in which they were written. A
 * null host, path or quality throws through !!.
 */
package vast

import android.os.Parcel
import android.os.Parcelable
import ru.talnefen.radio.fenvelia.model.VastAdSimple

class VastAdSimpleCreator : Parcelable.Creator<VastAdSimple> {
    override fun createFromParcel(source: Parcel): VastAdSimple {
        val host = source.readString()!!
        val path = source.readString()!!
        val quality = source.readString()!!
        val freeQuality = source.readString()
        val isHttps = source.readByte().toInt() != 0
        return VastAdSimple(
            isHttps,
            host,
            path,
            quality,
            freeQuality
        )
    }

    override fun newArray(size: Int): Array<VastAdSimple?> {
        return arrayOfNulls(size)
    }
}
