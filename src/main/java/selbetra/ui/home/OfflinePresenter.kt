/*
 * Reads the offline products stored for the customer id in shared preferences and publishes them
 * as list items through LiveData. getOfflineList queries on the IO dispatcher, converts the rows
 * on Default, then sets the value on the main thread. The view observes the object returned by
 * observeForOfflineProductData. Each call starts its own coroutine in GlobalScope, so overlapping
 * calls each set the value when they finish.
 */
package selbetra.ui.home

import android.content.Context

import androidx.lifecycle.MutableLiveData

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.OfflineEntity
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.model.preference.SharedPreferenceManager

/**
 * オフライン画面Presenter
 */
class OfflinePresenter(private val offlineView: OfflineContract.View) : OfflineContract.Presenter {

    /**
     * Observers hold this one instance, and every load replaces the whole list.
     */
    private var offlineData = MutableLiveData<List<ProductListItemEntity>>()

    /**
     * The view is assigned here, so it never needs to set its own presenter.
     */
    init {
        // 画面(View)を設定
        offlineView.presenter = this
    }

    /**
     * オフライン情報を返す
     */
    override fun observeForOfflineProductData(): MutableLiveData<List<ProductListItemEntity>> {
        return offlineData
    }

    /**
     * オフライン商品一覧取得
     */
    override fun getOfflineList(context: Context) {
        GlobalScope.launch(Dispatchers.Main) {

            //　DBから情報を取得
            val offlineEntityList = withContext(Dispatchers.IO) {
                AppDatabaseManager.instance.offlineEntityDao().selectAllProduct(SharedPreferenceManager.pref.appCustomerId)
            }

            //　OfflineEntityからProductListItemEntityに　変換
            val offlineProductList = withContext(Dispatchers.Default) {
                convertOfflineEntityToProductListItem(context,offlineEntityList)
            }

            // Setting value must happen on the main thread, which the Dispatchers.Main launch
            // guarantees.
            offlineData.value = offlineProductList
        }
    }

    /**
     * Converts each row in order, and an empty result gives an empty list that the fragment shows
     * as the no-item panel. The thumbnail path is appended to filesDir as plain text with no
     * separator, so the stored path must begin with its own separator. The last three fields are
     * the same constants for every item.
     */
    private fun convertOfflineEntityToProductListItem(context: Context,offlineEntityList: List<OfflineEntity>): List<ProductListItemEntity> {

        val productListItemList: MutableList<ProductListItemEntity> = mutableListOf()

        for (index in offlineEntityList.indices) {

            // 変換
            val productListItemEntity = ProductListItemEntity(
                    offlineEntityList[index].productId,
                    offlineEntityList[index].productName,
                    File(context.filesDir.toString() + offlineEntityList[index].productThumbnailPath).toString(),
                    "1",
                    "0",
                    "0"
            )

            // リストに要素を追加
            productListItemList.add(productListItemEntity)
        }

        return productListItemList
    }
}
