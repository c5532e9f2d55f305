/*
 * Shows the purchase history page by POSTing customer data to the my-page URL in a WebView.
 * onViewCreated reads the URL from resources and asks the presenter to build the body. The
 * presenter calls redirectMyPage, which sets up the WebView and posts. A chrome client hides the
 * loading spinner once progress reaches 100.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.ui.common.ClickManager
import selbetra.ui.common.DisuseBrowserWebViewClient
import selbetra.ui.common.FirebaseManager

class PurchaseHistoryFragment: Fragment(), PurchaseHistoryContract.View {

    /**
     * The presenter's init block assigns this property again, so the fragment and the presenter
     * each hold the other.
     */
    override var presenter: PurchaseHistoryContract.Presenter = PurchaseHistoryPresenter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        ClickManager.allowClick()

        val view = inflater.inflate(R.layout.fragment_purchase_history, container, false)
        // Passes the screen name and the class name to FirebaseManager.
        FirebaseManager.setScreen("購入履歴", javaClass.simpleName)

        // ヘッダ
        val header = view.findViewById<LinearLayout>(R.id.purchaseHistoryHeader)

        // タイトル設定
        val headerTitle = header.findViewById<TextView>(R.id.titleText)
        headerTitle.text = getString(R.string.settingsPurchaseHistory)

        // 戻るボタン
        val headerBackButton = header.findViewById<FrameLayout>(R.id.backButtonArea)
        headerBackButton.visibility = View.VISIBLE
        headerBackButton.setOnClickListener {
            if (ClickManager.checkClickable()) {
                findNavController().navigateUp()
            }
        }

        // inflate
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // リダイレクト情報取得
        val url = getString(R.string.myPageUrl)
        // createMyPagePostData calls redirectMyPage synchronously, so the view is non-null when
        // redirectMyPage reads it.
        presenter.createMyPagePostData(url)
    }

    override fun redirectMyPage(url: String, dataByteArray: ByteArray) {
        // WebView
        val purchaseHistoryWebView = view!!.findViewById<WebView>(R.id.purchaseHistoryWebView)

        // マイページを開く
        purchaseHistoryWebView?.webViewClient = DisuseBrowserWebViewClient()
        purchaseHistoryWebView?.settings?.javaScriptEnabled = true
        // Sends dataByteArray as the body of a POST request to url.
        purchaseHistoryWebView?.postUrl(url, dataByteArray)
        // Set after the post starts. Progress callbacks from then on drive the spinner.
        purchaseHistoryWebView?.webChromeClient = HistoryWebChromeClient()
    }

    //　プログレスの表示・非表示
    private inner class HistoryWebChromeClient: WebChromeClient() {
        /**
         * Runs for each progress update; only the value 100 does anything.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // ロード完了時 (画面を離れた後はviewがない)
            if (newProgress == 100) {
                this@PurchaseHistoryFragment.view?.findViewById<ProgressBar>(R.id.purchaseHistoryLoading)
                    ?.visibility = View.GONE
            }
            super.onProgressChanged(view, newProgress)
        }
    }
}
