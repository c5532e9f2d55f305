/*
 * A no-op click listener for the previous-chapter button when no earlier chapter exists.
 */
package selbetra.ui.product

import android.view.View

/**
 * 前の話がない場合のOnClickListener
 *
 */
internal object PreviousChapterDisabledClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no action
    }
}
