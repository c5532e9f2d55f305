/*
 * Holds product and contents names, thumbnail paths, a video path, HTML and an optional media
 * duration for one customer.
 */
package selbetra.model.entity.database

data class OfflineEntity(
    var offlineId: Int = 0,
    val appCustomerId: Int,
    val productId: Int,
    val productName: String,
    val productThumbnailPath: String,
    val contentsId: Int,
    val contentsName: String,
    val contentsThumbnailPath: String,
    val videoPath: String,
    val mediaDuration: Float?,
    val elementHtml: String,
    var downloadStatus: String,
)
