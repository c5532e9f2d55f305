/*
 * A no-op click listener for the offline trigger while a save or delete is in progress.
 */
package selbetra.ui.product

import android.view.View

/**
 * オフライン処理中のOnClickListener
 *
 */
internal object OfflineDisabledClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        // no action
    }
}
