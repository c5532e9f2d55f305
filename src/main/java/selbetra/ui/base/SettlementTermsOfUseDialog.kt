/*
 * Shows the settlement terms of use in a dialog by loading a bundled HTML asset into a WebView.
 * onCreate applies the dialog style first. onCreateView then builds the view, calls allowClick on
 * ClickManager, and turns the header's left text into a close button.
 */
package selbetra.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import selbetra.R
import selbetra.ui.common.ClickManager

class SettlementTermsOfUseDialog : DialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment only honours setStyle if it runs before the dialog is created, which is
        // why this call sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.settlementDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        ClickManager.allowClick()

        // Because the parent is null, the layout params on the layout file's root are not resolved
        // against the container.
        val rootView: View = inflater.inflate(R.layout.fragment_settlement_terms_of_use, null)

        val leftTextInHeader: TextView = rootView.findViewById<LinearLayout>(R.id.settlementTermsOfUseHeader)
            .findViewById(R.id.leftText)

        leftTextInHeader.visibility = View.VISIBLE
        leftTextInHeader.text = getString(R.string.close)

        leftTextInHeader.setOnClickListener {
            dismiss()
        }

        rootView.findViewById<WebView>(R.id.settlementTermsOfUseWebView)
            .loadUrl("file:///android_asset/term_settlement.html")

        return rootView
    }

    companion object {
        const val TAG = "premierCommentSettlementTermsOfUseDialog"
    }
}
