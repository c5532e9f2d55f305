/*
 * Vertical list layout manager that lays out an extra screen height of rows past the visible end
 * before they scroll in.
 */
package selbetra.ui.common

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreLoadLayoutManager(context: Context) : LinearLayoutManager(context) {
    private val mDisplayHeight: Int

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        // Slot 0 is start-side space, slot 1 end-side.
        extraLayoutSpace[0] = 0
        extraLayoutSpace[1] = mDisplayHeight
    }

    init {
        mDisplayHeight = context.getResources().getDisplayMetrics().heightPixels
    }
}
