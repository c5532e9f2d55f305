/*
 * Parcelable pair of a product id and a contents id, stored as two ints.
 */
package selbetra.model.entity

import android.os.Parcel
import android.os.Parcelable

data class TableOfContentsItemEntity(
        val productId: Int,
        val contentsId: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The write order, productId then contentsId, must match the read order in
        // createFromParcel.
        parcel.writeInt(productId)
        parcel.writeInt(contentsId)
    }

    companion object CREATOR : Parcelable.Creator<TableOfContentsItemEntity> {
        override fun createFromParcel(parcel: Parcel): TableOfContentsItemEntity {
            // Kotlin evaluates arguments left to right, so the first readInt fills productId and
            // the second fills contentsId; writing (3, 7) reads back as (3, 7).
            return TableOfContentsItemEntity(parcel.readInt(), parcel.readInt())
        }

        override fun newArray(size: Int): Array<TableOfContentsItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
