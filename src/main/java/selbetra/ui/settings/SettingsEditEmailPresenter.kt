/*
 * Runs the email-change screen. On construction it registers itself as the view's presenter. It
 * loads the customer's current address into a LiveData that the view observes. It then validates a
 * new address and submits it. Both network calls run in GlobalScope coroutines on the main
 * dispatcher. Failed responses go first to CommonApiErrorProcessUseCase, and the view shows the
 * server message only when that call returns false. Both the validation-failure path and the
 * post-request path re-enable clicks and end loading.
 */
package selbetra.ui.settings

import android.util.Patterns

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.R
import selbetra.model.net.CustomerApi
import selbetra.model.net.EmailUpdateApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.ui.common.ClickManager

/**
 * Presenter
 */
class SettingsEditEmailPresenter(
    private val settingsEditEmailView: SettingsEditEmailContract.View
) : SettingsEditEmailContract.Presenter {

    // 現在のメールアドレス
    private val currentEmail: MutableLiveData<String> = MutableLiveData()

    init {
        // Assigning itself here lets the view call back into this presenter without any further
        // setup.
        settingsEditEmailView.presenter = this
    }

    /**
     * Returns the mutable holder itself, so observers see whatever getCurrentEmail later assigns.
     */
    override fun observeForCurrentEmail(): MutableLiveData<String> = currentEmail

    override fun getCurrentEmail() {

        GlobalScope.launch(Dispatchers.Main) {

            // 顧客情報の取得
            val response = CustomerApi().execute()

            // There is no else branch, so a non-error response with null data leaves currentEmail
            // unchanged.
            when {
                // The Boolean result of call() is ignored here, unlike in editEmail.
                response.isError -> CommonApiErrorProcessUseCase(
                    status = response.status,
                    errorMessage = response.errorMessage
                ).call()

                // メールアドレス未設定の場合は空文字
                response.data != null -> currentEmail.value = response.data?.customer_email ?: ""
            }
        }
    }

    /**
     * Both fields are checked before returning, so every invalid field gets its message at once.
     * For example, a blank password with newEmail "abc" shows validationEmpty and
     * validationEmailFormat together.
     */
    override fun editEmail(currentPassword: String, newEmail: String) {

        // バリデーションをクリア
        settingsEditEmailView.resetValidation()
        // ローディングを表示
        settingsEditEmailView.startLoading()

        // バリデーションエラーフラグ
        var validationError = false

        // PW
        if (currentPassword.isBlank()) {
            // 未入力の場合
            validationError = true
            settingsEditEmailView.showCurrentPasswordValidation(R.string.validationEmpty)
        }

        // 新しいメールアドレス
        if (newEmail.isBlank()) {
            // 未入力の場合
            validationError = true
            settingsEditEmailView.showNewEmailValidation(R.string.validationEmpty)

        } else if (!Patterns.EMAIL_ADDRESS.matcher(newEmail).matches()) {
            // 書式エラーの場合
            validationError = true
            settingsEditEmailView.showNewEmailValidation(R.string.validationEmailFormat)
        }

        // バリデーションエラーが発生している場合
        if (validationError) {
            // クリック可能化
            ClickManager.allowClick()
            // ローディングを非表示
            settingsEditEmailView.endLoading()

            // Returning before the launch means no request is sent while any field is invalid.
            return
        }

        GlobalScope.launch(Dispatchers.Main) {

            // メールアドレス変更
            val response = EmailUpdateApi().execute(
                currentPassword = currentPassword,
                newEmail = newEmail
            )

            // An error response takes precedence over data. If the response is neither an error
            // nor has data, neither branch runs, but clicks and loading are still restored below.
            when {

                response.isError -> {

                    // エラー共通処理
                    if (!CommonApiErrorProcessUseCase(
                            status = response.status,
                            errorMessage = response.errorMessage
                        ).call()
                    ) {
                        // バリデーションメッセージの表示
                        settingsEditEmailView.showApiValidation(message = response.errorMessage)
                    }
                }

                response.data != null -> {

                    // 完了ダイアログの表示
                    settingsEditEmailView.showCompleteDialog()
                }
            }

            // クリック可能化
            ClickManager.allowClick()
            // ローディングを非表示
            settingsEditEmailView.endLoading()
        }
    }
}
