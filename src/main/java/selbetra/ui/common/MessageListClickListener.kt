/*
 * Callback that reports a tapped message by its integer messageId.
 */
package selbetra.ui.common

interface MessageListClickListener {
    fun onClick(messageId: Int)
}
