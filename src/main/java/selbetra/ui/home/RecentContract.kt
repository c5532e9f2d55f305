package selbetra.ui.home

import android.content.Context

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.ui.base.BaseView

interface RecentContract {
    interface View : BaseView<Presenter> {
        fun showContentListLoading()
        fun completeLoadLiveDetail(liveDetailEntity: PremierLiveListItemEntity)
        fun showActionSheet(contentsName: String, actionSheetItemEntityList: List<ActionSheetItemEntity>)
        fun getLoadingAreaHeight(): Int
        fun getContentListHeight(): Int
        fun getLiveHeight(): Int
    }
    interface Presenter {
        fun isOwn(): Boolean
        fun setOwn(own: Boolean)
        fun getListNum(): Int
        fun setListNum(listNum: Int)
        fun isLimit(): Boolean
        fun setLimit(limit: Boolean)
        fun isReload(): Boolean
        fun setReload(reload: Boolean)
        /**
         * Both streams are exposed as MutableLiveData, so any holder of the presenter can post
         * values as well as observe them.
         */
        fun observeForRecentContentListData(): MutableLiveData<List<ContentListItemEntity>>
        fun observeForLiveData(): MutableLiveData<PremierLiveListItemEntity>
        fun getRecentList()
        /**
         * PremierLiveSettlementDialogFragment calls this after a completed settlement.
         */
        fun resetRecentData()
        fun getLiveDetail(productId: Int)
        fun createActionSheet(context: Context, contentId: Int, title: String, productId: Int)
        fun bottomLoading(scrollY: Int, contentListHeight: Int)
    }
}
