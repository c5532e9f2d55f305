/*
 * A no-op click listener for the next-chapter button when no later chapter exists.
 */
package selbetra.ui.product

import android.view.View

/**
 * 次の話がない場合のOnClickListener
 *
 */
internal object NextChapterDisabledClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no action
    }
}
