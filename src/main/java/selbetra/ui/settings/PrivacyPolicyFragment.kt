/*
 * Shows the privacy policy page in a WebView under a header that has a title and a back button.
 * onCreateView builds the header and returns the inflated layout. onViewCreated then finds the
 * WebView in that layout, starts the page load and sets the client and JavaScript.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.ui.common.ClickManager
import selbetra.ui.common.DisuseBrowserWebViewClient

class PrivacyPolicyFragment: Fragment(){

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Called each time the view is created. The back button below navigates only when
        // ClickManager.checkClickable() returns true.
        ClickManager.allowClick()

        val view = inflater.inflate(R.layout.fragment_privacy_policy, container, false)

        // ヘッダ
        val header = view.findViewById<LinearLayout>(R.id.privacyPolicyHeader)

        // タイトル設定
        val headerTitle = header.findViewById<TextView>(R.id.titleText)
        headerTitle.text = getString(R.string.privacyPolicy)

        // 戻るボタン
        val headerBackButton = header.findViewById<FrameLayout>(R.id.backButtonArea)
        // Made visible here because this screen offers a way back.
        headerBackButton.visibility = View.VISIBLE
        headerBackButton.setOnClickListener {
            if (ClickManager.checkClickable()) {
                // Returns to the previous destination in the navigation graph.
                findNavController().navigateUp()
            }
        }

        // inflate
        return view
    }

    /**
     * The WebView is looked up here because the view passed in is the one onCreateView returned.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // WebView
        val privacyPolicyWebView = view.findViewById<WebView>(R.id.privacyPolicyWebView)
        // プライバシーポリシーWebViewにアクセス
        privacyPolicyWebView.loadUrl("https://www.company.example/privacy/")
        // WebViewClientを設定
        privacyPolicyWebView.webViewClient = DisuseBrowserWebViewClient()
        // WebViewでJavascriptを利用可能にする
        privacyPolicyWebView.settings.javaScriptEnabled = true
    }
}
