/*
 * Charges for a premier comment and posts it once payment succeeds. A saved card is charged by its
 * id; otherwise the typed card fields are validated, encrypted and exchanged for a GMO token.
 * Price plus token or card id then goes to the settlement API. On success the live comment is
 * created and the dialog closes; on failure an error is shown and loading ends. The presenter
 * registers itself on the view at construction, and every return path re-enables clicks through
 * ClickManager.
 */
package selbetra.ui.common

import android.content.Context

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import selbetra.model.common.PremierCommentValues
import selbetra.model.entity.CreateLiveCommentEntity
import selbetra.model.entity.net.CardListItemEntity
import selbetra.model.entity.net.GmoTokenApiEntity
import selbetra.model.entity.net.SettlementAndroidEntity
import selbetra.model.net.GmoTokenApi
import selbetra.model.net.PremierCommentSettlementAndroidApi
import selbetra.model.usecase.CheckCardExpireUseCase
import selbetra.model.usecase.CheckCardNumberUseCase
import selbetra.model.usecase.CheckGmoTokenApiErrorUseCase
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.model.usecase.CreateEncryptedCardInfoUseCase
import selbetra.model.usecase.CreateLiveCommentUseCase
import selbetra.ui.base.BaseSettlementDialogPresenter
import selbetra.ui.product.PremierCommentSettlementDialogContract

/*
 * コメント決済
 */
class PremierCommentSettlementDialogPresenter(private val dialogView: PremierCommentSettlementDialogContract.View)
    : BaseSettlementDialogPresenter(dialogView), PremierCommentSettlementDialogContract.Presenter {

    init {
        dialogView.presenter = this
    }

    override fun settlement(context: Context, entity: CreateLiveCommentEntity, value: PremierCommentValues) {
        dialogView.startSettlementLoading()
        // The coroutine runs on Main so view and dialog calls stay on the UI thread; only the
        // encryption step moves to Default.
        GlobalScope.launch(Dispatchers.Main) {

            val price = value.price
            var token: String? = null
            var cardId: Int? = null

            // カード情報取得
            val savedCardInfo: CardListItemEntity? = getCardInformation()
            if (savedCardInfo != null) {
                // With a saved card the number field is parsed as an Int card id and token stays
                // null, so the typed fields are neither read nor validated.
                cardId = savedCardInfo.number.toInt()
            } else {
                val cardNumber = dialogView.getCardNumber()
                val cardExpireYear = dialogView.getCardExpireYear()
                val cardExpireMonth = dialogView.getCardExpireMonth()

                // バリデーションチェック
                val hasValidationError = isBaseValidated(cardNumber, cardExpireYear, cardExpireMonth)

                // １つでも失敗したらエラーメッセージを表示して処理終了
                if (hasValidationError) {
                    // Clicks are re-enabled here because the early return skips the allowClick at
                    // the end.
                    ClickManager.allowClick()
                    dialogView.endSettlementLoading()
                    return@launch
                }

                // GMO Token を取得
                val expireDate: String = cardExpireYear + cardExpireMonth
                val encryptedCardInfo = withContext(Dispatchers.Default) {
                    CreateEncryptedCardInfoUseCase(context, cardNumber, expireDate).call()
                }

                val tokenEntity: GmoTokenApiEntity = GmoTokenApi(context).getToken(encryptedCardInfo)
                if (!CheckGmoTokenApiErrorUseCase(tokenEntity).call()) {
                    ClickManager.allowClick()
                    dialogView.endSettlementLoading()
                    DialogManager.showErrorDialog("エラー",
                            "カード情報を確認の上再度実行してください","OK") {
                    }
                    return@launch
                }
                // Only the first token returned is used; a success result is assumed to carry a
                // non-null token object.
                token = tokenEntity.tokenObject!!.token[0]

            }

            // Exactly one of token and cardId is non-null, depending on which card branch ran.
            val response = PremierCommentSettlementAndroidApi()
                    .execute(price,token,cardId)
            if (response.isError) {
                CommonApiErrorProcessUseCase(response.status, response.errorMessage).call()
                dialogView.endSettlementLoading()
            } else {
                val data = response.data as SettlementAndroidEntity?
                if (data != null && !data.is_error) {
                    CreateLiveCommentUseCase(context,entity).call()
                    dialogView.endSettlementLoading()
                    dialogView.hideActionSheet()
                    dialogView.popSelf()
                } else {
                    // A null body still lands here and shows the error dialog with an empty
                    // message.
                    val errorMessage: String = data?.error_message ?: ""
                    DialogManager.showErrorDialog("決済エラー",
                            errorMessage,"OK") {
                    }
                    dialogView.endSettlementLoading()
                }
            }
            ClickManager.allowClick()
        }
    }

    // カード番号・有効期限のチェック。エラーがあれば true を返す
    private fun isBaseValidated(cardNumber: String, cardExpireYear: String, cardExpireMonth: String): Boolean {
        // Both use cases are always called rather than stopping at the first failure, so every
        // failing field gets its own message.
        var hasError = false
        if (!CheckCardNumberUseCase(cardNumber).call()) {
            dialogView.showCardValidation()
            hasError = true
        }
        if (!CheckCardExpireUseCase(cardExpireYear, cardExpireMonth).call()) {
            dialogView.showExpireValidation()
            hasError = true
        }
        return hasError
    }

}
