/*
 * Shows the login form and hands the entered email and password to its presenter, which calls back
 * through the LoginContract.View methods to show validation messages, toggle loading and move on
 * to the top screen. Views are looked up once in onCreateView and kept in lateinit fields the
 * callbacks use. Every tap that logs in or navigates forward first passes
 * ClickManager.checkClickable.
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
 * ログイン画面のフラグメント
 */
class LoginFragment : Fragment(), LoginContract.View {
  // presenter
  override var presenter: LoginContract.Presenter = LoginPresenter(this)

  // レイアウト
  private lateinit var emailInput: EditText
  /**
   * These view fields are assigned only in onCreateView; a View callback that arrives before that
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var passwordInput: EditText
  private lateinit var emailValidation: TextView
  private lateinit var passwordValidation: TextView
  private lateinit var apiValidation: TextView
  private lateinit var loginButton: Button
  private lateinit var loading: ProgressBar

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View? {
    FirebaseManager.setScreen("ログイン", this.javaClass.simpleName)
    // Runs on every view creation, before any listener that calls checkClickable is attached.
    ClickManager.allowClick()
    val view = inflater.inflate(R.layout.fragment_login, container, false)
    view.findViewById<LinearLayout>(R.id.loginHeader).apply {
      findViewById<TextView>(R.id.titleText).text = getString(R.string.launchLogin)
      findViewById<TextView>(R.id.leftText).apply {
        text = getString(R.string.close)
        visibility = View.VISIBLE
        // Close leaves through navigateUp, so the back stack decides where the user lands.
        setOnClickListener { findNavController().navigateUp() }
      }
    }
    emailInput = view.findViewById(R.id.loginEmail)
    passwordInput = view.findViewById(R.id.loginPassword)
    emailValidation = view.findViewById(R.id.loginEmailValidation)
    passwordValidation = view.findViewById(R.id.loginPasswordValidation)
    apiValidation = view.findViewById(R.id.loginApiValidation)
    loading = view.findViewById(R.id.loginLoading)
    loginButton = view.findViewById<Button>(R.id.loginButton).apply {
      setOnClickListener {
        if (ClickManager.checkClickable()) {
          // A new random UUID string is made for each login attempt and passed ahead of the email
          // and password, which are read as plain text at the moment of the tap.
          presenter.login(
            UUID.randomUUID().toString(),
            emailInput.text.toString(),
            passwordInput.text.toString()
          )
        }
      }
    }
    view.findViewById<TextView>(R.id.loginToRegister).setOnClickListener {
      if (ClickManager.checkClickable()) findNavController().navigate(R.id.actionLoginToRegister)
    }
    view.findViewById<TextView>(R.id.loginToPasswordReminder).setOnClickListener {
      if (ClickManager.checkClickable()) findNavController().navigate(R.id.actionLoginToPasswordReminder)
    }
    return view
  }

  override fun showEmailValidation(stringId: Int?) = showFormValidation(emailInput, emailValidation, stringId)

  override fun showPasswordValidation(stringId: Int?) = showFormValidation(passwordInput, passwordValidation, stringId)

  override fun showApiValidation(message: String) = showApiMessage(apiValidation, message)

  /**
   * Passing null to each helper clears its message, so all three validation areas are emptied
   * together.
   */
  override fun resetValidation() {
    showEmailValidation(null)
    showPasswordValidation(null)
    showApiMessage(apiValidation, null)
  }

  /**
   * startLoading and endLoading call the same helper with the progress bar and login button and
   * differ only in the flag.
   */
  override fun startLoading() = showFormLoading(loading, loginButton, true)

  override fun endLoading() = showFormLoading(loading, loginButton, false)

  override fun toTop() {
    // Uses the login-to-top action, so the navigation graph decides what stays on the back stack.
    findNavController().navigate(R.id.actionLoginToTop)
  }
}
