/*
 * Holds link text, audio and image URLs, an optional click-through URL and a show-view flag, and
 * flattens them into an Android Parcel; the VastAdSimpleCreator exposed as CREATOR rebuilds
 * instances.
 */
package ru.talnefen.radio.fenvelia.model

import android.os.Parcel
import android.os.Parcelable
import vast.VastAdSimpleCreator

class VastAdSimple(
    val needShowView: Boolean,
    val linkText: String,
    val audioUrl: String,
    val imageUrl: String,
    val clickThroughUrl: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "VastAdSimple[title=$linkText, audioUrl=$audioUrl, imageUrl=$imageUrl, clickThroughUrl=$clickThroughUrl, needShowView=$needShowView"
    }

    /**
     * Field order here is the parcel format: the reader must consume the four strings, then the
     * flag byte (1 for true, 0 for false), in this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(linkText)
        dest.writeString(audioUrl)
        dest.writeString(imageUrl)
        dest.writeString(clickThroughUrl)
        dest.writeByte((if (needShowView) 1 else 0).toByte())
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where the Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR = VastAdSimpleCreator()
    }
}
