/*
 * Loads a customer's favorite products by reading their product ids from the local database, then
 * fetching the matching product details through ProductListApi. The outcome is published to a
 * LiveData the view observes. An empty list is set when there are no ids or the request fails, so
 * each completed load emits some list.
 */
package selbetra.ui.home

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.net.ProductListEntity
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.model.net.ProductListApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase

class FavoritePresenter(favoriteView: FavoriteContract.View): FavoriteContract.Presenter {

    private var favoriteData: MutableLiveData<List<ProductListItemEntity>> = MutableLiveData()
    private val favoriteView: FavoriteContract.View

    init {
        this.favoriteView = favoriteView
        favoriteView.presenter = this
    }

    override fun observeForFavoriteProductData(): MutableLiveData<List<ProductListItemEntity>> {
        return favoriteData
    }

    override fun getFavoriteList(appCustomerId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            // Only the database query runs on the IO dispatcher; the coroutine then resumes on
            // Main, where LiveData.value may be set directly.
            val productIdList = withContext(Dispatchers.IO) {
                AppDatabaseManager.instance.favoriteEntityDao().selectAllProductId(appCustomerId)
            }
            // No favorites: publish an empty list and skip the network request.
            if (productIdList.isEmpty()) {
                favoriteData.value = emptyList()
                return@launch
            }

            val result = ProductListApi().execute(productIdList)
            if (result.isError) {
                favoriteData.value = emptyList()
                CommonApiErrorProcessUseCase(result.status, result.errorMessage).call()
            } else {
                // A null payload is also published as an empty list.
                favoriteData.value = (result.data as ProductListEntity?)?.list ?: emptyList()
            }

        }
    }

}
