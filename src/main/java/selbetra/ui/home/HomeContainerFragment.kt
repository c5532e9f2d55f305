/*
 * Hosts the home container layout, inflating it without attaching to the parent, and reports the
 * screen to FirebaseManager each time its view is created.
 */
package selbetra.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import selbetra.R
import selbetra.ui.common.FirebaseManager

class HomeContainerFragment: Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FirebaseManager.setScreen("ホーム", javaClass.simpleName)
        return inflater.inflate(R.layout.fragment_container_home, container, false)
    }
}
