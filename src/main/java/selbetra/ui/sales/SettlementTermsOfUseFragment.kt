/*
 * Shows the settlement terms of use: a header whose left text works as a close button, and a
 * WebView that shows a bundled HTML page. The layout is inflated in onCreateView, and the page
 * loads in onViewCreated once the view exists.
 */
package selbetra.ui.sales

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import selbetra.R
import selbetra.ui.common.ClickManager

class SettlementTermsOfUseFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // クリック許可
        ClickManager.allowClick()

        // layout
        val view = inflater.inflate(R.layout.fragment_settlement_terms_of_use, container, false)

        // ヘッダーの設定
        view.findViewById<LinearLayout>(R.id.settlementTermsOfUseHeader)
            .findViewById<TextView>(R.id.leftText).apply {
                // The shared header's left text is hidden unless a screen shows it, and here it is
                // turned into a close control.
                visibility = View.VISIBLE
                text = getString(R.string.close)
                setOnClickListener {
                    // Goes up one level in the navigation graph, back to the screen that opened
                    // these terms.
                    findNavController().navigateUp()
                }
            }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // WebViewの設定
        view.findViewById<WebView>(R.id.settlementTermsOfUseWebView).apply {
            loadUrl("file:///android_asset/term_settlement.html")
        }
    }
}
