/*
 * Callback for a tap on a premier comment tag entity.
 */
package selbetra.ui.common

import selbetra.model.entity.PremierCommentTagEntity

interface PremierCommentTagClickListener {
    fun onClick(entity: PremierCommentTagEntity)
}
