/*
 * Loads the recent-content feed one page at a time and publishes it through two LiveData holders
 * that the view observes: one for the featured live item and one for the growing content list.
 * getRecentList advances the page counter, calls LatestPageApi on the main dispatcher, updates the
 * paging state through checkPager, marks watch status and then appends the new items, or replaces
 * the list when isReload is set. bottomLoading asks for the next page once the user scrolls past
 * the end and isLimit is false, and resetRecentData restarts from the first page. isLoading allows
 * only one page request at a time. Building the action sheet and fetching live details run as
 * separate coroutines that report back to the view.
 */
package selbetra.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.model.entity.net.InfoEntity
import selbetra.model.entity.net.LatestPageEntity
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.model.net.LatestPageApi
import selbetra.model.net.PremierLiveDetailApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CheckHideOfflineActionSheetUseCase
import selbetra.model.usecase.CheckWatchStatusUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateActionSheetFavoriteUseCase
import selbetra.model.usecase.CreateActionSheetOfflineUseCase

class RecentPresenter(
    private val recentView: RecentContract.View
) : RecentContract.Presenter {

    override var isOwn = true
    override var isLimit = true
    override var listNum = 0

    /**
     * True while a page request is running, and getRecentList ignores calls during that time.
     */
    private var isLoading = false
    override var isReload = false
    /**
     * Number of the last page requested; 0 means none yet, so the next load asks for page 1.
     */
    private var page = 0
    private var recentLiveData = MutableLiveData<PremierLiveListItemEntity>()
    private val recentContentListData = MutableLiveData<MutableList<ContentListItemEntity>>()

    init {
        recentView.presenter = this
        // Seeds an empty list so the clear and addAll calls on value below never find null.
        recentContentListData.value = ArrayList()
    }

    override fun observeForLiveData():MutableLiveData<PremierLiveListItemEntity>{
        return recentLiveData
    }

    override fun observeForRecentContentListData(): MutableLiveData<MutableList<ContentListItemEntity>> {
        return recentContentListData
    }

    override fun getRecentList(){
        if(!isLoading) {
            isLoading = true
            GlobalScope.launch(Dispatchers.Main) {
                recentView.showContentListLoading()
                // Advanced before the request so the API receives the new page number; the error
                // path below undoes it.
                page += 1
                val response = LatestPageApi().execute(page)
                //エラーがあれば処理する
                if (response.isError) {
                    // isLoading must be cleared on every exit, or later calls to getRecentList
                    // never start a request. The failed page is asked for again next time.
                    isLoading = false
                    page -= 1
                    CommonApiErrorProcessUseCase(
                        response.status, response.errorMessage
                    ).call()
                    return@launch
                }
                //通信成功
                val entity = response.data as LatestPageEntity? ?: run {
                    isLoading = false
                    return@launch
                }
                checkPager(entity.info)
                // Only the exact string "1" counts as having a subscription.
                isOwn = entity.has_subscription_flag == "1"
                val list = entity.latest_subscription_contents_list ?: run {
                    isLoading = false
                    return@launch
                }
                val checkWatchStatusUseCase = CheckWatchStatusUseCase(
                    SharedPreferenceManager.pref.appCustomerId,
                    list
                )
                val newList = checkWatchStatusUseCase.call()
                // The featured live item comes only from the first page's response.
                if(page == 1) recentLiveData.value = entity.latest_live
                if(isReload){
                    recentContentListData.value?.clear()
                }
                recentContentListData.value?.addAll(newList)
                // Reassigning the same list makes observers fire, because changing it in place
                // does not notify them.
                recentContentListData.value = recentContentListData.value
                isLoading = false
                return@launch
            }
        }
    }


    override fun createActionSheet(context:Context, contentsId: Int, contentsName : String, productId: Int) {
        GlobalScope.launch (Dispatchers.Main){
            val favoriteItem = CreateActionSheetFavoriteUseCase(
                context,
                productId,
                contentsId
            ).call()
            val offlineItem = CreateActionSheetOfflineUseCase(
                context,
                productId,
                contentsId
            ).call()
            val isHideOffline = CheckHideOfflineActionSheetUseCase(
                context,
                offlineItem
            ).call()
            // The offline entry is left out when the hide check says so, leaving only the favorite
            // entry.
            val actionSheetItemArray = if(isHideOffline)
                arrayListOf(favoriteItem)
            else
                arrayListOf(favoriteItem, offlineItem)
            recentView.showActionSheet(contentsName, actionSheetItemArray)
        }
    }

    override fun resetRecentData() {
        // Page 0 makes the next load request page 1, and isReload makes that load clear the old
        // items before adding new ones.
        page = 0
        isLimit = true
        isReload = true
        getRecentList()
    }

    private fun checkPager(info: InfoEntity) {
        // Example: all_count 45, offset 40, limit 20 gives 45 <= 60, so isLimit is true and
        // listNum is 5; all_count 100, offset 0, limit 20 gives isLimit false and listNum 20.
        isLimit = info.all_count <= info.offset + info.limit
        listNum = if (isLimit) {
            info.all_count - info.offset
        } else {
            info.limit
        }
    }

    override fun bottomLoading(scrollY: Int, containerHeight: Int){
        // Distance between the bottom of the viewport and the end of the live, list and loading
        // areas. Example: 300+1500+100 = 1900, minus container 800, minus scrollY 1150 = -50, so
        // the next page loads.
        val yPosition = recentView.getLiveHeight() + recentView.getContentListHeight() + recentView.getLoadingAreaHeight() - containerHeight - scrollY
        if(!isLimit && yPosition < 0){
            getRecentList()
        }
    }

    override fun getLiveDetail(productId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val response = PremierLiveDetailApi().execute(productId)
            // The entity is null when the response has no data, and it is passed to the view as
            // is.
            val entity = response.data as PremierLiveListItemEntity?
            recentView.completeLoadLiveDetail(entity)
        }
    }

}
