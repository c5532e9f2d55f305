/*
 * Inflates only fragment_container_settings and passes a screen name to FirebaseManager.setScreen;
 * it keeps no state and sets no listeners.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import selbetra.R
import selbetra.ui.common.FirebaseManager

class SettingsContainerFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Analytics
        FirebaseManager.setScreen("設定", this.javaClass.simpleName)

        return inflater.inflate(R.layout.fragment_container_settings, container, false)
    }

}
