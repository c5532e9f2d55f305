/*
 * Declares the view and presenter pair for a live comment screen. The presenter starts and stops a
 * Firebase listener for a product and content id, and publishes comment lists, premium comment
 * tags and content detail as LiveData. It also builds per-comment action sheets, which the view
 * shows alongside a block dialog.
 */
package selbetra.ui.product

import android.content.Context

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.LiveCommentEntity
import selbetra.model.entity.PremierCommentTagEntity
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.ui.base.BaseView

interface LiveContract {

    interface View:
        BaseView<Presenter> {
        fun showBlockDialog()
        fun showActionSheet(customerName: String, menuList: List<ActionSheetItemEntity>)
    }

    interface Presenter {

        /**
         * A plain scroll flag kept by the presenter behind this getter and setter pair.
         */
        fun isScroll(): Boolean

        fun setScroll(state: Boolean)

        fun observeForLiveCommentData(): MutableLiveData<List<LiveCommentEntity>>

        fun observeForPremierCommentTagData(): MutableLiveData<List<PremierCommentTagEntity>>

        fun observeForContentsDetailData(): MutableLiveData<ContentsDetailEntity>

        fun setFireBaseEventListener(productId: Int, contentsId: Int)

        /** Stops the comment updates that setFireBaseEventListener started. */
        fun removeFireBaseEventListener()

        fun updatePremierCommentTagList()

        /**
         * Receives the comment id and the sender's customer id, name and image along with the
         * product and content ids, so one call carries everything about a single comment.
         */
        fun createActionSheet(
            context: Context,
            senderAppCustomerId: String,
            contentsId: Int,
            displayName: String,
            profileImageUrl: String,
            productId: Int,
            commentId: String
        )

        fun getContentsDetail(productId: Int, contentsId: Int)
    }
}
