/*
 * Holds one action-sheet entry: its label, alert flag and callback.
 */
package selbetra.model.entity

data class ActionSheetItemEntity(val text: String, val isAlert: Boolean, val action: () -> Unit)
