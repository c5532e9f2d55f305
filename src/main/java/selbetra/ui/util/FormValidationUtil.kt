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
