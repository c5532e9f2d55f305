/*
 * Launches MainActivity with no stored session and no server, and checks the launch screen's
 * timing. The button area starts invisible; after three seconds of main-looper time it is visible,
 * fully opaque and offers login.
 */
package selbetra

import android.view.View
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun withNoStoredCustomerTheLoginButtonShowsAfterTheSplash() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val buttonArea = activity.findViewById<View>(R.id.launchButtonArea)
        assertEquals(View.INVISIBLE, buttonArea.visibility)

        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS)

        assertEquals(View.VISIBLE, buttonArea.visibility)
        // Alpha 1 shows that any fade-in had finished within those three seconds.
        assertEquals(1f, buttonArea.alpha)
        assertEquals("ログイン", activity.findViewById<Button>(R.id.launchButtonLogin).text.toString())
    }
}
