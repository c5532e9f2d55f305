/*
 * Pairs the special-products view with a presenter that fetches the product list and exposes it as
 * LiveData.
 */
package selbetra.ui.home

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.ui.base.BaseView

interface SpecialContract{
    interface View: BaseView<Presenter>
    interface Presenter{
        fun observeForSpecialProductData(): MutableLiveData<List<ProductListItemEntity>>
        fun getSpecialList()
    }
}
