/*
 * Contract between the product screen and its presenter. The presenter publishes a first page and
 * appended pages through two separate LiveData and receives scroll offsets through bottomLoading.
 * The view exposes two layout heights and hooks to show an action sheet and to drop a deleted
 * item.
 */
package selbetra.ui.product

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.ui.base.BaseView

interface ProductContract {
    interface View : BaseView<Presenter> {
        fun getContainerHeight(): Int
        fun getProductContentListWrapperHeight(): Int
        fun showActionSheet(contentsName: String, items: MutableList<ActionSheetItemEntity>)
        fun deleteListItem(contentsId: Int)
    }

    interface Presenter {
        fun getContentList(context: Context, lifecycleOwner: LifecycleOwner, productId: Int)
        /**
         * The base stream replaces the whole list, while the add stream carries pages to append.
         */
        fun observeForBaseContentListData(): MutableLiveData<MutableList<ContentListItemEntity>>
        fun observeForAddContentListData(): MutableLiveData<MutableList<ContentListItemEntity>>
        var type: String
        var isShowNext: Boolean
        fun bottomLoading(scrollY: Int)
        fun createActionSheet(
            context: Context,
            contentsId: Int,
            contentsName: String,
            productId: Int
        )

        fun removeItem(contentsId: Int)
    }
}
