package selbetra.ui.util

import android.view.View
import android.widget.EditText
import android.widget.TextView
import selbetra.R

/**
 * 入力欄の検証結果表示: a string id marks the field and shows the message; null clears both.
 */
fun showFormValidation(input: EditText, message: TextView, stringId: Int?) {
    input.setBackgroundResource(if (stringId == null) R.drawable.bg_form else R.drawable.bg_form_validated)
    message.visibility = if (stringId == null) View.GONE else View.VISIBLE
    stringId?.let { message.text = input.context.getString(it) }
}

/**
 * サーバーからのメッセージ表示: a message shows under the form; null hides it.
 */
fun showApiMessage(view: TextView, message: String?) {
    view.visibility = if (message == null) View.GONE else View.VISIBLE
    message?.let { view.text = it }
}

/**
 * 通信中表示: while loading, the spinner shows and the form's button is disabled.
 */
fun showFormLoading(spinner: View, button: View, loading: Boolean) {
    spinner.visibility = if (loading) View.VISIBLE else View.GONE
    button.isEnabled = !loading
}
