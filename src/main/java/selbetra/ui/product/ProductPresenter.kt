/*
 * Loads the content list for one product in one of three modes (offline downloads, all content
 * from the API, or favorites), keeps the full result in allContentList, and hands it to the view
 * ten items at a time through two LiveData streams. getContentList resets the paging state and
 * picks the loader by type. Each loader fills allContentList, sets isShowNext to true and posts
 * the first page from loadContent to baseContentListData. Later pages are pulled by bottomLoading
 * as the user nears the bottom of the list and are posted to addContentListData. contentListNumber
 * is the shared cursor into allContentList: loadContent moves it forward and removeItem moves it
 * back, and type must be set before getContentList is called.
 */
package selbetra.ui.product

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.R
import selbetra.model.dao.OfflineEntityDao
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.net.ContentListEntity
import selbetra.model.entity.net.ContentListItemEntity
import selbetra.model.entity.net.VideoInfoEntity
import selbetra.model.net.ContentsListByProductIdApi
import selbetra.model.net.ContentsListByProductIdContentsIdApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CheckHideOfflineActionSheetUseCase
import selbetra.model.usecase.CheckWatchStatusUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateActionSheetFavoriteUseCase
import selbetra.model.usecase.CreateActionSheetOfflineUseCase

/**
 * 商品内容リスト画面のプレゼンターです。
 */
class ProductPresenter(private val productView: ProductContract.View) : ProductContract.Presenter {
    /**
     * Registers this presenter on the view at construction, so the view can call back into it
     * before any other method runs.
     */
    init {
        productView.presenter = this
    }

    //####################################################################################################
    // Android系メソッド
    //####################################################################################################

    // 内容リストのデータ
    private val baseContentListData = MutableLiveData<MutableList<ContentListItemEntity>>()

    /**
     * Observed by the view for the first page after each full load; each load replaces the value
     * rather than appending to it.
     */
    override fun observeForBaseContentListData(): MutableLiveData<MutableList<ContentListItemEntity>> {
        return baseContentListData
    }

    // 更にボタンを押した時の追加内容リストのデータ
    private val addContentListData = MutableLiveData<MutableList<ContentListItemEntity>>()

    /**
     * Receives each further page produced by bottomLoading; it gets an empty list when a scroll
     * triggers a load after the last item has already been handed out.
     */
    override fun observeForAddContentListData(): MutableLiveData<MutableList<ContentListItemEntity>> {
        return addContentListData
    }

    /**
     * Index of the next item in allContentList that loadContent will hand out; it equals the
     * number of items already given to the view, minus any taken out by removeItem.
     */
    var contentListNumber: Int = 0  // 更にボタンを押した時、この番号から10個表示されます

    /**
     * Each loader sets this to true before its first loadContent call, and loadContent turns it
     * false once the cursor reaches the end of allContentList; bottomLoading and loadContent do
     * nothing while it is false.
     */
    override var isShowNext: Boolean = false  // 次の内容があるかどうかで 更にボタンの表示非表示を切り替えます

    /**
     * Holds every item of the current mode in display order; getContentList clears it, and in
     * offline mode it is also cleared again on every database change.
     */
    val allContentList = arrayListOf<ContentListItemEntity>()  // 表示する内容リストをいれるメンバ変数
    // 上記リストから、10個ずつ baseContentListData もしくは addContentListData に分けて代入していく

    override var type: String = ""

    //####################################################################################################
    // 自作関数
    //####################################################################################################

    /**
     * 内容リストを取得します
     */
    override fun getContentList(context: Context, lifecycleOwner: LifecycleOwner, productId: Int) {
        // Resetting the list and cursor before choosing a loader means a failed API load leaves
        // allContentList empty rather than holding items from the previous mode.
        allContentList.clear()  // 表示する内容を初期化します
        contentListNumber = 0

        // Any value of type other than the three constants, including the initial empty string,
        // loads nothing.
        when (type) {
            ProductFragment.TYPE_OFFLINE -> {
                // オフライン
                getOfflineContentList(context, lifecycleOwner, productId)
            }
            ProductFragment.TYPE_ALL -> {
                // 全て
                getAllContentList(productId)
            }
            ProductFragment.TYPE_FAVORITE -> {
                // お気に入り
                getFavoriteContentList(productId)
            }
        }

    }

    /**
     * アクションシートを作成します。
     */
    override fun createActionSheet(
        context: Context,
        contentsId: Int,
        contentsName: String,
        productId: Int
    ) {
        // The favorite item is built first and the offline item second, which is also their order
        // in the sheet that is finally shown.
        GlobalScope.launch(Dispatchers.Main) {
            // "お気に入りへ登録" "お気に入りから削除" の確認用アクションシートデータを作成
            var addFavoriteActionSheetItemEntity =
                CreateActionSheetFavoriteUseCase(context, productId, contentsId).call()

            // アクションが「お気に入りから削除」 の場合、「お気に入りから削除」が選ばれた時の処理を追加
            if (addFavoriteActionSheetItemEntity.text == context.getString(R.string.removeFavorite)) {
                // The remove case is detected by comparing the item's label with the
                // removeFavorite string resource; the original action is kept so that the
                // replacement runs it first and then removes the row from the view, but only on
                // the favorites screen.
                val preAction = addFavoriteActionSheetItemEntity.action
                addFavoriteActionSheetItemEntity = ActionSheetItemEntity(
                    addFavoriteActionSheetItemEntity.text,
                    addFavoriteActionSheetItemEntity.isAlert
                ) {
                    preAction()
                    // お気に入りリスト画面なら、削除された内容を表示上から削除
                    if (type == ProductFragment.TYPE_FAVORITE) {
                        productView.deleteListItem(contentsId)
                    }
                }
            }

            // "オフライン登録" "オフライン登録を解除" の確認用アクションシートデータを作成
            var addOfflineActionSheetItemEntity =
                CreateActionSheetOfflineUseCase(context, productId, contentsId).call()

            // アクションが「オフライン登録を解除」 の場合、「オフライン登録を解除」が選ばれた時の処理を追加
            if (addOfflineActionSheetItemEntity.text == context.getString(R.string.removeOffline)) {
                // Same wrapping as for favorites: on the offline screen, cancelling the offline
                // registration also removes the row through deleteListItem after the original
                // action has run.
                val preAction = addOfflineActionSheetItemEntity.action
                addOfflineActionSheetItemEntity = ActionSheetItemEntity(
                    addOfflineActionSheetItemEntity.text,
                    addOfflineActionSheetItemEntity.isAlert
                ) {
                    preAction()
                    // オフライン動画リスト画面なら、削除された内容を表示上から削除
                    if (type == ProductFragment.TYPE_OFFLINE) {
                        productView.deleteListItem(contentsId)
                    }
                }
            }

            val actionSheetItemList = arrayListOf<ActionSheetItemEntity>()

            // 「オフライン関連」 をユーザーが非表示にしたかどうかを取得して、非表示なら「お気に入り」のみ、表示なら2つ表示するようにする
            if (CheckHideOfflineActionSheetUseCase(
                    context,
                    addOfflineActionSheetItemEntity
                ).call()
            ) {
                actionSheetItemList.add(addFavoriteActionSheetItemEntity)
            } else {
                actionSheetItemList.add(addFavoriteActionSheetItemEntity)
                actionSheetItemList.add(addOfflineActionSheetItemEntity)
            }

            productView.showActionSheet(contentsName, actionSheetItemList)
        }
    }

    /**
     * 「お気に入り動画」を表示するメソッドです。
     */
    private fun getFavoriteContentList(productId: Int) {
        // Favorites for the current customer and product are read from the database on the IO
        // dispatcher, and only those entries are then passed to the API call.
        GlobalScope.launch(Dispatchers.Main) {
            // DB(room)から内容一覧、お気に入りを取得します
            // 検索系の動作は時間がかかるので、ここでは IO へ切り替えます
            val favoriteEntityList = withContext(Dispatchers.IO) {
                // 選択中の母艦IDとアプリユーザーのIDからこの商品のコンテンツのお気に入りをすべて取得します
                AppDatabaseManager.instance.favoriteEntityDao().selectContentsId(
                    SharedPreferenceManager.pref.appCustomerId,
                    productId
                )
            }

            // お気に入り一覧がない場合
            if (favoriteEntityList.isEmpty()) {
                // With no favorites the API is not called; an empty first page is posted and
                // paging is turned off, so bottomLoading loads nothing.
                isShowNext = false
                contentListNumber = 0
                baseContentListData.value = arrayListOf()
                return@launch
            }

            // コンテンツリスト取得APIを叩く
            val apiReceiveData =
                ContentsListByProductIdContentsIdApi().execute(productId, favoriteEntityList)

            // APIでエラーが発生した場合
            if (apiReceiveData.isError) {
                // エラーの種類(タイムアウト・タグの破損等)によって、エラーダイアログのメッセージを変える共通処理
                CommonApiErrorProcessUseCase(apiReceiveData.status, apiReceiveData.errorMessage).call()
                // On an API error only the shared error handler runs and nothing is posted, so
                // allContentList stays empty from the reset in getContentList.
                return@launch
            }

            // DataClass-ContentListEntity-型にキャストします
            val contentListEntity =
                apiReceiveData.data as ContentListEntity?

            // リストに商品が一つもない場合 初期化
            val contentList: List<ContentListItemEntity> =
                contentListEntity?.list ?: arrayListOf()

            // 取得した視聴履歴と内容一覧のリストと照らし合わせ、すでに見たことのある内容に isAlreadySaw を true にします
            val convertedContentList: List<ContentListItemEntity> =
                CheckWatchStatusUseCase(
                    SharedPreferenceManager.pref.appCustomerId,
                    contentList
                ).call()

            // リストに追加
            allContentList.addAll(convertedContentList)

            // 「次へ」ボタンを表示します
            isShowNext = true

            // RecyclerView に渡します
            baseContentListData.value = loadContent()

        }
    }

    /**
     * 全ての動画を表示します
     */
    private fun getAllContentList(productId: Int) {
        // 非同期処理を行う
        GlobalScope.launch(Dispatchers.Main) {

            // 母艦IDから内容一覧を取得します
            val apiReceiveData = ContentsListByProductIdApi().execute(productId)

            // APIでエラーが発生した場合
            if (apiReceiveData.isError) {
                // エラーの種類(タイムアウト・タグの破損等)によって、エラーダイアログのメッセージを変える共通処理
                CommonApiErrorProcessUseCase(apiReceiveData.status, apiReceiveData.errorMessage).call()
                // Same error handling as the favorites path: nothing is posted and allContentList
                // stays empty.
                return@launch
            }

            // DataClass-ContentListEntity-型にキャストします
            val contentListEntity =
                apiReceiveData.data as ContentListEntity?

            // リストに商品が一つもない場合 初期化
            val contentList: List<ContentListItemEntity> =
                contentListEntity?.list ?: arrayListOf()

            // 取得した視聴履歴と内容一覧のリストと照らし合わせ、すでに見たことのある内容に isAlreadySaw を true にします
            val convertedContentList: List<ContentListItemEntity> =
                CheckWatchStatusUseCase(
                    SharedPreferenceManager.pref.appCustomerId,
                    contentList
                ).call()

            // リストに追加
            allContentList.addAll(convertedContentList)

            // 「次へ」ボタンを表示します
            isShowNext = true

            // RecyclerView に渡します
            baseContentListData.value = loadContent()

        }
    }

    /**
     * オフラインコンテンツを表示するメソッドです
     */
    private fun getOfflineContentList(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        productId: Int
    ) {
        // The DAO returns a LiveData, so the IO block only obtains the query; the rows themselves
        // arrive through the observer below.
        GlobalScope.launch(Dispatchers.Main) {
            // DBからオフラインの動画データを取得して、コンテンツリストの型に変換します。
            val offlineContentsListLiveData = withContext(Dispatchers.IO) {
                AppDatabaseManager.instance.offlineEntityDao()
                    .loadOfflineContentsListLiveData(
                        SharedPreferenceManager.pref.appCustomerId,
                        productId
                    )
            }

            // The observer fires on the first result and again each time the matching offline rows
            // change while lifecycleOwner is active, and each time it rebuilds the whole list.
            offlineContentsListLiveData.observe(lifecycleOwner, Observer { getList ->
                GlobalScope.launch(Dispatchers.Main) {
                    val offlineContentsList = withContext(Dispatchers.IO) {
                        convertOfflineEntityToContentListItem(context, getList)
                    }

                    // この商品のoffline動画一覧を取得
                    val contentsIdList = withContext(Dispatchers.IO) {
                        // The stored order of content ids for this product decides the display
                        // order; if no record exists, the empty list makes sortOfflineContentsList
                        // keep the database order.
                        AppDatabaseManager.instance.productContentsListEntityDao()
                            .getProductContentsList(productId)?.contentsIdList ?: arrayListOf()
                    }

                    val sortedOfflineContentsList =
                        sortOfflineContentsList(offlineContentsList, contentsIdList)

                    // 取得した視聴履歴と内容一覧のリストと照らし合わせ、すでに見たことのある内容に isAlreadySaw を true にします
                    val convertedOfflineContentsList: List<ContentListItemEntity> =
                        CheckWatchStatusUseCase(
                            SharedPreferenceManager.pref.appCustomerId,
                            sortedOfflineContentsList
                        ).call()

                    // リストを入れ替え、先頭から表示し直します (DBが変わるたびにここへ来ます)
                    allContentList.clear()
                    // The cursor is reset together with the list, so the new first page starts at
                    // item zero even after the user has scrolled through later pages.
                    contentListNumber = 0
                    allContentList.addAll(convertedOfflineContentsList)

                    // 「次へ」ボタンを表示します
                    isShowNext = true

                    // RecyclerView に渡します
                    baseContentListData.value = loadContent()
                }
            })
        }
    }

    /**
     * 10個表示から、さらに10個のコンテンツを取得します。
     */
    override fun bottomLoading(scrollY: Int) {
        // 現時点での表示領域の高さを取得します
        val productContentListWrapperScreenHeight = productView.getContainerHeight().toFloat()
        // 上記とリサイクラービューの高さ-スクロール量 の差を計算します
        val remainingHeight: Float =
            productView.getProductContentListWrapperHeight() - productContentListWrapperScreenHeight - scrollY
        // 余白が10未満(仮)になったら、追加でデータを取得します
        // データの取得が終わったら、LiveData で検知してadapterに渡します
        if (isShowNext && (remainingHeight - 10f) < 0.0f) {
            // ここで 更にボタンを押した時に表示する動画リストを取得し、RecyclerView に渡します
            addContentListData.value = loadContent()
        }
    }

    /**
     * 「更にボタン」を押された回数+10が表示したい回数となります。
     */
    fun loadContent() : MutableList<ContentListItemEntity> {
        // 表示させたい内容を用意します
        val showingList: MutableList<ContentListItemEntity> = mutableListOf()

        // Example with 23 items and the cursor at 0: the first call returns items 0 to 9 and
        // leaves the cursor at 10, the second returns 10 to 19, and the third returns 20 to 22,
        // then finds the cursor at 23 and sets isShowNext to false.
        if (isShowNext) {
            // When the item count is an exact multiple of ten, the last full page does not turn
            // isShowNext off; the next call returns an empty list and only then turns it off.
            for (i in 0 until 10) {
                // リストの最後まで行っている場合、次へボタンを表示しないようにします
                if (contentListNumber >= allContentList.size) {
                    isShowNext = false
                    break
                } else {
                    showingList.add(allContentList[contentListNumber])
                }
                // 内容数+1繰り返される(更にボタンを押した回数)ので更新します
                contentListNumber++
            }
        }

        // Nothing is added when isShowNext is already false, so callers get an empty list instead
        // of repeated items.
        return showingList
    }

    /**
     * 指定したcontentsIdのアイテムを削除します
     */
    override fun removeItem(contentsId: Int) {
        // 指定したIDとマッチする最後のアイテムのインデックスを取得します
        val targetIndex = allContentList.indexOfLast { eachItemEntity ->
            eachItemEntity.contents_id == contentsId
        }

        // 検索にヒットした場合は削除を行います
        if (targetIndex != -1) {
            // Removes the last match by contents_id, so if an id occurs twice only the later copy
            // is removed.
            allContentList.removeAt(targetIndex)
            // Decrementing keeps the cursor on the same next item after the list shifts left: with
            // ten items shown and the cursor at 10, removing index 3 moves the old item 10 to
            // index 9, and the cursor becomes 9.
            contentListNumber--  // 表示されている内容を１つ減らします。
        }
    }

    // Offline動画のEntityをUI用のContentListItemEntityに変換します。
    fun convertOfflineEntityToContentListItem(
        context: Context,
        offlineEntityList: List<OfflineEntity>
    ): List<ContentListItemEntity> {

        // Builds one list item per offline row in the same order, so an empty input gives an empty
        // list.
        val contentsList: MutableList<ContentListItemEntity> = mutableListOf()

        for (i in offlineEntityList.indices) {
            System.out.println(offlineEntityList[i])
            // Each stored path is appended directly to the filesDir path with no separator added,
            // so it must begin with its own separator to point inside the files directory.
            val filesDirPath = "${context.filesDir}"  // トップのファイルのディレクトリを取得します
            val filePath = File("${filesDirPath}${offlineEntityList[i].contentsThumbnailPath}").toString()
            // The same local video path is used for all three quality entries.
            val videoPath = File("${filesDirPath}${offlineEntityList[i].videoPath}").toString()
            val saw = "1"  // 初期ではみていないものとします
            // Any download status other than STATUS_DOWNLOAD_SUCCESS marks the item as
            // downloading.
            val isDownloading = offlineEntityList[i].downloadStatus != OfflineEntityDao.STATUS_DOWNLOAD_SUCCESS

            // A missing media duration becomes 0f.
            val contentListVideoInfoEntity = VideoInfoEntity(
                video_quality_middle = videoPath,
                video_quality_high = videoPath,
                video_quality_low = videoPath,
                video_duration = offlineEntityList[i].mediaDuration ?: 0f,
                video_thumbnail_url = filePath
            )

            // Fields with no local source get fixed values: an empty delivery date and the
            // constant saw for published_status.
            val contentListItemEntity = ContentListItemEntity(
                contents_id = offlineEntityList[i].contentsId,
                contents_name = offlineEntityList[i].contentsName,
                delivery_date = "",
                product_id = offlineEntityList[i].productId,
                published_status = saw,
                video_info = contentListVideoInfoEntity,
                isDownLoading = isDownloading
            )

            contentsList.add(contentListItemEntity)
        }

        return contentsList
    }

    /**
     * Reorders offline items to follow contentsIdSortedList, working on the Default dispatcher and
     * always returning a new list.
     */
    suspend fun sortOfflineContentsList(
        offlineContentsList: List<ContentListItemEntity>,
        contentsIdSortedList: List<Int>,
    ): List<ContentListItemEntity> {
        return withContext(Dispatchers.Default) {
            val returnList: MutableList<ContentListItemEntity> = mutableListOf()

            // ソートに使用するリストが存在しない場合 そのままのリストを返す。
            if (contentsIdSortedList.isEmpty()) {
                // With no order list, the items are returned in their incoming order.
                returnList.addAll(offlineContentsList)
                return@withContext returnList
            }

            // 並び替える順番をKey(Map の 番号)で保持します
            val sortList = mutableMapOf<Int, ContentListItemEntity>()

            // Keys are positions in the order list; for each id only the first item with that id
            // is kept, ids with no item are skipped, and items whose id is not in the order list
            // are left out entirely.
            contentsIdSortedList.forEachIndexed { index, sortContentsId ->
                // 並び替え対象のリストから
                val list =
                    offlineContentsList.filter { filterOfflineContentsList -> filterOfflineContentsList.contents_id == sortContentsId }
                if (list.isNotEmpty()) {
                    // Example: order [7, 3, 9] with items having ids 3, 5 and 7 gives entries 0 to
                    // item 7 and 1 to item 3, so the result is [item 7, item 3] and item 5 is
                    // dropped.
                    sortList[index] = list[0] // 並び順のトップの要素を保持
                }
            }

            // keyを並び順に並び直します。
            // これで並び替え表示するリストには並び順Keyは存在しなくなります。
            sortList.toSortedMap().forEach { (_, item) -> returnList.add(item) }

            // An id that appears twice in the order list puts the same item into the result twice.
            return@withContext returnList
        }
    }
}
