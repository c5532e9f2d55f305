/*
 * Callback for a tap on a premier live list item.
 */
package selbetra.ui.common

import selbetra.model.entity.net.PremierLiveListItemEntity

interface PremierLiveListClickListener {
    fun onClick(entity: PremierLiveListItemEntity)
}
