/*
 * Shows the contact page in a WebView under a header whose back button pops the navigation stack.
 * The header is built in onCreateView, and the page is loaded in onViewCreated once the view
 * exists.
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
import selbetra.ui.common.FirebaseManager

class ContactFragment : Fragment() {

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {

		ClickManager.allowClick()

		val rootView = inflater.inflate(R.layout.fragment_contact, container, false)

		FirebaseManager.setScreen("お問い合わせ", this::class.java.simpleName)

		rootView.findViewById<LinearLayout>(R.id.contactHeader).apply {
			findViewById<TextView>(R.id.titleText).text = getString(R.string.settingsContact)
			findViewById<FrameLayout>(R.id.backButtonArea).apply {
				visibility = View.VISIBLE
				setOnClickListener {
					if (ClickManager.checkClickable()) {
						findNavController().navigateUp()
					}
				}
			}
		}

		return rootView
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		view.findViewById<WebView>(R.id.contactWebView).apply {
			// The page address comes from a string resource, and JavaScript is turned on for that
			// page.
			loadUrl(getString(R.string.contactUrl))
			webViewClient = DisuseBrowserWebViewClient()
			settings.javaScriptEnabled = true
		}
	}
}
