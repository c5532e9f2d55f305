package selbetra.model.usecase

import selbetra.model.common.ErrorType
import selbetra.model.net.ApiClient
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.DialogManager

class CommonApiErrorProcessUseCase(private val status : Int, private val errorMessage: String) {
    /**
     * True means a dialog was shown and the caller should stop; false leaves handling to the
     * caller.
     */
    fun call() : Boolean{
        if (status == 200 || status == 204) {
            return false
        } else if (status == 426) {
            DialogManager.showErrorDialog("アプリバージョンエラー", errorMessage, "OK") {
                ApiClient.setCommonError(ErrorType.ERROR_TO_STORE)
            }
            return true
        } else if (status == 503) {
            DialogManager.showErrorDialog("メンテナンス", errorMessage, "終了") {
                ApiClient.setCommonError(ErrorType.ERROR_END)
            }
            return true
        } else if (status == 400) {
            return false
        } else if (status == 440 || status == 401) {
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
