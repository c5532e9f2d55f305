/*
 * Runs the change-password form: the current and new passwords go to
 * SettingsEditPasswordContract.Presenter, which answers through the View methods here.
 * onCreateView fills the lateinit fields that every show, reset and loading method reads, so it
 * must run before the presenter calls back. Unlike the change-email screen, nothing is requested
 * when the screen opens. A link leads to the password reminder, and a successful change ends in a
 * dialog that can't be cancelled and whose OK navigates up.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.util.showApiMessage
import selbetra.ui.util.showFormLoading
import selbetra.ui.util.showFormValidation

/**
 * パスワード変更画面のフラグメント
 */
class SettingsEditPasswordFragment : Fragment(), SettingsEditPasswordContract.View {
    override var presenter: SettingsEditPasswordContract.Presenter = SettingsEditPasswordPresenter(this)

    private lateinit var currentPasswordInput: EditText
    private lateinit var newPasswordInput: EditText
    private lateinit var currentPasswordValidation: TextView
    private lateinit var newPasswordValidation: TextView
    private lateinit var apiValidation: TextView
    private lateinit var loading: ProgressBar
    private lateinit var saveButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FirebaseManager.setScreen("パスワード変更", javaClass.simpleName)
        // Called before any listener is wired, so every tap on this screen meets the ClickManager
        // gate in whatever state allowClick() leaves it.
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_settings_edit_password, container, false)
        view.findViewById<LinearLayout>(R.id.settingsEditPasswordHeader).apply {
            findViewById<TextView>(R.id.titleText).text = getString(R.string.titleEditPassword)
            findViewById<FrameLayout>(R.id.backButtonArea).apply {
                visibility = View.VISIBLE
                // Back goes through the same ClickManager gate as the save button and the reminder
                // link.
                setOnClickListener { if (ClickManager.checkClickable()) findNavController().navigateUp() }
            }
        }
        currentPasswordInput = view.findViewById(R.id.editPasswordCurrentPassword)
        newPasswordInput = view.findViewById(R.id.editPasswordNewPassword)
        currentPasswordValidation = view.findViewById(R.id.editPasswordCurrentPasswordValidation)
        newPasswordValidation = view.findViewById(R.id.editPasswordNewPasswordValidation)
        apiValidation = view.findViewById(R.id.editPasswordApiValidation)
        loading = view.findViewById(R.id.editPasswordLoading)
        saveButton = view.findViewById<Button>(R.id.editPasswordButton).apply {
            setOnClickListener {
                if (ClickManager.checkClickable()) {
                    // Both passwords are sent exactly as typed, untrimmed and possibly empty. The
                    // new password is entered only once, because this form has no re-entry field.
                    presenter.editPassword(currentPasswordInput.text.toString(), newPasswordInput.text.toString())
                }
            }
        }
        view.findViewById<TextView>(R.id.editPasswordToPasswordReminder).setOnClickListener {
            if (ClickManager.checkClickable()) {
                // Leaves for the password reminder through the generated Directions action, which
                // is called with no arguments.
                findNavController().navigate(SettingsEditPasswordFragmentDirections.actionEditPasswordToPasswordReminder())
            }
        }
        return view
    }

    /**
     * A null id clears the field's mark and hides the message; a string id marks the field and
     * shows that string.
     */
    override fun showCurrentPasswordValidation(stringId: Int?) =
        showFormValidation(currentPasswordInput, currentPasswordValidation, stringId)

    override fun showNewPasswordValidation(stringId: Int?) = showFormValidation(newPasswordInput, newPasswordValidation, stringId)

    /**
     * Takes only a non-null message; resetValidation hides the area by passing null to
     * showApiMessage itself.
     */
    override fun showApiValidation(message: String) = showApiMessage(apiValidation, message)

    override fun showCompleteDialog() {
        // Because the dialog can't be cancelled, OK is its only exit, and OK navigates up.
        AlertDialog.Builder(requireContext(), R.style.alertDialog)
            .setMessage(getString(R.string.editPasswordComplete))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> findNavController().navigateUp() }
            .setCancelable(false)
            .show()
    }

    /**
     * Clears the marks on both password fields and hides the server message.
     */
    override fun resetValidation() {
        showCurrentPasswordValidation(null)
        showNewPasswordValidation(null)
        showApiMessage(apiValidation, null)
    }

    /**
     * Shows the spinner and disables the save button. endLoading reverses both, so every
     * startLoading needs a matching endLoading or the button stays disabled.
     */
    override fun startLoading() = showFormLoading(loading, saveButton, true)

    override fun endLoading() = showFormLoading(loading, saveButton, false)
}
