/*
 * Exposes app settings and cached account and profile values as Kotlin properties, each delegated
 * to a preference object bound to one private SharedPreferences file under a fixed key with its
 * own default. Every read and assignment therefore goes straight to storage, and reset wipes them
 * all together.
 */
package selbetra.model.preference

import android.content.Context
import android.content.SharedPreferences

import java.util.Date

import selbetra.model.common.Quality
import selbetra.ui.util.CommonUtil

class SharedPreferenceStorage(context: Context) {
    /**
     * The file name is built from the package name, so package a.b stores into a.b_preferences.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences(
        defaultSharedPreferencesName(context),
        Context.MODE_PRIVATE
    )

    /**
     * These defaults are shared by several keys, while the other properties pass literal defaults
     * inline.
     */
    companion object {
        const val DEFAULT_ID = 0
        const val DEFAULT_STRING = ""
        const val DEFAULT_SKIP_FLAG = false
        const val DEFAULT_PLAYBACK_RATE = 1.0f
        const val DEFAULT_RANKING = "-"
    }

    var appCustomerId: Int by IntPreference(prefs, "app_customer_id", DEFAULT_ID)
    var accessToken: String? by StringPreference(prefs, "access_token", DEFAULT_STRING)
    var mkCustomerId: Int by IntPreference(prefs, "mk_customer_id", DEFAULT_ID)

    var skipFlag: Boolean by BooleanPreference(prefs, "skip_flag", DEFAULT_SKIP_FLAG)
    var pushNotificationFlag: Boolean by BooleanPreference(prefs, "push_notification_flag", true)
    var autoContinuousPlayFlag: Boolean by BooleanPreference(prefs, "auto_continuous_play_flag", true)
    var backgroundPlayFlag: Boolean by BooleanPreference(prefs, "background_play_flag", true)
    var wifiOnlyDownloadFlag: Boolean by BooleanPreference(prefs, "wifi_only_download_flag", true)

    /**
     * The defaults depend on the connection: NORMAL on carrier, HIGHEST on Wi-Fi and HIGH offline.
     */
    var carrierMovieQuality by QualityPreference(prefs, "carrier_movie_quality", Quality.NORMAL)
    var wifiMovieQuality by QualityPreference(prefs, "wifi_movie_quality", Quality.HIGHEST)
    var offlineMovieQuality by QualityPreference(prefs, "offline_movie_quality", Quality.HIGH)

    var fcmToken: String? by StringPreference(prefs, "fcm_token", DEFAULT_STRING)

    var profileImageUrl: String? by StringPreference(prefs, "profile_image_url", DEFAULT_STRING)
    var businessTitle: String? by StringPreference(prefs, "business_title", DEFAULT_STRING)
    var displayName: String? by StringPreference(prefs, "display_name", DEFAULT_STRING)
    var rankingText: String? by StringPreference(prefs, "ranking_text", DEFAULT_RANKING)
    var isModerator: Boolean by BooleanPreference(prefs, "is_moderator", false)

    var playbackRate: Float by FloatPreference(prefs, "playback_rate", DEFAULT_PLAYBACK_RATE)

    /**
     * The default date is parsed once, when the storage is constructed, and the !! makes
     * construction throw if parsing yields null.
     */
    var lastShowMessageDatetime: Date? by DatePreference(
        prefs,
        "last_show_message_datetime",
        CommonUtil().dateStringToDate("2001-01-01 00:00:00")!!
    )

    var isReviewed: Boolean by BooleanPreference(prefs, "is_reviewed", false)

    var countAppOpen: Int by IntPreference(prefs, "count_app_open", 0)

    var countWatchContent: Int by IntPreference(prefs, "count_watch_content", 0)

    /**
     * Clears every key in the file, so each property reads its default again afterwards. apply
     * writes to disk asynchronously.
     */
    fun reset() {
        prefs.edit().clear().apply()
    }

    /**
     * Uses only the given context and no instance state, so it can run while prefs is being
     * initialised.
     */
    private fun defaultSharedPreferencesName(context: Context): String {
        return "${context.packageName}_preferences"
    }
}
