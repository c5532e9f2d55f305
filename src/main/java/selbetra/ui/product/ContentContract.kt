/*
 * Declares the view and presenter pair for a content screen. The view subscribes to detail and
 * offline data for a product and content id pair, and can pop itself or show an action sheet. The
 * presenter loads the detail, moves between chapters, adds or removes favorites, saves or deletes
 * offline copies and publishes each state as LiveData for the view to observe.
 */
package selbetra.ui.product

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.entity.TableOfContentsEntity
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.net.ContentsDetailEntity
import selbetra.ui.base.BaseView

interface ContentContract {

    interface View :
        BaseView<Presenter> {

        /**
         * Both observer setups take the same product and content id pair that the presenter's load
         * and check methods use.
         */
        fun setContentsDetailObserver(productId: Int, contentsId: Int)

        fun setOfflineObserver(productId: Int, contentsId: Int)

        /**
         * Set by the presenter and read back by the view.
         */
        var isReload: Boolean

        fun removeObserver()

        fun popSelf()

        fun getContentTitle(): String

        fun showActionSheet(contentName: String, menuList: List<ActionSheetItemEntity>)
    }

    interface Presenter {

        fun setLoading(isLoading: Boolean)

        fun isLoading(): Boolean

        fun setTableOfContents(contents: TableOfContentsEntity)

        fun moveNextChapter()

        fun movePreviousChapter()

        fun createDeleteOfflineActionSheet(context: Context)

        fun saveOffline()

        fun getContentsDetail(productId: Int, contentsId: Int)

        /**
         * Most state is handed out as MutableLiveData, so any holder can also post values; only
         * the offline data comes back as read-only LiveData.
         */
        fun observeForIsNextChapter(): MutableLiveData<Boolean>

        fun observeForIsPreviousChapter(): MutableLiveData<Boolean>

        fun observeForContentsDetailData(): MutableLiveData<ContentsDetailEntity>

        fun observeForOfflineData(): LiveData<OfflineEntity>

        fun observeForIsFavorite(): MutableLiveData<Boolean>

        fun addFavorite()

        fun removeFavorite()

        fun checkChapterNumber(contentsId: Int)

        fun updateTableOfContents(productId: Int, contentsId: Int)

        fun checkFavorite(productId: Int, contentsId: Int)

        fun checkOffline(productId: Int, contentsId: Int)
    }
}
