/*
 * Lets the user choose one of three video quality levels for carrier connections. Everything is
 * wired in onCreateView: it reopens the click gate, inflates the layout, reports the screen, and
 * sets up the header. It then attaches one listener to each quality row, and each listener stores
 * its Quality in carrierMovieQuality before navigating up. Every handler, including the back
 * button, does its work only when ClickManager.checkClickable() returns true, so one gate guards
 * all taps on this screen.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import selbetra.R
import selbetra.model.common.Quality
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager

class SettingsMovieQualityOfCarrierFragment: Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // The gate is reopened before any listener is attached, so taps here do not depend on the
        // gate state a previous screen left.
        ClickManager.allowClick()

        val view = inflater.inflate(R.layout.fragment_settings_movie_quality_of_carrier, container, false)

        // Reports the screen under a fixed label together with the fragment's simple class name.
        FirebaseManager.setScreen("キャリア通信時の動画品質設定", this::class.java.simpleName)

        view.findViewById<LinearLayout>(R.id.settingsMovieQualityOfCarrierHeader).apply {
            findViewById<TextView>(R.id.titleText).apply {
                text = getString(R.string.movieQualityOfCarrier)
            }
            findViewById<FrameLayout>(R.id.backButtonArea).apply {
                // Visibility is set here so that this screen shows the back area inside its
                // header.
                visibility = View.VISIBLE
                setOnClickListener { if (ClickManager.checkClickable()) findNavController().navigateUp() }
            }
        }

        view.findViewById<TextView>(R.id.rowHighestQuality).setOnClickListener {
            if (ClickManager.checkClickable()) {
                // The preference is written before navigateUp, so the choice is already stored
                // when this screen leaves the back stack.
                SharedPreferenceManager.pref.carrierMovieQuality = Quality.HIGHEST
                findNavController().navigateUp()
            }
        }
        view.findViewById<TextView>(R.id.rowHighQuality).setOnClickListener {
            if (ClickManager.checkClickable()) {
                SharedPreferenceManager.pref.carrierMovieQuality = Quality.HIGH
                findNavController().navigateUp()
            }
        }
        view.findViewById<TextView>(R.id.rowNormalQuality).setOnClickListener {
            if (ClickManager.checkClickable()) {
                SharedPreferenceManager.pref.carrierMovieQuality = Quality.NORMAL
                findNavController().navigateUp()
            }
        }

        return view
    }
}
