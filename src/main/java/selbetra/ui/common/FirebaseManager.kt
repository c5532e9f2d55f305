package selbetra.ui.common

import com.google.firebase.analytics.FirebaseAnalytics

import selbetra.MainActivity

/** Firebase Analytics 管理クラス */
object FirebaseManager {

    /** MainActivity */
    private lateinit var activity: MainActivity

    /** FirebaseAnalytics */
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    /**
     * 初期化メソッド
     *
     * @param mainActivity MainActivity
     */
    fun initialize(mainActivity: MainActivity) {
        // Must run before setScreen or setUserId, which use these lateinit fields.
        activity = mainActivity
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity)
    }

    /**
     * 画面上表示用メソッド
     *
     * @param screenName 画面名
     * @param screenClass Screenのクラス
     */
    fun setScreen(screenName: String, screenClass: String) {
        // Every Exception is caught, including use before initialize, so analytics errors never
        // reach the caller.
        try {
            firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass)
        } catch (e: Exception) {
            e.stackTrace
        }
    }

    /**
     * user_id 設定任意に作成される一意のID
     *
     * @param id ログインユーザのID
     */
    fun setUserId(id: Int) {
        try {
            // Sent as the decimal string of id, e.g. 42 becomes "42".
            firebaseAnalytics.setUserId(id.toString())
        } catch (e: Exception) {
            e.stackTrace
        }
    }
}
