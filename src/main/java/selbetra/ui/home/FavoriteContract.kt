/*
 * Pairs the favorites screen with its presenter: the view observes favorite-product LiveData,
 * which the presenter refills for a given customer id.
 */
package selbetra.ui.home

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.ui.base.BaseView

interface FavoriteContract {

    interface View: BaseView<Presenter> {

    }

    interface Presenter {
        fun observeForFavoriteProductData(): MutableLiveData<List<ProductListItemEntity>>
        fun getFavoriteList(appCustomerId: Int)
    }
}
