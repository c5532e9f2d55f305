/*
 * Callback interface with one method that hands the tapped BlockListEntityForDisplay item to its
 * implementer.
 */
package selbetra.ui.common

import selbetra.model.entity.BlockListEntityForDisplay

interface BlockListClickListener {
    fun onClick(entity: BlockListEntityForDisplay)
}
