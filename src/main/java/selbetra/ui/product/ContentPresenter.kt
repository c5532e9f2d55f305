/*
 * Presenter for a content playback screen. It fetches content detail over the network and keeps a
 * table-of-contents list with the index of the current chapter. The view observes LiveData for the
 * detail, previous/next availability, favorite state and offline record. Coroutines start on the
 * main dispatcher, run list scans on Default and database reads on IO, then set LiveData back on
 * main. Chapter moves shift the index and call reload, which rebinds the offline and favorite
 * state to the new entry; checkOffline must run before observeForOfflineData.
 */
package selbetra.ui.product

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.R
import selbetra.model.common.SaveOfflineManager
import selbetra.model.common.VideoPlayerManager
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.TableOfContentsEntity
import selbetra.model.entity.TableOfContentsItemEntity
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.model.net.ContentsDetailApi
import selbetra.model.net.ContentsListByProductIdApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.FavoriteRepository
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateTableOfContentsUseCase
import selbetra.ui.common.ClickManager

class ContentPresenter(private val contentView: ContentContract.View) : ContentContract.Presenter {
    /**
     * While true, movePreviousChapter and moveNextChapter do nothing; this class only sets it
     * true, so the caller clears it through setLoading.
     */
    private var loading = false
    /**
     * Set only by checkOffline, so reading it through observeForOfflineData before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var offlineData: LiveData<OfflineEntity>
    /**
     * The favorite, offline and reload methods read the entry at this index, so it must stay
     * within tableOfContentsList.
     */
    internal var tableOfContentsListNum = 0
    private var contentsDetailData = MutableLiveData<ContentsDetailEntity>()
    private var isPreviousChapter = MutableLiveData<Boolean>()
    private var isNextChapter = MutableLiveData<Boolean>()
    internal var isFavorite = MutableLiveData<Boolean>()
    internal var tableOfContentsList: List<TableOfContentsItemEntity> = ArrayList()

    init {
        // Registers itself on the view at construction, so the view can call back into this
        // presenter right away.
        contentView.presenter = this
    }

    /**
     * 現在ロード中かのチェック
     */
    override fun isLoading(): Boolean {
        return loading
    }

    /**
     * ロード中状態設定
     */
    override fun setLoading(isLoading: Boolean) {
        loading = isLoading
    }

    /**
     * オフライン済みかをチェックし、DBデータをlivedataとして監視する
     */
    override fun checkOffline(productId: Int, contentsId: Int) {
        // Each call swaps in a new LiveData scoped to the stored customer id, so observers on the
        // old instance stop getting updates; reload removes them and rebinds after this call.
        offlineData = AppDatabaseManager.instance.offlineEntityDao().loadOfflineLiveData(
            SharedPreferenceManager.pref.appCustomerId,
            productId,
            contentsId
        )
    }

    override fun observeForContentsDetailData(): MutableLiveData<ContentsDetailEntity> {
        return contentsDetailData
    }

    override fun observeForIsPreviousChapter(): MutableLiveData<Boolean> {
        return isPreviousChapter
    }

    override fun observeForIsNextChapter(): MutableLiveData<Boolean> {
        return isNextChapter
    }

    override fun observeForIsFavorite(): MutableLiveData<Boolean> {
        return isFavorite
    }

    override fun observeForOfflineData(): LiveData<OfflineEntity> {
        return offlineData
    }

    override fun getContentsDetail(productId: Int, contentsId: Int) {
        setLoading(true)
        // The coroutine does not reset loading; on error only the common error handler runs and no
        // detail is posted, and in both cases the click lock is released.
        GlobalScope.launch(Dispatchers.Main) {
            val entity = ContentsDetailApi().execute(productId, contentsId)
            if (entity.isError) {
                CommonApiErrorProcessUseCase(entity.status, entity.errorMessage).call()
            } else {
                this@ContentPresenter.contentsDetailData.value = entity.data
            }
            ClickManager.allowClick()
        }
    }

    /**
     * 目次情報の受け渡し
     */
    override fun setTableOfContents(tableOfContents: TableOfContentsEntity) {
        this.tableOfContentsList = tableOfContents.list
    }

    /**
     * 現在の章に合わせた目次情報の取得および章番号取得
     */
    override fun updateTableOfContents(productId: Int, contentsId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val entity = ContentsListByProductIdApi().execute(productId)
            if (entity.isError) {
                CommonApiErrorProcessUseCase(entity.status, entity.errorMessage).call()
            } else {
                val data = entity.data
                // If data or its list is null, nothing changes and the chapter index keeps its old
                // value.
                data?.list?.let { list ->
                    // 目次データを保持
                    tableOfContentsList = withContext(Dispatchers.Default) {
                        CreateTableOfContentsUseCase(list).call().list
                    }
                    checkChapterNumber(contentsId)
                }
            }
        }
    }

    /**
     * 目次情報から章番号を取得
     */
    override fun checkChapterNumber(contentsId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.Default) {
                // Takes the first entry whose contentsId matches; if none matches, the index keeps
                // its previous value.
                for (i in tableOfContentsList.indices) {
                    if (tableOfContentsList[i].contentsId == contentsId) {
                        tableOfContentsListNum = i
                        break
                    }
                }
            }
            // Runs after the scan and back on main, since LiveData.value must be set on the main
            // thread.
            checkChapter()
        }
    }

    override fun checkFavorite(productId: Int, contentsId: Int) {
        GlobalScope.launch (Dispatchers.Main) {
            val result = withContext(Dispatchers.IO) {
                AppDatabaseManager.instance.favoriteEntityDao().select(
                    SharedPreferenceManager.pref.appCustomerId,
                    productId,
                    contentsId)
            }
            // Any row found for this customer, product and content counts as a favorite.
            isFavorite.value = (result != null)
        }
    }

    override fun movePreviousChapter() {
        if (!isLoading()) {
            // ローディング中状態にする
            setLoading(true)
            // The index moves first, so reload and checkChapter read the new chapter's ids.
            tableOfContentsListNum--
            VideoPlayerManager.releasePlayer()
            reload()
            checkChapter()
        }
    }

    override fun moveNextChapter() {
        if (!isLoading()) {
            // ローディング中状態にする
            setLoading(true)
            tableOfContentsListNum++
            VideoPlayerManager.releasePlayer()
            reload()
            checkChapter()
        }
    }

    override fun addFavorite() {
        // The LiveData flips before the repository call, so the UI changes at once whatever the
        // call's outcome.
        isFavorite.value = true // UIを先に非同期で変化させる
        val contentsId = tableOfContentsList[tableOfContentsListNum].contentsId
        val productId = tableOfContentsList[tableOfContentsListNum].productId
        FavoriteRepository().addFavorite(
            SharedPreferenceManager.pref.appCustomerId,
            productId, contentsId)
    }

    override fun removeFavorite() {
        isFavorite.value = false // UIを先に非同期で変化させる
        val contentsId = tableOfContentsList[tableOfContentsListNum].contentsId
        val productId = tableOfContentsList[tableOfContentsListNum].productId
        FavoriteRepository().removeFavorite(
            SharedPreferenceManager.pref.appCustomerId,
            productId, contentsId)
    }

    override fun saveOffline() {
        val contentsId = tableOfContentsList[tableOfContentsListNum].contentsId
        val productId = tableOfContentsList[tableOfContentsListNum].productId
        SaveOfflineManager.save(
            SharedPreferenceManager.pref.appCustomerId,
            SharedPreferenceManager.pref.offlineMovieQuality,
            productId, contentsId)
    }

    override fun createDeleteOfflineActionSheet(context: Context) {
        val contentsId = tableOfContentsList[tableOfContentsListNum].contentsId
        val removeOfflineText = context.getString(R.string.removeOffline)
        // contentsId is captured when the sheet is built, so deletion targets that chapter even if
        // the index moves later; the screen is popped before the delete.
        val entity = ActionSheetItemEntity(removeOfflineText, true, {
            contentView.popSelf()
            SaveOfflineManager.delete(
                SharedPreferenceManager.pref.appCustomerId,
                contentsId
            )
        })
        contentView.showActionSheet(
            contentView.getContentTitle(),
            arrayListOf(entity)
        )
    }

    /**
     * リロード処理
     */
    private fun reload() {
        // Reload is reached only from a chapter move, which already set loading, so clicks are
        // unlocked here rather than after a network call.
        ClickManager.allowClick() // コントローラーのクリック不可を解除
        contentView.isReload = true // 動画再生準備中を表示

        // プレイヤー準備
        val contentsId = tableOfContentsList[tableOfContentsListNum].contentsId
        val productId = tableOfContentsList[tableOfContentsListNum].productId

        checkChapter()

        // リスナー破棄
        contentView.removeObserver()

        // オフライン済みか確認し、DBデータを見てリスナーを更新する
        checkOffline(productId, contentsId)
        // Must follow checkOffline, so the view observes the freshly created offlineData and not
        // the previous chapter's.
        contentView.setOfflineObserver(productId, contentsId)

        // お気に入り済みか確認する
        checkFavorite(productId, contentsId)
    }

    /**
     * 現在が先頭か最後かの判別
     */
    internal fun checkChapter() {
        // With 3 entries and index 2, previous is true and next is false; with 1 entry both are
        // false, and an empty list gives size - 1 = -1, so next is false.
        isPreviousChapter.value = tableOfContentsListNum > 0 // 先頭の場合は、前の章へ移動ボタンを無効にする
        isNextChapter.value = tableOfContentsListNum < tableOfContentsList.size - 1 // 最後の場合は、次の章へ移動ボタンを無効にする
    }
}
