/*
 * Sets up app-wide singletons once per process, before any activity is created: preferences, the
 * default font through a view inflation interceptor, API base settings, the local database and
 * click handling.
 */
package selbetra

import android.app.Application
import io.github.inflationx.calligraphy3.CalligraphyConfig
import io.github.inflationx.calligraphy3.CalligraphyInterceptor
import io.github.inflationx.viewpump.ViewPump
import selbetra.model.database.AppDatabaseManager
import selbetra.model.net.ApiClient
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.ClickManager

class ApplicationController: Application() {

    override fun onCreate() {
        // Preferences are initialized first, since VideoPlayerManager.initialize and MainActivity
        // later read SharedPreferenceManager.pref.
        super.onCreate()

        // SharedPreferenceの初期化
        SharedPreferenceManager.initialize(applicationContext)

        // フォントの初期設定
        ViewPump.init(ViewPump.builder()
            .addInterceptor(CalligraphyInterceptor(CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/SourceHanSans-Regular.otf")
                .setFontAttrId(R.attr.fontPath)
                .build()))
            .build())

        // APIの基本情報設定
        ApiClient.setBaseInformation(applicationContext)

        // ローカルデータベース初期化
        AppDatabaseManager.setInstance(applicationContext)

        // 全画面のクリックイベントを管理する処理初期化処理
        ClickManager.initialize()
    }
}
