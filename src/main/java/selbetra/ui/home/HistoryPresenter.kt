/*
 * Loads the viewing-history list and builds the per-item action sheet for the history screen.
 * getHistoryContentList reads history entries for the current customer on the IO dispatcher, sends
 * them to the contents-list API, applies the watch-status check and publishes the result through
 * the LiveData the view observes. createActionSheet assembles remove-from-history, favorite and
 * offline items and hands them to the view, and the remove item reloads the list after deleting.
 * Both run in GlobalScope, so their work is not tied to the screen's lifecycle.
 */
package selbetra.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.net.ContentListEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.model.net.ContentsListByContentsIdApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.HistoryRepository
import selbetra.model.usecase.CheckHideOfflineActionSheetUseCase
import selbetra.model.usecase.CheckWatchStatusUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateActionSheetFavoriteUseCase
import selbetra.model.usecase.CreateActionSheetOfflineUseCase

//受講済みコンテンツ一覧画面Presenter
class HistoryPresenter(historyView: HistoryContract.View) : HistoryContract.Presenter {

    //コンテンツ一覧のLiveData
    private val contentListData = MutableLiveData<List<ContentListItemEntity>>()

    private val historyView: HistoryContract.View

    init {
        this.historyView = historyView
        // Registers itself on the view during construction, so the view has its presenter as soon
        // as this object exists.
        historyView.presenter = this
    }

    override fun observeForContentListData(): MutableLiveData<List<ContentListItemEntity>> = contentListData

    override fun getHistoryContentList() {
        // Launched on Main so the LiveData can be set through value directly; only the repository
        // read is moved to IO.
        GlobalScope.launch(Dispatchers.Main) {
            //コンテンツリストを取得
            val historyList = withContext(Dispatchers.IO) { HistoryRepository().selectTop20(SharedPreferenceManager.pref.appCustomerId) }
            //リストが空の場合は早期リターン
            if (historyList.isEmpty()) {
                // An empty list is still posted so observers clear the screen instead of keeping a
                // previously shown list.
                contentListData.value = ArrayList()
                return@launch
            }
            //コンテンツ一覧APIを呼び出す
            val api = ContentsListByContentsIdApi()
            val apiResponse = api.execute(historyList)
            if (apiResponse.isError) {
                // On API failure the list is cleared first, then the shared error handling runs
                // with the response status and message.
                contentListData.value = ArrayList()
                //エラー処理
                CommonApiErrorProcessUseCase(apiResponse.status, apiResponse.errorMessage).call()
            } else {
                //コンテンツ一覧を取得
                val contentListEntity = apiResponse.data as ContentListEntity?
                val contentList = contentListEntity?.list ?: ArrayList()
                //受講済みチェック
                val checkWatchStatusUseCase = CheckWatchStatusUseCase(SharedPreferenceManager.pref.appCustomerId, contentList)
                // The watch-status check result, not the raw API list, is what the view receives.
                contentListData.value = checkWatchStatusUseCase.call()
            }
        }
    }

    override fun createActionSheet(context: Context, contentsId: Int, contentsName: String, productId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            //アクションシート項目リストを生成
            //履歴から削除
            val actionSheetHistories = withContext(Dispatchers.IO) {
                ActionSheetItemEntity(context.getString(R.string.removeHistory), true) {
                    HistoryRepository().removeHistory(SharedPreferenceManager.pref.appCustomerId, productId, contentsId)
                    // Calling getHistoryContentList launches a new coroutine, so the list reloads
                    // after the entry is removed.
                    getHistoryContentList()
                }
            }
            //お気に入り
            val actionSheetFavorite = CreateActionSheetFavoriteUseCase(context, productId, contentsId).call()
            //オフライン
            val actionSheetOffline = CreateActionSheetOfflineUseCase(context, productId, contentsId).call()
            // When the hide check returns true the offline item is dropped, leaving two items;
            // otherwise all three are shown in the order history, favorite, offline.
            val actionSheetItemList = if (CheckHideOfflineActionSheetUseCase(context, actionSheetOffline).call()) {
                //表示しないようになっている場合はリストに追加しない
                arrayListOf(actionSheetHistories, actionSheetFavorite)
            } else {
                //リストを生成
                arrayListOf(actionSheetHistories, actionSheetFavorite, actionSheetOffline)
            }
            historyView.showActionSheet(contentsName, actionSheetItemList)
        }
    }
}
