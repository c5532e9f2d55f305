/*
 * Holds one shared ExoPlayer for the app and rebuilds it for each video. initialize must run
 * before any other call, because player is lateinit. setupPlayer releases the old player and
 * builds a new one. It uses an HLS source for live streams, or a progressive source with a start
 * position otherwise, and then starts playback. The saved playback rate applies only to content
 * videos, and setPlaybackRate both changes the current player and stores the new rate.
 */
package selbetra.model.common

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import selbetra.model.preference.SharedPreferenceManager

object VideoPlayerManager {

    /**
     * Read from preferences on each access, so it reflects the latest stored rate.
     */
    private val playbackRate
        get() = SharedPreferenceManager.pref.playbackRate

    lateinit var player: SimpleExoPlayer

    fun initialize(context: Context) {
        player = SimpleExoPlayer.Builder(context).build().also {
            it.setPlaybackParameters(PlaybackParameters(playbackRate))
        }
    }

    fun setupPlayer(
        context: Context,
        fileUri: Uri,
        isContents: Boolean = false,
        isLive: Boolean = false,
        playbackPosition: Long? = null,
        eventListener: Player.EventListener? = null
    ) {
        // 今まで再生停止から動画準備開始の初期化
        releasePlayer()
        // The new player replaces the released one, so listeners added to the old instance are not
        // carried over.
        player = SimpleExoPlayer.Builder(context).build()
        if (isLive) {
            player.prepare(buildHlsMediaSource(context, fileUri))
        } else {
            player.prepare(buildMediaSource(context, fileUri))
            player.seekTo(getPosition(playbackPosition))
        }

        // コンテンツ以外は等倍速で再生する
        player.setPlaybackParameters(PlaybackParameters(if (isContents.not()) 1f else playbackRate))
        // Setting playWhenReady to true starts playback as soon as the prepared source is ready.
        player.playWhenReady = true
        eventListener?.also {
            player.addListener(it)
        }
    }

    fun pausePlayer() {
        player.playWhenReady = false
    }

    fun releasePlayer() {
        // 再生停止
        pausePlayer()
        // Idleのplayer(未準備・エラー後)も解放する。解放済みのplayerに再度呼んでも何もしない
        player.release()
    }

    fun setPlaybackRate(context: Context, rate: Int) {
        // rate is an index from 0 to 6 into fixed speeds, e.g. 3 gives 1.75x. Any other value
        // falls back to 1x.
        val playbackRate = when (rate) {
            0 -> 1F
            1 -> 1.25F
            2 -> 1.5F
            3 -> 1.75F
            4 -> 2F
            5 -> 2.5F
            6 -> 3F
            else -> 1F
        }
        player.playbackParameters = PlaybackParameters(playbackRate)
        SharedPreferenceManager.pref.also {
            it.playbackRate = playbackRate
        }
    }

    private fun getPosition(playbackPosition: Long?): Long {
        return if (playbackPosition != null) {
            // The position arrives in seconds and seekTo takes milliseconds, e.g. 90 becomes
            // 90000. A null position starts at 0.
            playbackPosition * 1000
        } else {
            0
        }
    }

    private fun buildMediaSource(context: Context, url: Uri): ProgressiveMediaSource {
        return ProgressiveMediaSource.Factory(createDataSource(context)).createMediaSource(url)
    }

    private fun buildHlsMediaSource(context: Context, uri: Uri): HlsMediaSource {
        return HlsMediaSource.Factory(createDataSource(context)).createMediaSource(uri)
    }

    private fun createDataSource(context: Context): DefaultDataSourceFactory {
        return DefaultDataSourceFactory(context, Util.getUserAgent(context, "jp.dpub.selbetra"))
    }
}
