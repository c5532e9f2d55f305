/*
 * Loads a product's sales page and publishes it through LiveData, which the view observes. On
 * failure it runs the shared API error handling and closes the view instead.
 */
package selbetra.ui.sales

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.SalesPageEntity
import selbetra.model.net.SalesPageApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase

class SalesPagePresenter(private val salesPageView: SalesPageContract.View) :
    SalesPageContract.Presenter {

    private var salesPageData: MutableLiveData<SalesPageEntity> = MutableLiveData()

    init {
        // Hooks this presenter into the view as soon as it is built.
        salesPageView.presenter = this
    }

    override fun observeForSalesPageData(): MutableLiveData<SalesPageEntity> {
        return salesPageData
    }

    override fun getSalesPageInfo(productId: Int) {
        // Runs on the main dispatcher, so the result can be set on LiveData directly through
        // value.
        GlobalScope.launch(Dispatchers.Main) {
            val salesPageApi = SalesPageApi()

            val apiResponse = salesPageApi.execute(productId)
            if (apiResponse.isError) {
                CommonApiErrorProcessUseCase(apiResponse.status, apiResponse.errorMessage).call()
                // エラー時は起動元へ戻る
                salesPageView.popSelf()
            } else {
                salesPageData.value = apiResponse.data
            }
        }
    }
}
