/*
 * Wires the archive player's close and fullscreen buttons found in the given view. Close leaves
 * fullscreen, restricts the screen to landscape and navigates up. The enter and exit buttons
 * switch fullscreen on or off and swap which of the two is shown, so only one is visible at a
 * time.
 */
package selbetra.model.usecase

import android.view.View
import android.widget.ImageButton
import androidx.navigation.NavController
import selbetra.R
import selbetra.ui.common.ScreenManager

class SetArchiveControllerUseCase(private val view: View, private val navController: NavController) {

    fun call() {
        val enterFullScreen = view.findViewById<ImageButton>(R.id.exo_enter_fullscreen)
        val exitFullScreen = view.findViewById<ImageButton>(R.id.exo_exit_fullscreen)
        val closeButton = view.findViewById<ImageButton>(R.id.closeButton)

        closeButton.setOnClickListener {
            ScreenManager.quitFullScreen()
            ScreenManager.restrictLandscape()
            navController.navigateUp()

        }

        enterFullScreen.setOnClickListener {
            ScreenManager.setFullScreen()
            // INVISIBLE keeps the button's layout space, so the swap does not shift the other
            // controls.
            enterFullScreen.visibility = View.INVISIBLE
            exitFullScreen.visibility = View.VISIBLE
        }

        exitFullScreen.setOnClickListener {
            ScreenManager.quitFullScreen()
            enterFullScreen.visibility = View.VISIBLE
            exitFullScreen.visibility = View.INVISIBLE
        }
    }

}
