/*
 * Pairs a sales-page view with its presenter. The presenter fetches page info by product id and
 * exposes the result as LiveData of SalesPageEntity, and the view can leave the page through
 * popSelf.
 */
package selbetra.ui.sales

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.net.SalesPageEntity
import selbetra.ui.base.BaseView

interface SalesPageContract {
    interface View: BaseView<Presenter> {
        /**
         * 販売ページから戻る
         */
        fun popSelf()
    }

    interface Presenter {

        /**
         * 販売ページの情報を取得
         * @param productId 販売情報を取得する商品のID
         */
        fun getSalesPageInfo(productId: Int)

        /**
         * 販売ページの情報を購読する
         * @return MutableLiveData<SalesPageEntity> 販売ページのLiveData
         */
        fun observeForSalesPageData(): MutableLiveData<SalesPageEntity>
    }
}
