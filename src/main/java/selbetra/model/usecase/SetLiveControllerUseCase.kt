/*
 * Turns the shared player controller layout into a live-stream layout and wires its buttons. Play,
 * pause and seek buttons are shrunk to 1x1 and made unclickable. The time labels, progress frame
 * and regular fullscreen buttons are hidden, and the live-only enter-fullscreen button is shown in
 * their place. Close then leaves fullscreen, restricts the screen to landscape and navigates up,
 * while the live fullscreen pair switches fullscreen on and off, showing one of the two buttons at
 * a time.
 */
package selbetra.model.usecase

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavController
import selbetra.R
import selbetra.ui.common.ScreenManager

class SetLiveControllerUseCase(private val view: View, private val navController: NavController) {

    fun call() {
        // These are fresh ConstraintLayout params of 1 by 1 pixel with no constraints, so the
        // buttons that get them lose the constraints from their layout.
        val shrunkenParams = ConstraintLayout.LayoutParams(1, 1)
        val pause = view.findViewById<ImageButton>(R.id.exo_pause)
        val play = view.findViewById<ImageButton>(R.id.exo_play)
        val prev = view.findViewById<ImageButton>(R.id.exo_rew)
        val forward = view.findViewById<ImageButton>(R.id.exo_ffwd)
        val duration = view.findViewById<TextView>(R.id.exo_duration)
        val position = view.findViewById<TextView>(R.id.exo_position)
        val progress = view.findViewById<FrameLayout>(R.id.progress_frame)
        val enterFullScreen = view.findViewById<ImageButton>(R.id.exo_enter_fullscreen)
        val exitFullScreen = view.findViewById<ImageButton>(R.id.exo_exit_fullscreen)
        val liveEnterFullScreen = view.findViewById<ImageButton>(R.id.exo_live_enter_fullscreen)
        val liveExitFullScreen = view.findViewById<ImageButton>(R.id.exo_live_exit_fullscreen)
        val closeButton = view.findViewById<ImageButton>(R.id.closeButton)
        pause.layoutParams = shrunkenParams
        play.layoutParams = shrunkenParams
        prev.layoutParams = shrunkenParams
        forward.layoutParams = shrunkenParams
        // Turning off clicks keeps the shrunken buttons from taking taps meant for a live stream.
        pause.isClickable = false
        play.isClickable = false
        prev.isClickable = false
        forward.isClickable = false
        duration.visibility = View.GONE
        position.visibility = View.GONE
        progress.visibility = View.GONE
        enterFullScreen.visibility = View.GONE
        exitFullScreen.visibility = View.GONE
        // The live exit button is not changed here, so its first visibility comes from the layout.
        liveEnterFullScreen.visibility = View.VISIBLE

        closeButton.setOnClickListener {
            ScreenManager.quitFullScreen()
            ScreenManager.restrictLandscape()
            navController.navigateUp()

        }

        // Only the live enter and exit buttons get handlers; the regular fullscreen buttons hidden
        // above are left without one.
        liveEnterFullScreen.setOnClickListener {
            ScreenManager.setFullScreen()
            liveEnterFullScreen.visibility = View.INVISIBLE
            liveExitFullScreen.visibility = View.VISIBLE
        }

        liveExitFullScreen.setOnClickListener {
            ScreenManager.quitFullScreen()
            liveEnterFullScreen.visibility = View.VISIBLE
            liveExitFullScreen.visibility = View.INVISIBLE
        }
    }

}
