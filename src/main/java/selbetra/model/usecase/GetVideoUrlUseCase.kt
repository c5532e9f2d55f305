/*
 * Chooses the Uri to play for a content item. A live item uses its live stream URL. Otherwise a
 * downloaded file at filesDir/video/<contentsId>.mp4 is used if it exists. Failing that, one of
 * three quality URLs is picked from the user's preferred quality, which is stored separately for
 * Wi-Fi and for carrier connections. The VideoInfoEntity overload skips the live and offline
 * checks and goes straight to quality selection.
 */
package selbetra.model.usecase

import android.content.Context
import android.net.Uri
import java.io.File
import selbetra.model.common.Quality
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.model.entity.net.VideoInfoEntity
import selbetra.model.preference.SharedPreferenceManager

class GetVideoUrlUseCase(private val context: Context) {

    private val rootFileDir = context.filesDir.toString()

    fun call(contentsDetailEntity: ContentsDetailEntity): Uri {
        when {
            // Live is checked first, so a live item ignores any offline file with the same id.
            isLive(contentsDetailEntity.contents_type) -> return Uri.parse(contentsDetailEntity.limelight_live_url)
            hasOfflineFile(contentsDetailEntity.contents_id) -> return getOfflineUri(contentsDetailEntity.contents_id)
            else -> return getQualityVideo(contentsDetailEntity.video_info)
        }
    }

    fun call(videoInfo: VideoInfoEntity)  = getQualityVideo(videoInfo)

    /**
     * This is an exact, case-sensitive match; a null type counts as not live.
     */
    private fun isLive(contentsType: String?) = contentsType == contentsTypeLive

    private fun hasOfflineFile(contentsId: Int) = File("$rootFileDir/video/$contentsId.mp4").exists()

    private fun getOfflineUri(contentsId: Int) = Uri.fromFile(File("$rootFileDir/video/$contentsId.mp4"))

    /**
     * HIGHEST maps to the high URL, HIGH to the middle one and NORMAL to the low one; this when
     * has no else branch, so it must list every Quality value.
     */
    private fun getQualityVideo(videoInfo: VideoInfoEntity) = when (getMovieQuality()) {
        Quality.HIGHEST -> Uri.parse(videoInfo.video_quality_high)
        Quality.HIGH -> Uri.parse(videoInfo.video_quality_middle)
        Quality.NORMAL -> Uri.parse(videoInfo.video_quality_low)
    }

    private fun getMovieQuality(): Quality {
        // The connection is checked on every call, so the chosen quality follows the current
        // network.
        val isWifiConnection = GetIsWifiConnectionUseCase(context).call()
        return if (isWifiConnection) {
            SharedPreferenceManager.pref.wifiMovieQuality
        } else {
            SharedPreferenceManager.pref.carrierMovieQuality
        }
    }

    companion object {
        const val contentsTypeLive = "LIVE"
    }

}
