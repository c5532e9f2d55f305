/*
 * Pairs the history screen with its presenter: the presenter publishes content lists via LiveData,
 * and its createActionSheet feeds items to the view's showActionSheet.
 */
package selbetra.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.ui.base.BaseView

interface HistoryContract {

    interface View: BaseView<Presenter> {
        fun showActionSheet(contentsName: String, items: List<ActionSheetItemEntity>)
    }

    interface Presenter {
        fun observeForContentListData(): MutableLiveData<List<ContentListItemEntity>>
        fun getHistoryContentList()
        fun createActionSheet(context: Context, contentsId: Int, contentsName: String, productId: Int)
    }
}
