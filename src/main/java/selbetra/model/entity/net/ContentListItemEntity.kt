/*
 * Content item with two mutable fields that default to zero and false.
 */
package selbetra.model.entity.net

/**
 * The var fields are constructor properties, so they count in equals and hashCode; changing them
 * changes equality.
 */
data class ContentListItemEntity (
    val contents_id: Int,
    val contents_name: String,
    val delivery_date: String,
    val product_id: Int,
    val published_status: String,
    val video_info: VideoInfoEntity,
    var playBackPosition:Long = 0,
    var isDownLoading : Boolean = false
    )
