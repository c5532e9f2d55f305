/*
 * Keeps screen orientation and system bar state for MainActivity in one process-wide object.
 * initialize must run first because it sets the lateinit activity and window that every other
 * method uses; it then shows the bars and locks portrait. allowLandscape and restrictLandscape set
 * the video flag, which setOrientation reads to decide whether a rotation enters fullscreen or is
 * forced back to portrait. In fullscreen, a listener hides the bars again 3 seconds after they
 * reappear, and each exit removes it.
 */
package selbetra.ui.common

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import android.view.Window

import androidx.lifecycle.MutableLiveData

import selbetra.MainActivity

/**
 * 端末の画面に関する処理をまとめたクラス
 */
@SuppressLint("StaticFieldLeak")
object ScreenManager {

    private lateinit var activity: MainActivity
    private lateinit var window: Window

    /** ビデオ再生画面かそれ以外の画面かを判断するプロパティ. ビデオ再生時の画面遷移が発生した場合に画面回転を制御するのに必要 */
    private var isVideoView = false

    /**
     * Created with no arguments, so it posts to the Looper of the thread that first touches
     * ScreenManager.
     */
    private val handler = Handler()

    /** フルスクリーン状態かどうかを保持しておくLiveData */
    val isFullScreen = MutableLiveData<Boolean>()

    /**
     * 端末の画面状態を初期化する
     */
    fun initialize(mainActivity: MainActivity) {
        activity = mainActivity
        window = this.activity.window
        showSystemUI()
        restrictLandscape()
    }

    /**
     * 画面の向きの変更に応じて画面状態を更新するメソッド
     */
    fun setOrientation(newConfig: Configuration) {
        // Outside video screens, any rotation is undone by forcing portrait, and the fullscreen
        // state is left unchanged.
        if (!isVideoView) {
            activity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            return
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen.value = (true)
            hideSystemUi()
            setUiVisibilityChangeListener()
        } else {
            isFullScreen.value = (false)
            showSystemUI()
            destroyUiVisibilityChangeListener()
        }
    }

    /**
     * 端末の縦画面固定を解除しフルスクリーンを許可するメソッド
     */
    fun allowLandscape() {
        setIsVideoView(true)
        setUnspecified()
    }

    /**
     * 端末画面の自動回転を解除しかつ縦画面に固定するメソッド
     */
    fun restrictLandscape() {
        setIsVideoView(false)
        setPortrait()
    }

    /**
     * フルスクリーンを始めるメソッド
     */
    fun setFullScreen() {
        // The LiveData value is set directly, so this must be called on the main thread.
        isFullScreen.value = (true)
        activity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        hideSystemUi()
        setUiVisibilityChangeListener()
    }

    /**
     * フルスクリーン解除
     */
    fun quitFullScreen() {
        isFullScreen.value = (false)
        // Set to unspecified rather than portrait so the sensor can still rotate; the next
        // setOrientation call then decides the state.
        activity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        showSystemUI()
        destroyUiVisibilityChangeListener()
    }

    /**
     * 縦画面固定
     */
    private fun setPortrait() {
        activity.requestedOrientation = (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        // Also cancels pending re-hide callbacks, so leaving a video screen cannot bring
        // fullscreen back.
        destroyUiVisibilityChangeListener()
    }

    /**
     * 画面固定を解除
     */
    private fun setUnspecified() {
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    /**
     * ビデオ再生画面かそれ以外かを更新するメソッド
     */
    private fun setIsVideoView(isVideoView: Boolean) {
        this.isVideoView = isVideoView
    }

    /**
     * 端末のステータスバー/ナビゲーションバーを表示するメソッド
     */
    private fun showSystemUI() {
        val decorView = window.decorView
        // SYSTEM_UI_FLAG_VISIBLE clears every flag, undoing both flags that hideSystemUi sets.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    /**
     * ステータスバー、ナビゲーションバーを非表示に設定
     */
    private fun hideSystemUi() {
        val decorView = window.decorView
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * フルスクリーン時に SystemUI の表示ー非表示を切り替えるリスナーを追加するメソッド
     *
     * [View.SYSTEM_UI_FLAG_FULLSCREEN] が立っていない場合は SystemUI を非表示にするまでの時間をHandlerにポストする
     */
    private fun setUiVisibilityChangeListener() {
        val decorView = window.decorView
        decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                handler.postDelayed({ hideSystemUi() }, 3000)
            }
        }
    }

    private fun destroyUiVisibilityChangeListener() {
        // A null token removes every pending callback and message, not only the re-hide, and the
        // listener is replaced with a no-op.
        handler.removeCallbacksAndMessages(null)
        window.decorView.setOnSystemUiVisibilityChangeListener { }
    }
}
