package selbetra.model.entity

/**
 * 1. 썸네일 이미지 URL
 * 2. 라이브 중인지 여부 */
data class RecentLiveDataEntity(
        val liveThumbnailUrl: String?,
        val isLive: Boolean
)
