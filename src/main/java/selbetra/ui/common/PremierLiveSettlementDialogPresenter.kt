/*
 * Runs a premier live purchase from the dialog. It uses stored card data from getCardInformation
 * when present; otherwise it validates the typed card, encrypts it off the main thread and
 * exchanges it for a token through GmoTokenApi. SettlementAndroidApi then gets the product id plus
 * the token or the stored number, and the view shows either completion or an error dialog. Every
 * exit path re-enables clicks through ClickManager.
 */
package selbetra.ui.common

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.model.entity.net.SettlementAndroidEntity
import selbetra.model.net.GmoTokenApi
import selbetra.model.net.SettlementAndroidApi
import selbetra.model.usecase.CheckCardExpireUseCase
import selbetra.model.usecase.CheckCardNumberUseCase
import selbetra.model.usecase.CheckGmoTokenApiErrorUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateEncryptedCardInfoUseCase
import selbetra.ui.base.BaseSettlementDialogPresenter
import selbetra.ui.home.PremierLiveSettlementDialogContract

/**
 * プレミアライブ決済用の Presenter クラス
 */
class PremierLiveSettlementDialogPresenter(
    val dialogView: PremierLiveSettlementDialogContract.View
) : BaseSettlementDialogPresenter(dialogView), PremierLiveSettlementDialogContract.Presenter {

    init {
        // Registers this presenter on the view at construction, so the view's calls reach it
        // before any settlement starts.
        dialogView.presenter = this
    }

    override fun settlement(context: Context, productId: Int) {
        dialogView.startSettlementLoading()
        // The coroutine runs on Main so view updates and dialogs happen on the UI thread; only
        // encryption moves to Default.
        GlobalScope.launch(Dispatchers.Main) {
            val entity = getCardInformation()
            val number = entity?.number?.toInt()
            // With stored card data, token stays null and number comes from that data; otherwise
            // number is null and token is filled from the token response.
            var token: String? = null
            if (entity == null) {
                val cardNumber = dialogView.getCardNumber()
                val cardExpireYear = dialogView.getCardExpireYear()
                val cardExpireMonth = dialogView.getCardExpireMonth()
                // isBaseValidated returns true when any check failed, so this branch aborts after
                // the view has shown the matching validation messages.
                if (isBaseValidated(
                        cardNumber,
                        cardExpireYear,
                        cardExpireMonth
                    )
                ) {
                    ClickManager.allowClick()
                    dialogView.endSettlementLoading()
                    return@launch
                }
                // Year and month strings are joined as they are, e.g. year "2025" and month "03"
                // give "202503".
                val cardExpire = cardExpireYear + cardExpireMonth
                val encryptedCardInfo = withContext(Dispatchers.Default) {
                    val useCase = CreateEncryptedCardInfoUseCase(
                        context,
                        cardNumber,
                        cardExpire
                    )
                    useCase.call()
                }
                val api = GmoTokenApi(context)
                val tokenResponse = api.getToken(encryptedCardInfo)
                val errorUseCase =
                    CheckGmoTokenApiErrorUseCase(tokenResponse)
                // call() returning false means the token response cannot be used, so loading ends
                // and a fixed message asks the user to check the card.
                if (!errorUseCase.call()) {
                    ClickManager.allowClick()
                    dialogView.endSettlementLoading()
                    val message = "カード情報を確認の上再度実行してください"
                    DialogManager.showErrorDialog(
                        "エラー",
                        message,
                        "OK", {})
                    return@launch
                }
                // Reached only after the error check passed, so tokenObject is treated as present;
                // only the first token in the list is sent.
                val entityObject = tokenResponse.tokenObject!!
                token = entityObject.token[0]
            }
            val response = SettlementAndroidApi()
                .execute(
                    productId,
                    token,
                    number
                )
            // Request or status errors go to the shared error handler, while errors reported
            // inside a returned body are shown in a dialog below; a null body shows that dialog
            // with an empty message.
            if (response.isError) {
                CommonApiErrorProcessUseCase(
                    response.status,
                    response.errorMessage
                ).call()
                dialogView.endSettlementLoading()
            } else {
                val result: SettlementAndroidEntity? = response.data
                if (result == null || result.is_error) {
                    val errorMessage = result?.error_message ?: ""
                    DialogManager.showErrorDialog(
                        "決済エラー",
                        errorMessage,
                        "OK", {})
                    dialogView.endSettlementLoading()
                } else {
                    dialogView.completeSettlement()
                }
            }
            // Re-enables clicks after every API outcome; the earlier aborts call it themselves
            // because they return before reaching here.
            ClickManager.allowClick()
        }
    }

    /**
     * カード番号が未入力であったり、有効期限が切れているなどのエラーが出ていないかを判別するメソッド
     */
    private fun isBaseValidated(
        cardNumber: String,
        cardExpireYear: String,
        cardExpireMonth: String
    ): Boolean {
        // Both checks always run even when the first fails, so the view can show card and expiry
        // messages together; the result is true when either check failed.
        var isError = false
        val checkCardNumberUseCase =
            CheckCardNumberUseCase(cardNumber)
        val isCheckedCardNumber = checkCardNumberUseCase.call()
        if (!isCheckedCardNumber) {
            dialogView.showCardValidation()
            isError = true
        }
        val checkCardExpireUseCase =
            CheckCardExpireUseCase(cardExpireYear, cardExpireMonth)
        val isCheckedCardExpire = checkCardExpireUseCase.call()
        if (!isCheckedCardExpire) {
            dialogView.showExpireValidation()
            isError = true
        }
        return isError
    }
}
