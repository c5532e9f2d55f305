/*
 * Hosts the navigation container and connects process-wide managers to this activity: Firebase,
 * screen control, the shared video player, dialogs, and an observer that turns common API errors
 * into a restart, a store visit or closing the app. It wraps its context with ViewPump so the
 * default font reaches inflated views. It pauses video when the user leaves, unless background
 * play is on. It hides the keyboard when a touch lands outside the focused text field.
 */
package selbetra

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import selbetra.model.common.ErrorType
import selbetra.model.common.VideoPlayerManager
import selbetra.model.net.ApiClient
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.DialogManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.ScreenManager

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Firebaseの初期化
        FirebaseManager.initialize(this)

        // 画面の制御処理の初期化
        ScreenManager.initialize(this)

        // アプリ内の動画再生の初期化
        VideoPlayerManager.initialize(applicationContext)

        // APIアクセス時の共通エラー処理
        ApiClient.observeForCommonErrorType().observe(this, Observer { execErrorAction(it) })

        // ダイアログの状態監視の初期化
        DialogManager.initialize(this)

        // All managers and the error observer are set up before activity_main and its fragments
        // are inflated.
        setContentView(R.layout.activity_main)
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.mainContainer).navigateUp()
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets the Calligraphy interceptor configured in
        // ApplicationController apply fonts to views inflated by this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    // 端末毎の画面の向き管理使用設定
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ScreenManager.setOrientation(newConfig)
    }

    // マルチタスク等の時に動画を停止する処理
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (SharedPreferenceManager.pref.backgroundPlayFlag.not()) {
            VideoPlayerManager.pausePlayer()
        }
    }

    // フォーカスがあるときは入力欄以外押下でキーボードを閉じる処理
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only ACTION_DOWN is checked, and the event is always passed on to super, so the touch
        // still reaches its target.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.also {
                if (it is EditText) {
                    val rect = Rect()
                    it.getGlobalVisibleRect(rect)
                    // rawX and rawY are screen coordinates, the same space as the field's global
                    // visible rect.
                    if (rect.contains(ev.rawX.toInt(), ev.rawY.toInt()).not()) {
                        it.clearFocus()
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun execErrorAction(errorType: ErrorType) {
        when (errorType) {
            ErrorType.ERROR_RESTART -> {
                findNavController(R.id.mainContainer).navigate(R.id.actionRestart)
            }
            ErrorType.ERROR_TO_STORE -> {
                Intent(Intent.ACTION_VIEW).apply {
                    // The market: URI is built from this app's package name, so it opens this
                    // app's own page in a store app.
                    data = Uri.parse("market://details?id=" + applicationContext.packageName)
                    // Without a store app there is no page to open; the activity still closes.
                    try { startActivity(this) } catch (e: ActivityNotFoundException) { }
                }
                finish()
            }
            ErrorType.ERROR_END -> finish()
        }
    }
}
