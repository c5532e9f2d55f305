/*
 * Pairs the premier live view with its presenter. The presenter loads the list, delivered through
 * the returned LiveData, and loads one product's detail, delivered to completeLoadDetail, possibly
 * as null.
 */
package selbetra.ui.home

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.ui.base.BaseView

interface PremierLiveContract {

    interface View : BaseView<Presenter> {
        fun completeLoadDetail(liveDetailEntity: PremierLiveListItemEntity?)
    }


    interface Presenter {
        fun getPremierLiveList()
        fun getDetail(productId: Int)
        fun observeForPremierLiveListData(): MutableLiveData<List<PremierLiveListItemEntity>>
    }
}
