/*
 * Handles the password-change screen and registers itself as the view's presenter when
 * constructed. editPassword only checks that both fields are non-blank and applies no format check
 * to the new password. It then sends the change in a GlobalScope coroutine on the main dispatcher.
 * Error handling is delegated to CommonApiErrorProcessUseCase, and the view shows the server
 * message only when that call returns false. Clicks are re-enabled and loading ends both on the
 * validation-failure path and after the response is processed.
 */
package selbetra.ui.settings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.R
import selbetra.model.net.PasswordUpdateApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.ui.common.ClickManager

/**
 * Presenter
 */
class SettingsEditPasswordPresenter(
    private val settingsEditPasswordView: SettingsEditPasswordContract.View
) : SettingsEditPasswordContract.Presenter {

    init {
        // Assigning itself here lets the view call back into this presenter.
        settingsEditPasswordView.presenter = this
    }

    override fun editPassword(currentPassword: String, newPassword: String) {

        // バリデーションをクリア
        settingsEditPasswordView.resetValidation()
        // ローディングを表示
        settingsEditPasswordView.startLoading()

        // バリデーションエラーフラグ
        var validationError = false

        // 現在のパスワード
        if (currentPassword.isBlank()) {
            // 未入力の場合
            validationError = true
            settingsEditPasswordView.showCurrentPasswordValidation(R.string.validationEmpty)
        }

        // 新しいパスワード
        if (newPassword.isBlank()) {
            // 未入力の場合
            validationError = true
            // The checks do not depend on each other, so two blank fields produce two
            // validationEmpty messages in one call.
            settingsEditPasswordView.showNewPasswordValidation(R.string.validationEmpty)
        }

        // バリデーションエラーが発生している場合
        if (validationError) {
            // クリック可能化
            ClickManager.allowClick()
            // ローディングを非表示
            settingsEditPasswordView.endLoading()

            // Returning before the launch means no request is sent while any field is blank.
            return
        }

        GlobalScope.launch(Dispatchers.Main) {

            // パスワード変更
            val response = PasswordUpdateApi().execute(
                currentPassword = currentPassword,
                newPassword = newPassword
            )

            // There is no else branch. A non-error response without data shows no dialog, but the
            // steps after this block still restore clicks and hide loading.
            when {

                response.isError -> {

                    // エラー共通処理
                    if (!CommonApiErrorProcessUseCase(
                            status = response.status,
                            errorMessage = response.errorMessage
                        ).call()
                    ) {
                        // バリデーションメッセージの表示
                        settingsEditPasswordView.showApiValidation(message = response.errorMessage)
                    }
                }

                response.data != null -> {

                    // 完了ダイアログの表示
                    settingsEditPasswordView.showCompleteDialog()
                }
            }

            // クリック可能化
            ClickManager.allowClick()
            // ローディングを非表示
            settingsEditPasswordView.endLoading()
        }
    }
}
