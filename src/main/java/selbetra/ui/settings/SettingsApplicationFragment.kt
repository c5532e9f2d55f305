/*
 * Builds the application settings screen: three playback toggles are bound directly to
 * SharedPreferenceManager.pref, row taps go to other destinations through the navigation
 * controller or to the system app-details screen, and the other rows show values published by a
 * SettingsApplicationPresenter. The presenter is created in init, so it exists before onCreateView
 * asks it to load the quality, notification and block-list values and then subscribes to its
 * LiveData. Coming back from the system screen triggers onActivityResult, which reloads the
 * notification state so the row shows any change made there.
 */
package selbetra.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager

class SettingsApplicationFragment : Fragment(), SettingsApplicationContract.View {

    override lateinit var presenter: SettingsApplicationContract.Presenter

    init {
        this.presenter = SettingsApplicationPresenter(settingsApplicationView = this)
    }

    companion object {
        /**
         * Request code passed to startActivityForResult when the system app-details screen is
         * opened.
         */
        const val APP_SETTINGS_CODE = 50
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Runs on each view creation, including when returning from a destination opened here,
        // before any handler below calls ClickManager.checkClickable().
        ClickManager.allowClick()

        val view = inflater.inflate(R.layout.fragment_settings_application, container, false)

        // Analytics
        FirebaseManager.setScreen("アプリ設定", this.javaClass.simpleName)

        /*
         * ヘッダー
         */
        val settingsApplicationHeader = view.findViewById<LinearLayout>(R.id.settingsApplicationHeader)
        settingsApplicationHeader.findViewById<TextView>(R.id.titleText).text =
                getString(R.string.settingsApplication)

        // 閉じるボタン
        val backButtonArea = settingsApplicationHeader.findViewById<FrameLayout>(R.id.backButtonArea)
        backButtonArea.visibility = View.VISIBLE
        backButtonArea.setOnClickListener {
            // Every tap handler on this screen acts only when ClickManager.checkClickable()
            // returns true.
            if (ClickManager.checkClickable()) {
                findNavController().navigateUp()
            }
        }

        // 自動連続再生
        val autoContinuousPlayToggle = view.findViewById<Switch>(R.id.autoContinuousPlayToggle)
        // The stored flag is applied before the listener is attached, so setting the initial state
        // does not fire the listener and write the value back; the other two toggles keep the same
        // order.
        autoContinuousPlayToggle.isChecked = SharedPreferenceManager.pref.autoContinuousPlayFlag
        // Each change is written to the preference at once; there is no separate save step.
        autoContinuousPlayToggle.setOnCheckedChangeListener { _, isChecked ->
            // 自動連続再生フラグを更新する
            SharedPreferenceManager.pref.autoContinuousPlayFlag = isChecked
        }
        // WIFIのみDL
        val wifiOnlyDownloadToggle = view.findViewById<Switch>(R.id.wifiOnlyDownloadToggle)
        wifiOnlyDownloadToggle.isChecked = SharedPreferenceManager.pref.wifiOnlyDownloadFlag
        wifiOnlyDownloadToggle.setOnCheckedChangeListener { _, isChecked ->
            // WIFIのみDLフラグを更新する
            SharedPreferenceManager.pref.wifiOnlyDownloadFlag = isChecked
        }
        // バックグラウンド再生
        val backgroundPlayToggle = view.findViewById<Switch>(R.id.backgroundPlayToggle)
        backgroundPlayToggle.isChecked = SharedPreferenceManager.pref.backgroundPlayFlag
        backgroundPlayToggle.setOnCheckedChangeListener { _, isChecked ->
            // バックグラウンド再生を更新する
            SharedPreferenceManager.pref.backgroundPlayFlag = isChecked
        }

        /*
         * 画質設定
         */
        // 動画の画質設定 キャリア
        val rowMovieQualityOfCarrier = view.findViewById<ConstraintLayout>(R.id.rowMovieQualityOfCarrier)
        rowMovieQualityOfCarrier.setOnClickListener {
            if (ClickManager.checkClickable()) {
                // navigate throws if this action id cannot be reached from the current destination
                // in the navigation graph.
                findNavController().navigate(R.id.actionSettingsApplicationToMovieQualityOfCarrier)
            }
        }
        // 動画の画質設定 WIFI
        val rowMovieQualityOfWifi = view.findViewById<ConstraintLayout>(R.id.rowMovieQualityOfWifi)
        rowMovieQualityOfWifi.setOnClickListener {
            if (ClickManager.checkClickable()) {
                findNavController().navigate(R.id.actionSettingsApplicationToMovieQualityOfWifi)
            }
        }
        // 動画の画質設定 ダウンロード済み
        val rowMovieQualityOfOffline = view.findViewById<ConstraintLayout>(R.id.rowMovieQualityOfOffline)
        rowMovieQualityOfOffline.setOnClickListener {
            if (ClickManager.checkClickable()) {
                findNavController().navigate(R.id.actionSettingsApplicationToMovieQualityOfOffline)
            }
        }

        /*
        * アプリ通知
        */
        // アプリ通知
        view.findViewById<ConstraintLayout>(R.id.rowPushNotification).setOnClickListener {
            if (ClickManager.checkClickable()) {
                val intent = Intent()
                // Standard settings action that opens the system details screen for one app; the
                // package URI built next selects this app by its package name.
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                val uri = Uri.fromParts("package", requireContext().packageName, null)
                intent.data = uri

                startActivityForResult(intent, APP_SETTINGS_CODE)
            }
        }
        /*
        * ブロックリスト
        */
        // ブロックリスト
        view.findViewById<ConstraintLayout>(R.id.rowBlockList).setOnClickListener {
            if (ClickManager.checkClickable()) {
                findNavController().navigate(R.id.actionSettingsApplicationToBlockList)
            }
        }
        /**
         * 各種設定を取得
         */
        // 各画質設定を取得
        presenter.getMovieQualityConfig()
        // アプリ通知を取得
        presenter.getPushNotificationConfig(requireContext())
        // ブロックリストを取得
        presenter.getBlackList()

        // 動画の画質設定 キャリアの値を取得
        presenter.observeForMovieQualityOfCarrierText().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.movieQualityOfCarrierText).text = it
        })
        // 動画の画質設定 WIFIの値を取得
        presenter.observeForMovieQualityOfWifiText().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.movieQualityOfWifiText).text = it
        })
        // 動画の画質設定 ダウンロード済みの値を取得
        presenter.observeForMovieQualityOfOfflineText().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.movieQualityOfOfflineText).text = it
        })
        // アプリ通知のフラグ値を取得
        presenter.observeForPushNotificationFlagText().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.pushNotificationText).text = it
        })
        presenter.observeForBlackListCount().observe(viewLifecycleOwner, Observer {
            // The count gets a 件 suffix; for example, a list of 3 ids shows 3件.
            view.findViewById<TextView>(R.id.blockListCountText).text = "${it}件"
        })
        return view
    }

    /**
     * Runs for any returned request, not only APP_SETTINGS_CODE: it re-reads whether notifications
     * are enabled, then calls ClickManager.allowClick() as onCreateView does.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // アプリ通知を取得
        presenter.getPushNotificationConfig(requireContext())
        ClickManager.allowClick()
    }


}
