/*
 * Builds the information screen: a header with a back button, the installed app's version name,
 * and three rows that each open their own destination through a navigation action.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.ui.common.FirebaseManager

class InformationFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
   ): View {

    val rootView = inflater.inflate(R.layout.fragment_information, container, false)

    FirebaseManager.setScreen("情報", this::class.java.simpleName)

    rootView.findViewById<LinearLayout>(R.id.informationHeader).apply {
      findViewById<TextView>(R.id.titleText).text = getString(R.string.settingsInformation)

				findViewById<FrameLayout>(R.id.backButtonArea).apply {
					visibility = View.VISIBLE
					// Navigates up on every tap, with no ClickManager check.
					setOnClickListener { findNavController().navigateUp() }
				}
			}

			// Looks up this app's own package with no flags, so the entry exists; a null
			// versionName leaves the text empty.
			rootView.findViewById<TextView>(R.id.appVersionText).text =
					requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName

			// Each row maps to one navigation action id; navigate throws if the current
			// destination has no such action in the graph.
			rootView.findViewById<ConstraintLayout>(R.id.rowPrivacyPolicy).setOnClickListener {
				findNavController().navigate(R.id.actionInformationToPrivacyPolicy)
			}

			rootView.findViewById<ConstraintLayout>(R.id.rowTermsOfUse).setOnClickListener {
				findNavController().navigate(R.id.actionInformationToTermsOfUse)
			}

			rootView.findViewById<ConstraintLayout>(R.id.rowLicence).setOnClickListener {
				findNavController().navigate(R.id.actionInformationToLicence)
			}

			return rootView
	}
}
