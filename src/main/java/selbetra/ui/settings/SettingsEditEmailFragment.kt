/*
 * Runs the change-email form: it shows the current address, sends the current password and new
 * address to SettingsEditEmailContract.Presenter, and lets the presenter drive the screen through
 * the View methods. onCreateView fills the lateinit fields that the show, reset and loading
 * methods read, so it must run before any presenter callback. The current address arrives by a
 * request-and-observe pair: getCurrentEmail() asks, and the LiveData from observeForCurrentEmail()
 * writes each value into its text view. A successful change ends in a dialog that can't be
 * cancelled and navigates up.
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
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.util.showApiMessage
import selbetra.ui.util.showFormLoading
import selbetra.ui.util.showFormValidation

/**
 * メールアドレス変更画面のフラグメント
 */
class SettingsEditEmailFragment : Fragment(), SettingsEditEmailContract.View {
    override var presenter: SettingsEditEmailContract.Presenter = SettingsEditEmailPresenter(this)

    private lateinit var currentPasswordInput: EditText
    private lateinit var newEmailInput: EditText
    private lateinit var currentPasswordValidation: TextView
    private lateinit var newEmailValidation: TextView
    private lateinit var apiValidation: TextView
    private lateinit var loading: ProgressBar
    private lateinit var saveButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FirebaseManager.setScreen("メールアドレス変更", javaClass.simpleName)
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_settings_edit_email, container, false)
        view.findViewById<LinearLayout>(R.id.settingsEditEmailHeader).apply {
            findViewById<TextView>(R.id.titleText).text = getString(R.string.titleEditEmail)
            findViewById<FrameLayout>(R.id.backButtonArea).apply {
                visibility = View.VISIBLE
                // Back is gated by ClickManager like the save button and the reminder link.
                setOnClickListener { if (ClickManager.checkClickable()) findNavController().navigateUp() }
            }
        }
        currentPasswordInput = view.findViewById(R.id.editEmailCurrentPassword)
        newEmailInput = view.findViewById(R.id.editEmailNewEmail)
        currentPasswordValidation = view.findViewById(R.id.editEmailCurrentPasswordValidation)
        newEmailValidation = view.findViewById(R.id.editEmailNewEmailValidation)
        apiValidation = view.findViewById(R.id.editEmailApiValidation)
        loading = view.findViewById(R.id.editEmailLoading)
        saveButton = view.findViewById<Button>(R.id.editEmailButton).apply {
            setOnClickListener {
                if (ClickManager.checkClickable()) {
                    // Both values are sent exactly as typed, untrimmed and possibly empty. Errors
                    // come back through showCurrentPasswordValidation, showNewEmailValidation or
                    // showApiValidation.
                    presenter.editEmail(currentPasswordInput.text.toString(), newEmailInput.text.toString())
                }
            }
        }
        view.findViewById<TextView>(R.id.editEmailToPasswordReminder).setOnClickListener {
            if (ClickManager.checkClickable()) {
                // Moves to the password reminder through the generated Directions action, which is
                // called with no arguments.
                findNavController().navigate(SettingsEditEmailFragmentDirections.actionEditEmailToPasswordReminder())
            }
        }
        // Observed with viewLifecycleOwner, so the text view is written only while this view
        // exists. Each new value replaces the address shown before it.
        presenter.observeForCurrentEmail().observe(viewLifecycleOwner, Observer {
            view.findViewById<TextView>(R.id.editEmailCurrentEmail).text = it
        })
        // Called after the observer is attached; the address appears once the presenter's LiveData
        // holds a value.
        presenter.getCurrentEmail()
        return view
    }

    /**
     * A null id clears the mark and the message, and a string id shows that string under the
     * field.
     */
    override fun showCurrentPasswordValidation(stringId: Int?) =
        showFormValidation(currentPasswordInput, currentPasswordValidation, stringId)

    override fun showNewEmailValidation(stringId: Int?) = showFormValidation(newEmailInput, newEmailValidation, stringId)

    override fun showApiValidation(message: String) = showApiMessage(apiValidation, message)

    override fun showCompleteDialog() {
        // Because the dialog can't be cancelled, OK is its only exit, and OK navigates up to the
        // screen before this one.
        AlertDialog.Builder(requireContext(), R.style.alertDialog)
            .setMessage(getString(R.string.editEmailComplete))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> findNavController().navigateUp() }
            .setCancelable(false)
            .show()
    }

    /**
     * Clears both field marks and the server message. The server message is hidden through
     * showApiMessage with null, because showApiValidation takes only a non-null message.
     */
    override fun resetValidation() {
        showCurrentPasswordValidation(null)
        showNewEmailValidation(null)
        showApiMessage(apiValidation, null)
    }

    /**
     * Shows the spinner and disables the save button, so a second editEmail can't come from the
     * button until endLoading re-enables it.
     */
    override fun startLoading() = showFormLoading(loading, saveButton, true)

    override fun endLoading() = showFormLoading(loading, saveButton, false)
}
