/*
 * Fetches the card list for a settlement dialog, publishes it through LiveData and keeps the card
 * the user chose. getCardList launches a coroutine on the main dispatcher and runs the card list
 * API. A response flagged isError goes to the common error use case. A payload the check use case
 * accepts is sorted and posted to cardListData. Any other payload shows an error dialog whose OK
 * action calls popSelf on the view. Observers see results only through observeForCardListData.
 */
package selbetra.ui.base

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.entity.net.ApiClientResponseEntity
import selbetra.model.entity.net.CardListItemEntity
import selbetra.model.entity.net.GmoCardListEntity
import selbetra.model.net.GmoCardListApi
import selbetra.model.usecase.CheckGetCardErrorUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.SortCardListUseCase
import selbetra.ui.common.DialogManager

open class BaseSettlementDialogPresenter(private val dialogView: BaseSettlementDialogContract.View) {
    private var cardListData: MutableLiveData<List<CardListItemEntity>> = MutableLiveData()

    /**
     * Selected card; it stays null until setCardInformation is called, because getCardList never
     * fills it.
     */
    private var cardInformation: CardListItemEntity? = null

    fun getCardInformation(): CardListItemEntity? = cardInformation

    fun setCardInformation(cardInformation: CardListItemEntity?) {
        this.cardInformation = cardInformation
    }

    fun observeForCardListData(): MutableLiveData<List<CardListItemEntity>> = cardListData

    fun getCardList() {
        GlobalScope.launch(Dispatchers.Main) {
            val response: ApiClientResponseEntity<GmoCardListEntity> = GmoCardListApi().execute()

            if (response.isError) {
                CommonApiErrorProcessUseCase(response.status, response.errorMessage).call()
                return@launch
            }

            val cardListEntity: GmoCardListEntity? = response.data

            if (CheckGetCardErrorUseCase(cardListEntity).call()) {
                // A null card_list is sorted and posted as an empty list, so observers still
                // receive a value.
                cardListData.value = SortCardListUseCase(cardListEntity!!.card_list ?: listOf()).call()
            } else {
                DialogManager.showErrorDialog("エラー", "決済情報の取得に失敗しました", "OK") {
                    dialogView.popSelf()
                }
            }
        }
    }
}
