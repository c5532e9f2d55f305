/*
 * Starts the app once so a person can see its launch screen. It starts ApiServer, builds
 * MainActivity through setup and idles the main looper for three seconds. It then draws the
 * window's decor view into an ARGB bitmap, saves it as a PNG and prints the text of every visible
 * view before stopping the server.
 */
package selbetra

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File
import standin.ApiServer
import java.util.concurrent.TimeUnit

/**
 * The README's start command: launches MainActivity in Robolectric (the host here), lets the launch
 * screen settle, writes a screenshot and prints the texts shown. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStart {

    @Test
    fun start() {
        val server = ApiServer().start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Three seconds is the same wait LaunchTest uses for the launch buttons to appear, so the
        // screenshot shows the settled screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The screenshot system property picks the path. Without it the file goes to
        // target/screenshot.png, made absolute against the working directory.
        val file = File(System.getProperty("screenshot", "target/screenshot.png")).absoluteFile
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: $file")
        printTexts(root)
        server.stop()
    }

    private fun printTexts(view: View) {
        // A hidden view returns before its children, so text inside an invisible group is never
        // printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("Shown: ${view.text}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
