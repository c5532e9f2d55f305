/*
 * Maps an API status code to common error handling. OK, no-return and validated statuses return
 * false without any UI, while every other status shows an error dialog and returns true. Each
 * dialog's button callback passes an ErrorType to ApiClient.setCommonError, so the follow-up
 * action happens only after the user taps the button.
 */
package selbetra.model.usecase

import selbetra.model.common.ApiStatus
import selbetra.model.common.ErrorType
import selbetra.model.net.ApiClient
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.DialogManager

class CommonApiErrorProcessUseCase(private val status : Int, private val errorMessage: String) {
    fun call() : Boolean{
        if (status == ApiStatus.STATUS_OK || status == ApiStatus.STATUS_NO_RETURN) {
            return false
        } else if (status == ApiStatus.STATUS_APP_VERSION_ERROR) {
            DialogManager.showErrorDialog("アプリバージョンエラー", errorMessage, "OK") {
                ApiClient.setCommonError(ErrorType.ERROR_TO_STORE)
            }
            return true
        } else if (status == ApiStatus.STATUS_MAINTENANCE) {
            DialogManager.showErrorDialog("メンテナンス", errorMessage, "終了") {
                ApiClient.setCommonError(ErrorType.ERROR_END)
            }
            return true
        } else if (status == ApiStatus.STATUS_VALIDATED) {
            return false
        } else if (status == ApiStatus.STATUS_TOKEN_EXPIRED || status == ApiStatus.STATUS_AUTHENTICATION_ERROR) {
            DialogManager.showErrorDialog("認証エラー", errorMessage, "ログアウト") {
                SharedPreferenceManager.resetCustomerInfo()
                ApiClient.setCommonError(ErrorType.ERROR_RESTART)
            }
            return true
        } else {
            DialogManager.showErrorDialog("エラー", errorMessage, "OK") {
            }
            return true
        }
    }
}
