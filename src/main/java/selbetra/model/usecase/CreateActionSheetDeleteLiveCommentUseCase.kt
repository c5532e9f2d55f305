/*
 * Builds, on the IO dispatcher, one non-alert action-sheet item labelled with the delete-comment
 * string, whose action runs DeleteLiveCommentUseCase with the product, contents and comment ids
 * held by this object.
 */
package selbetra.model.usecase

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity

class CreateActionSheetDeleteLiveCommentUseCase(
    private val context: Context,
    private val productId: Int,
    private val contentsId: Int,
    private val commentId: String
) {
    suspend fun call() = withContext(Dispatchers.IO) {
        ActionSheetItemEntity(
            text = context.getString(R.string.deleteComment),
            isAlert = false,
        ) {
            // The deletion runs only when the item's action is invoked, not when call() builds the
            // item.
            DeleteLiveCommentUseCase(
                productId = productId,
                contentsId = contentsId,
                commentId = commentId
            ).call()
        }
    }
}
