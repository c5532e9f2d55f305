/*
 * Builds the member registration form and hands its input to RegisterContract.Presenter, which
 * calls back through the View methods below to mark fields, show server messages, toggle loading
 * and navigate. onCreateView reads the isFromLogin argument once, inflates the layout, fills the
 * lateinit view fields and wires the register button. The presenter must not call a show, reset or
 * loading method before onCreateView has run, because each of those methods reads one of these
 * fields. The register path alone passes a freshly generated random UUID string ahead of the three
 * typed values.
 */
package selbetra.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import java.util.UUID
import selbetra.R
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.util.showApiMessage
import selbetra.ui.util.showFormLoading
import selbetra.ui.util.showFormValidation

/**
 * 会員登録画面のフラグメント
 *
 * Argument isFromLogin: true registers a new member (then top); false turns the signed-in guest
 * into a member (then back).
 */
class RegisterFragment : Fragment(), RegisterContract.View {
  // presenter
  override var presenter: RegisterContract.Presenter = RegisterPresenter(this)

  // レイアウト
  private lateinit var emailInput: EditText
  private lateinit var passwordInput: EditText
  private lateinit var reenterPasswordInput: EditText
  private lateinit var emailValidation: TextView
  private lateinit var passwordValidation: TextView
  private lateinit var reenterPasswordValidation: TextView
  private lateinit var apiValidation: TextView
  private lateinit var registerButton: Button
  private lateinit var loading: ProgressBar

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    FirebaseManager.setScreen("会員登録", this.javaClass.simpleName)
    ClickManager.allowClick()
    // requireArguments() throws IllegalStateException when the fragment has no arguments at all.
    // With a Bundle that lacks this key, getBoolean returns false, so the button takes the
    // customerUpdate path.
    val isFromLogin = requireArguments().getBoolean(ARG_IS_FROM_LOGIN)
    val view = inflater.inflate(R.layout.fragment_register, container, false)
    view.findViewById<LinearLayout>(R.id.registerHeader).apply {
      findViewById<TextView>(R.id.titleText).text = getString(R.string.titleRegister)
      findViewById<TextView>(R.id.leftText).apply {
        text = getString(R.string.close)
        visibility = View.VISIBLE
        // The close text navigates up directly on each tap, without consulting ClickManager.
        setOnClickListener { findNavController().navigateUp() }
      }
    }
    emailInput = view.findViewById(R.id.registerEmail)
    passwordInput = view.findViewById(R.id.registerPassword)
    reenterPasswordInput = view.findViewById(R.id.registerReenterPassword)
    emailValidation = view.findViewById(R.id.registerEmailValidation)
    passwordValidation = view.findViewById(R.id.registerPasswordValidation)
    reenterPasswordValidation = view.findViewById(R.id.registerReenterPasswordValidation)
    apiValidation = view.findViewById(R.id.registerApiValidation)
    loading = view.findViewById(R.id.registerLoading)
    registerButton = view.findViewById<Button>(R.id.registerButton).apply {
      setOnClickListener {
        // A tap reaches the presenter only when ClickManager.checkClickable() returns true.
        // allowClick() was called just before this listener was set.
        if (!ClickManager.checkClickable()) return@setOnClickListener
        val email = emailInput.text.toString()
        val password = passwordInput.text.toString()
        val reenterPassword = reenterPasswordInput.text.toString()
        if (isFromLogin) {
          // A new UUID is drawn on every tap, so two taps send two different identifiers. The
          // three text values are passed untrimmed and may be empty.
          presenter.register(UUID.randomUUID().toString(), email, password, reenterPassword)
        } else {
          presenter.customerUpdate(email, password, reenterPassword)
        }
      }
    }
    return view
  }

  /**
   * A null id clears the field's mark and hides its message. A string id marks the field and shows
   * that string.
   */
  override fun showEmailValidation(stringId: Int?) = showFormValidation(emailInput, emailValidation, stringId)

  override fun showPasswordValidation(stringId: Int?) = showFormValidation(passwordInput, passwordValidation, stringId)

  override fun showReenterPasswordValidation(stringId: Int?) =
    showFormValidation(reenterPasswordInput, reenterPasswordValidation, stringId)

  /**
   * The message here is never null. resetValidation hides the message by calling showApiMessage
   * with null directly.
   */
  override fun showApiValidation(message: String) = showApiMessage(apiValidation, message)

  /**
   * Clears all three field marks and the server message in one call.
   */
  override fun resetValidation() {
    showEmailValidation(null)
    showPasswordValidation(null)
    showReenterPasswordValidation(null)
    showApiMessage(apiValidation, null)
  }

  /**
   * While loading, the spinner shows and the register button is disabled, so no second request can
   * come from the button until endLoading.
   */
  override fun startLoading() = showFormLoading(loading, registerButton, true)

  override fun endLoading() = showFormLoading(loading, registerButton, false)

  override fun toTop() {
    // Used after a new registration; popSelf below returns to the previous screen instead.
    findNavController().navigate(R.id.actionRegisterToTop)
  }

  override fun popSelf() {
    findNavController().popBackStack()
  }

  companion object {
    const val ARG_IS_FROM_LOGIN = "isFromLogin"
  }
}
