/*
 * Deletes one comment by its key from the Firebase node at product id, then contents id, where
 * live comments are pushed.
 */
package selbetra.model.usecase

import com.google.firebase.database.FirebaseDatabase

class DeleteLiveCommentUseCase(productId: Int, contentsId: Int, private val commentId: String) {

    private val database = FirebaseDatabase.getInstance()
    private val ref = database.reference.child(productId.toString()).child(contentsId.toString())

    fun call() {
        ref.child(commentId).removeValue()
    }

}
