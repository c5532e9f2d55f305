/*
 * Loads the user's saved cards for the settlement screen and runs a payment either with a saved
 * card or with a card typed into the form. The card list reaches the view through LiveData. The
 * view sets cardInformation, and that choice decides which path settlement takes. A typed card is
 * first validated, then encrypted off the main thread, then exchanged for a token. Every failure
 * ends loading, releases ClickManager and then either shows a dialog or hands off to
 * CommonApiErrorProcessUseCase.
 */
package selbetra.ui.sales

import android.content.Context

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.model.entity.net.CardListItemEntity
import selbetra.model.entity.net.GmoCardListEntity
import selbetra.model.entity.net.SettlementAndroidEntity
import selbetra.model.net.GmoCardListApi
import selbetra.model.net.GmoTokenApi
import selbetra.model.net.SettlementAndroidApi
import selbetra.model.usecase.CheckCardExpireUseCase
import selbetra.model.usecase.CheckCardNumberUseCase
import selbetra.model.usecase.CheckGetCardErrorUseCase
import selbetra.model.usecase.CheckGmoTokenApiErrorUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateEncryptedCardInfoUseCase
import selbetra.model.usecase.SortCardListUseCase
import selbetra.ui.common.ClickManager
import selbetra.ui.common.DialogManager

class SettlementPresenter(internal val settlementView: SettlementContract.View) : SettlementContract.Presenter {
    init {
        // Registering in init lets the view call back into this presenter as soon as the presenter
        // is constructed.
        settlementView.presenter = this
    }

    /**
     * Null means the user is entering a new card in the form. Non-null means a saved card was
     * picked, and settlement sends its number as the card index.
     */
    private var cardInformation: CardListItemEntity? = null

    override fun getCardInformation(): CardListItemEntity? = cardInformation

    override fun setCardInformation(cardInformation: CardListItemEntity?) {
        this.cardInformation = cardInformation
    }

    // カードリスト
    internal var cardListData: MutableLiveData<List<CardListItemEntity>> = MutableLiveData()

    /**
     * On a common API error this hands off and stops. On a valid result it publishes the sorted
     * list. Otherwise it shows a dialog whose OK closes this screen through popSelf.
     */
    override fun getCardList() {
        GlobalScope.launch(Dispatchers.Main) {
            // api実行
            val res = GmoCardListApi().execute()

            // コモンエラー判定
            if (res.isError) {
                // エラーの場合は共通エラー処理へ遷移
                CommonApiErrorProcessUseCase(res.status, res.errorMessage).call()
                return@launch
            }

            // データセット取得
            val data = res.data

            // エラーコードチェック
            val isValid = CheckGetCardErrorUseCase(data).call()

            if (isValid) {
                // 成功時
                cardListData.value = SortCardListUseCase(data!!.card_list ?: listOf()).call()
                return@launch
            } else {
                // エラー時はダイアログ表示
                DialogManager.showErrorDialog("エラー", "決済情報の取得に失敗しました", "OK") {
                    settlementView.popSelf()
                }
                return@launch
            }
        }
    }

    /**
     * The same LiveData instance is returned each time, so the view sees every list that
     * getCardList posts.
     */
    override fun observeForCardListData() = cardListData

    /**
     * Loading starts before the coroutine, and each return path below calls endLoading and
     * ClickManager.allowClick so the screen is never left locked.
     */
    override fun settlement(context: Context, productId: Int) {
        settlementView.startLoading()

        GlobalScope.launch(Dispatchers.Main) {
            var token: String? = null
            // Only one of these gets filled below, and the other is passed to SettlementAndroidApi
            // as null.
            var cardIndex: Int? = null

            // カードリストから選択した場合は選択されたインデックス、登録する場合はtokenをセットする
            cardInformation?.let {
                // 登録済みカードから決済処理をする場合
                cardIndex = it.number.toInt()
            } ?: run {
                // フォームで入力して登録後に決済する場合
                // 入力値
                val cardNumber = settlementView.getCardNumber()
                val cardExpireYear = settlementView.getCardExpireYear()
                val cardExpireMonth = settlementView.getCardExpireMonth()

                // ベースバリデーション判定
                val isError = isBaseValidated(cardNumber, cardExpireYear, cardExpireMonth)
                // NGならloading解除してvalidation判定
                if (isError) {
                    // Both validation messages may already be on screen, so unlocking here lets
                    // the user correct the input and retry.
                    ClickManager.allowClick()
                    settlementView.endLoading()
                    return@launch
                }

                // 有効期限設定
                val cardExpire = cardExpireYear + cardExpireMonth

                // カード情報による暗号文字列作成
                val creditInfo = withContext(Dispatchers.Default) {
                    // Encryption runs on Dispatchers.Default to keep this work off the main
                    // thread. The expiry is year text followed by month text, so "25" and "08"
                    // give "2508".
                    CreateEncryptedCardInfoUseCase(context, cardNumber, cardExpire).call()
                }

                // tokenを取得
                val tokenResponse = GmoTokenApi(context).getToken(creditInfo)

                // エラーコードチェック
                val isTokenValid = CheckGmoTokenApiErrorUseCase(tokenResponse).call()

                // The dialog's OK does nothing, which leaves the typed form in place for another
                // try.
                if(!isTokenValid) {
                    ClickManager.allowClick()
                    settlementView.endLoading()
                    // エラー判定
                    DialogManager.showErrorDialog("エラー", "カード情報を確認の上再度実行してください", "OK") {
                        // 何もしない
                    }
                    return@launch
                }

                // トークンをセット
                token = tokenResponse.tokenObject!!.token[0]

            }

            // 決済処理実行
            val response = SettlementAndroidApi().execute(productId, token, cardIndex)

            // isError covers a failed call. A successful call can still report is_error in its
            // body, and the else branch handles that case.
            if(response.isError) {
                // エラーの場合は共通エラー処理へ遷移
                settlementView.endLoading()
                CommonApiErrorProcessUseCase(response.status, response.errorMessage).call()
            } else {
                // エラーじゃない場合は決済結果を判定
                val entity = response.data
                settlementView.endLoading()
                if(entity == null || entity.is_error){
                    // A generic message is used when the body is missing or carries no
                    // error_message.
                    val message = entity?.error_message ?: "決済処理に失敗しました"
                    DialogManager.showErrorDialog("決済エラー", message, "OK") {}
                }else{
                    settlementView.showCompleteDialog()
                }
            }

            // This is reached after both branches, so the click lock is released once the result
            // has been handled.
            ClickManager.allowClick()
        }
    }

    /**
     * Both checks always run, so the card number and expiry messages can appear together. The
     * result is true when at least one check fails.
     */
    private fun isBaseValidated(
        cardNumber: String, cardExpireYear: String, cardExpireMonth: String
    ): Boolean {
        var isError = false

        if (!CheckCardNumberUseCase(cardNumber).call()) {
            settlementView.showCardValidation()
            isError = true
        }

        if (!CheckCardExpireUseCase(cardExpireYear, cardExpireMonth).call()) {
            settlementView.showExpireValidation()
            isError = true
        }

        return isError
    }
}
