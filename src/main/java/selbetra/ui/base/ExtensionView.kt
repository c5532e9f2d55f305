package selbetra.ui.base

import android.view.View

open class ExtensionView {
    // Ignores clicks that come within delayMillis of the last accepted one.
    fun View.setOnSingleClickListener(listener: () -> Unit) {
        val delayMillis = 1000
        // Each view keeps its own timestamp. Starting at 0 lets the first click through, and a
        // second click 400 ms later is dropped.
        var pushedAt = 0L
        this.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - pushedAt < delayMillis)
                    return

                pushedAt = System.currentTimeMillis()

                listener()
            }
        })
    }
}
