/*
 * Pairs the view and presenter for the offline list screen: the presenter loads the list given a
 * Context and exposes products as observable LiveData.
 */
package selbetra.ui.home

import android.content.Context
import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.ui.base.BaseView

/**
 * オフライン一覧画面のMVP
 */
interface OfflineContract {

    interface View : BaseView<Presenter>

    interface Presenter {
        //プロダクトリストのLiveData
        fun observeForOfflineProductData(): MutableLiveData<List<ProductListItemEntity>>

        //オフライン一覧取得
        fun getOfflineList(context: Context)
    }
}
