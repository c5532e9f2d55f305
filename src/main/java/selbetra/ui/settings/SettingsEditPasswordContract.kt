/*
 * Pairs the password-change presenter, which exposes a single edit action, with a view that offers
 * the loading, per-field validation, server-message and completion callbacks the presenter drives.
 */
package selbetra.ui.settings

import selbetra.ui.base.BaseView

/**
 * Contract
 */
interface SettingsEditPasswordContract {

    /**
     * Presenter
     */
    interface Presenter {

        fun editPassword(currentPassword: String, newPassword: String)
    }

    /**
     * View
     */
    interface View : BaseView<Presenter> {

        fun startLoading()
        fun endLoading()
        fun showCurrentPasswordValidation(stringId: Int?)
        fun showNewPasswordValidation(stringId: Int?)
        fun resetValidation()
        fun showApiValidation(message: String)
        fun showCompleteDialog()
    }
}
