/*
 * Shows the terms of use page in a WebView under a header whose left control depends on the
 * navigation argument isFromRegister. When it is true, a "close" text is shown; otherwise the back
 * button area is shown. Both controls pop the back stack with navigateUp. The header is set up in
 * onCreateView, and the WebView is found and loaded in onViewCreated, after the inflated view
 * exists.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import selbetra.R
import selbetra.ui.common.DisuseBrowserWebViewClient

/**
 * 利用規約画面　
 * WebViewを使って利用規約のページを表示する
 */
class TermsOfUseFragment : Fragment() {

    /**
     * Read lazily from the fragment's arguments by navArgs, so it is first resolved at the
     * isFromRegister check in onCreateView.
     */
    val args: TermsOfUseFragmentArgs by navArgs()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_terms_of_use, container, false)
        // ヘッダー処理
        val header = view.findViewById<LinearLayout>(R.id.termsOfUseHeader)
        val title = header.findViewById<TextView>(R.id.titleText)
        title.text = getString(R.string.termsOfUse)
        println(args.isFromRegister)
        // Only one of the two header controls is made visible; the other keeps the visibility
        // given in the layout.
        if (args.isFromRegister) {
            val leftText = header.findViewById<TextView>(R.id.leftText)
            leftText.visibility = View.VISIBLE
            leftText.text = getString(R.string.close)
            leftText.setOnClickListener {
                findNavController().navigateUp()
            }
        } else {
            val backButtonArea = header.findViewById<FrameLayout>(R.id.backButtonArea)
            backButtonArea.visibility = View.VISIBLE

            // 戻るボタン押下処理
            backButtonArea.setOnClickListener {
                findNavController().navigateUp()
            }
        }



        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looked up from the view passed in, which is the view returned by onCreateView.
        val webView = view.findViewById<WebView>(R.id.termsOfUseWebView)
        webView.loadUrl("https://www.publisher.example/terms-of-use/")
        webView.webViewClient = DisuseBrowserWebViewClient()
        val webSettings: WebSettings = webView.getSettings()
        webSettings.setJavaScriptEnabled(true)
    }
}
