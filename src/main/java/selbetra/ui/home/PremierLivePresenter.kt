/*
 * Fetches the premier live list and single-item detail in coroutines on the main dispatcher. The
 * list goes into LiveData that the view observes, and the detail is handed straight to the view's
 * completeLoadDetail. The init block registers this instance as the view's presenter.
 */
package selbetra.ui.home

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.PremierLiveListEntity
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.model.net.PremierLiveDetailApi
import selbetra.model.net.PremierLiveListApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase

class PremierLivePresenter(
    private val premierLiveView: PremierLiveContract.View
) : PremierLiveContract.Presenter {

    private val premierLiveListData = MutableLiveData<List<PremierLiveListItemEntity>>()

    init {
        premierLiveView.presenter = this
    }

    override fun observeForPremierLiveListData(): MutableLiveData<List<PremierLiveListItemEntity>> {
        return premierLiveListData
    }

    override fun getPremierLiveList() {
        // GlobalScope coroutines are not tied to any lifecycle, so a fetch still finishes after
        // the view is gone.
        GlobalScope.launch(Dispatchers.Main) {
            val api = PremierLiveListApi()
            val response = api.execute()
            if (response.isError) {
                // On error the observers get an empty list first, which clears the spinner and
                // shows the empty state, and the shared error handling runs afterwards.
                premierLiveListData.setValue(arrayListOf())
                CommonApiErrorProcessUseCase(response.status, response.errorMessage).call()
            } else {
                val data = response.data as PremierLiveListEntity?
                if (data?.list != null) {
                    val list: List<PremierLiveListItemEntity> = data.list
                    premierLiveListData.value = list
                } else {
                    // A null body or a null list is also published as empty, so the observer
                    // always receives a list.
                    premierLiveListData.value = listOf()
                }
            }
        }
    }

    override fun getDetail(productId: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            val api = PremierLiveDetailApi()
            val response = api.execute(productId)
            // The response's data is passed through without checking isError; the view treats null
            // as a failure.
            val detailEntity: PremierLiveListItemEntity? = response.data
            premierLiveView.completeLoadDetail(detailEntity)
        }
    }
}
