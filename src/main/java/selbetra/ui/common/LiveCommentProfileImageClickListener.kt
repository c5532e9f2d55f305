/*
 * Callback that reports a tapped profile image by its integer id.
 */
package selbetra.ui.common

interface LiveCommentProfileImageClickListener {
    fun onClick(id: Int)
}
