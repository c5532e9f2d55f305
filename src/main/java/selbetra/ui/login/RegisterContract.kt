/*
 * Declares the registration screen's view callbacks and the presenter's two actions: registering a
 * new member and updating a customer's email and password. In the shown presenter, toTop ends the
 * registration flow and popSelf ends the update flow.
 */
package selbetra.ui.login

import selbetra.ui.base.BaseView

@Suppress("UNUSED")
interface RegisterContract {

  interface View : BaseView<Presenter> {

    fun showEmailValidation(stringId: Int?)

    fun showPasswordValidation(stringId: Int?)

    fun showReenterPasswordValidation(stringId: Int?)

    fun showApiValidation(message: String)

    fun resetValidation()

    fun startLoading()

    fun endLoading()

    fun toTop()

    fun popSelf()
  }

  interface Presenter {

    fun register(uuid: String, email: String, password: String, reenterPassword: String)

    fun customerUpdate(email: String, password: String, reenterPassword: String)
  }
}
