/*
 * Declares the email-change contract: the presenter takes the current password and new email in
 * editEmail and publishes the current email as LiveData, while the view shows per-field validation
 * by string resource id, API messages, loading state and a completion dialog.
 */
package selbetra.ui.settings

import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import selbetra.ui.base.BaseView

interface SettingsEditEmailContract {
    interface View : BaseView<Presenter> {

        fun showCurrentPasswordValidation(@StringRes stringId: Int?)

        fun showNewEmailValidation(@StringRes stringId: Int?)

        fun showApiValidation(message: String)

        fun showCompleteDialog()

        fun resetValidation()

        fun startLoading()

        fun endLoading()

    }

    interface Presenter {
        fun editEmail(currentPassword: String, newEmail: String)

        fun getCurrentEmail()

        fun observeForCurrentEmail(): MutableLiveData<String>
    }
}
