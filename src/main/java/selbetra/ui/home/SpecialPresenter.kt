/*
 * Fetches the special product list and publishes it through one LiveData, which the view gets from
 * observeForSpecialProductData before calling getSpecialList. The coroutine runs on the main
 * dispatcher, so each outcome is set directly on the value, including the empty list used for
 * errors and missing data.
 */
package selbetra.ui.home

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.entity.net.ProductListItemEntity
import selbetra.model.entity.net.SpecialProgramPageListEntity
import selbetra.model.net.SpecialProgramPageApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase

/**
* SpecialContract.Presenterの実装クラス
 */
class SpecialPresenter(private val specialView: SpecialContract.View):
    SpecialContract.Presenter {
    private var specialProductData = MutableLiveData<List<ProductListItemEntity>>()

    init {
        specialView.presenter = this
    }

    override fun observeForSpecialProductData(): MutableLiveData<List<ProductListItemEntity>> {
        return specialProductData
    }

    /**
     * スペシャルリストを取得
     */
    override fun getSpecialList() {
        GlobalScope.launch(Dispatchers.Main){
            val specialProgramPageApi = SpecialProgramPageApi()
            val apiResult = specialProgramPageApi.execute()
            // APIエラーの場合
            if (apiResult.isError) {
                // An empty list is set before the shared error handling runs, so observers are
                // cleared rather than left showing the previous items.
                specialProductData.value = listOf()
                // 共通エラー時の処理
                CommonApiErrorProcessUseCase(
                    apiResult.status,
                    apiResult.errorMessage
                ).call()
            } else {
                // A null body or a null list both set an empty list and return from the coroutine
                // before the assignment below.
                val apiData = apiResult.data as SpecialProgramPageListEntity?
                val specialProductList: List<ProductListItemEntity> = apiData?.list ?: kotlin.run {
                    specialProductData.value = listOf()
                    return@launch
                }
                specialProductData.value = specialProductList
            }
        }
    }
}
