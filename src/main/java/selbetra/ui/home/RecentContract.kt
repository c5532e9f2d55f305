/*
 * Defines the contract between the recent-items screen and its presenter. The presenter publishes
 * the recent content list and a live detail through MutableLiveData, which the view observes. The
 * presenter keeps paging flags that it reads and writes itself. The view reports layout heights so
 * the presenter's bottomLoading can decide when to fetch more.
 */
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
        /**
         * The entity may be null, so implementations must handle a missing detail.
         */
        fun completeLoadLiveDetail(liveDetailEntity: PremierLiveListItemEntity?)
        fun showActionSheet(contentsName: String, actionSheetItemEntityList: List<ActionSheetItemEntity>)
        fun getLoadingAreaHeight(): Int
        fun getContentListHeight(): Int
        fun getLiveHeight(): Int
    }
    interface Presenter {
        /**
         * These flags are mutable state owned by the presenter; the view reads or sets them across
         * load calls.
         */
        var isOwn: Boolean
        var listNum: Int
        var isLimit: Boolean
        var isReload: Boolean
        fun observeForRecentContentListData(): MutableLiveData<MutableList<ContentListItemEntity>>
        fun observeForLiveData(): MutableLiveData<PremierLiveListItemEntity>
        fun getRecentList()
        /**
         * PremierLiveSettlementDialogFragment calls this after a successful purchase to refresh
         * the recent data.
         */
        fun resetRecentData()
        fun getLiveDetail(productId: Int)
        fun createActionSheet(context: Context, contentId: Int, title: String, productId: Int)
        /**
         * The scroll position and content list height are passed in, and the presenter compares
         * them to decide whether to load the next page.
         */
        fun bottomLoading(scrollY: Int, contentListHeight: Int)
    }
}
