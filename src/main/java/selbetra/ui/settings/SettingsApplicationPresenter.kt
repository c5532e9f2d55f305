/*
 * Holds the settings screen's display values in LiveData fields and fills them from preferences,
 * the system notification state and a block-list repository. The view subscribes through the
 * observeFor methods, which return these same mutable instances. The init block registers the
 * presenter on the view, so constructing it wires both sides.
 */
package selbetra.ui.settings

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.common.Quality
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.BlockListRepository

class SettingsApplicationPresenter(private val settingsApplicationView: SettingsApplicationContract.View): SettingsApplicationContract.Presenter {

    init {
        settingsApplicationView.presenter = this
    }

    private val movieQualityOfCarrierText = MutableLiveData<String>()
    private val movieQualityOfWifiText = MutableLiveData<String>()
    private val movieQualityOfOfflineText = MutableLiveData<String>()
    private val pushNotificationFlagText = MutableLiveData<String>()
    private val blockAppCustomerCount = MutableLiveData<Int>()

    /**
     * 各画質設定を取得する
     */
    override fun getMovieQualityConfig() {
        // Each stored Quality is turned into its label by getQualityText before it is published.
        movieQualityOfCarrierText.value = getQualityText(SharedPreferenceManager.pref.carrierMovieQuality)
        movieQualityOfWifiText.value = getQualityText(SharedPreferenceManager.pref.wifiMovieQuality)
        movieQualityOfOfflineText.value = getQualityText(SharedPreferenceManager.pref.offlineMovieQuality)
    }

    /**
     * 通知設定を取得する
     */
    override fun getPushNotificationConfig(context: Context) {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // The system state overwrites the stored flag on every call, so the preference follows
        // what the user chose in system settings; true gives ON, false gives OFF.
        SharedPreferenceManager.pref.pushNotificationFlag = notificationManagerCompat.areNotificationsEnabled()
        pushNotificationFlagText.value = if(SharedPreferenceManager.pref.pushNotificationFlag) "ON" else "OFF"
    }

    /**
     * ブロックリストを取得する
     */
    override fun getBlackList() {
        // Runs on the main dispatcher, so setting value, which LiveData requires on the main
        // thread, is allowed; the count, for example 2 for two returned ids, arrives once the
        // repository call returns.
        GlobalScope.launch(Dispatchers.Main) {
            val blockListRepository = BlockListRepository()
            val blockAppCustomerIdList = blockListRepository.getBlockAppCustomerIdList(SharedPreferenceManager.pref.appCustomerId)
            blockAppCustomerCount.value = blockAppCustomerIdList.size
        }
    }

    /**
     * キャリア画質の値を購読する
     */
    override fun observeForMovieQualityOfCarrierText() = movieQualityOfCarrierText

    /**
     * wifi画質の値を購読する
     */
    override fun observeForMovieQualityOfWifiText() = movieQualityOfWifiText

    /**
     * ダウンロード済み画質の値を購読する
     */
    override fun observeForMovieQualityOfOfflineText() = movieQualityOfOfflineText

    /**
     * 通知を許可しているかを購読する
     */
    override fun observeForPushNotificationFlagText() = pushNotificationFlagText

    /**
     * ブロックリストの件数を取得する
     */
    override fun observeForBlackListCount() = blockAppCustomerCount

    /**
     * 画質を日本語で取得する
     */
    private fun getQualityText(quality: Quality): String {
        // Only HIGHEST, HIGH and NORMAL get their own label; every other Quality value maps to
        // 未設定.
        return when(quality) {
            Quality.HIGHEST -> "最高"
            Quality.HIGH -> "高"
            Quality.NORMAL -> "標準"
            else -> "未設定"
        }
    }
}
