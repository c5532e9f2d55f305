package selbetra.ui.settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import selbetra.ui.base.BaseView

/**
 * 設定画面の『アプリについて』項目のContract
 */
interface SettingsApplicationContract {
    /**
     * 設定画面の『アプリについて』項目のView
     */
    interface View : BaseView<SettingsApplicationContract.Presenter> {
    }

    /**
     * 設定画面の『アプリについて』項目のPresenter
     */
    interface Presenter {
        /**
         * ブラックリスト件数の LiveData オブジェクトを返す
         *
         * @return LiveData< Integer>
         */
        fun observeForBlackListCount(): MutableLiveData<Int>

        /**
         * 品質ランクのキャリア回線表示名
         *
         * @return LiveData< String>
         */
        fun observeForMovieQualityOfCarrierText(): MutableLiveData<String>

        /**
         * 品質ランクのアプリ内オフライン表示名
         *
         * @return LiveData< String>
         */
        fun observeForMovieQualityOfOfflineText(): MutableLiveData<String>

        /**
         * 品質ランクのwifi表示名
         *
         * @return LiveData< String>
         */
        fun observeForMovieQualityOfWifiText(): MutableLiveData<String>

        /**
         * プッシュ通知ステータスの LiveData オブジェクトを返す
         *
         * @return LiveData< String>
         */
        fun observeForPushNotificationFlagText(): MutableLiveData<String>

        /**
         * ブラックリスト取得
         */
        fun getBlackList()

        /**
         * プッシュ通知ステータスを取得
         */
        fun getPushNotificationConfig(mContext: Context)

        /**
         * 画質設定値を取得
         */
        fun getMovieQualityConfig()
    }
}
