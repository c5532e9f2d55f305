/*
 * Wraps a list of item entities and makes it Parcelable by writing the count and then each item,
 * and reading them back in the same order.
 */
package selbetra.model.entity

import android.os.Parcel
import android.os.Parcelable

data class TableOfContentsEntity(
        val list: List<TableOfContentsItemEntity>
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size prefix tells createFromParcel how many items to read back.
        parcel.writeInt(list.size)
        list.forEach {
            // Items are written inline rather than through writeParcelable, so reading must call
            // the item CREATOR directly.
            it.writeToParcel(parcel, 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<TableOfContentsEntity> {
        override fun createFromParcel(parcel: Parcel): TableOfContentsEntity {
            val size = parcel.readInt()
            val list = mutableListOf<TableOfContentsItemEntity>()
            // Reads exactly size items; a count of 0 gives an empty list.
            for(i in 0 until size) {
                list.add(TableOfContentsItemEntity.createFromParcel(parcel))
            }
            return TableOfContentsEntity(list)
        }

        override fun newArray(size: Int): Array<TableOfContentsEntity?> {
            return arrayOfNulls(size)
        }
    }
}
