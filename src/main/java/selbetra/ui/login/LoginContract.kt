/*
 * Declares the login screen's view callbacks and its single presenter action. The view holds its
 * presenter through BaseView, and the presenter drives the validation messages and the loading
 * state.
 */
package selbetra.ui.login

import selbetra.ui.base.BaseView

@Suppress("UNUSED")
interface LoginContract {

  interface View : BaseView<Presenter> {

    fun showEmailValidation(stringId: Int?)

    fun showPasswordValidation(stringId: Int?)

    fun showApiValidation(message: String)

    fun resetValidation()

    fun startLoading()

    fun endLoading()

    fun toTop()
  }

  interface Presenter {

    fun login(uuid: String, email: String, password: String)
  }
}
