/*
 * Shows license text from a bundled HTML asset in a WebView beneath a header with a guarded back
 * button. Setup is split the same way as the contact screen: the header in onCreateView, the page
 * load in onViewCreated.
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

class LicenceFragment : Fragment() {

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
	): View {

		ClickManager.allowClick()

		val rootView = inflater.inflate(R.layout.fragment_licence, container, false)

		rootView.findViewById<LinearLayout>(R.id.licenceHeader).apply {
			findViewById<TextView>(R.id.titleText).text = getString(R.string.licenceInformation)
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

		view.findViewById<WebView>(R.id.licenceWebView).apply {
			loadUrl("file:///android_asset/licenses.html")
			webViewClient = DisuseBrowserWebViewClient()
		}
	}
}
