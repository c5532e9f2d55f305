/*
 * Records one customer's playback position in one content item.
 */
package selbetra.model.entity.database

/**
 * Only watchStatusId has a default, 0.
 */
data class WatchStatusEntity(
    val watchStatusId: Int = 0,

    val appCustomerId: Int,

    val contentsId: Int,

    val playbackPosition: Long
)
