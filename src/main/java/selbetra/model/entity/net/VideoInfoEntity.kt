/*
 * Carries three video quality strings, a duration and an optional thumbnail URL, and lets them
 * pass through an Android Parcel; writeToParcel and createFromParcel must keep the same field
 * order.
 */
package selbetra.model.entity.net

import android.os.Parcel
import android.os.Parcelable

data class VideoInfoEntity(
    val video_quality_high: String,
    val video_quality_middle: String,
    val video_quality_low: String,
    val video_duration: Float,
    val video_thumbnail_url: String?
) : Parcelable {

    companion object CREATOR : Parcelable.Creator<VideoInfoEntity> {
        override fun createFromParcel(parcel: Parcel): VideoInfoEntity {
            // Reads fields in the order writeToParcel wrote them; the three quality strings must
            // be present, or !! throws, while the thumbnail may come back null.
            return VideoInfoEntity(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<VideoInfoEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(video_quality_high)
            writeString(video_quality_middle)
            writeString(video_quality_low)
            writeFloat(video_duration)
            writeString(video_thumbnail_url)
        }
    }
}
