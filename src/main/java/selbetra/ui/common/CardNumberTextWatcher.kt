/*
 * Inserts a space after each full group of four digits while a card number is typed into the given
 * EditText. On deletion it can also trim the last digit of a group. Android calls onTextChanged
 * after each edit, and the method compares the whole text against three exact patterns of 4, 9 and
 * 14 characters. On a match it rewrites the text with setText and moves the cursor to the end.
 */
package selbetra.ui.common

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.util.regex.Pattern

/**
 * カード番号入力時、スペースを入力
 *
 * @param targetEditText 対象のEditText
 */
class CardNumberTextWatcher(private val targetEditText: EditText) : TextWatcher {

    /**
     * These are whole-string patterns for one, two and three complete groups; matches() requires
     * the entire text to fit, so "1234 5" matches none of them.
     */
    private val pattern1 = Pattern.compile("[0-9]{4}")
    private val pattern2 = Pattern.compile("[0-9]{4} [0-9]{4}")
    private val pattern3 = Pattern.compile("[0-9]{4} [0-9]{4} [0-9]{4}")

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // before == 0 means nothing was replaced, so characters were only added: "1234" becomes
        // "1234 ". The nested callback raised by setText sees text ending in a space, which
        // matches no pattern, so it does not loop.
        if (before == 0) {
            val str = s.toString() + " "

            if (pattern1.matcher(s).matches()) {
                targetEditText.setText(str)
                targetEditText.setSelection(targetEditText.editableText.toString().length)
            }

            if (pattern2.matcher(s).matches()) {
                targetEditText.setText(str)
                targetEditText.setSelection(targetEditText.editableText.toString().length)
            }

            if (pattern3.matcher(s).matches()) {
                targetEditText.setText(str)
                targetEditText.setSelection(targetEditText.editableText.toString().length)
            }
        } else {
            // This branch handles edits that removed characters. Deleting the space from "1234 "
            // leaves "1234", which matches, so the last digit is trimmed as well, giving "123".
            if (pattern1.matcher(s).matches()) {
                targetEditText.setText(s.subSequence(0, s.length - 1))
                targetEditText.setSelection(targetEditText.editableText.toString().length)
            }

            if (pattern2.matcher(s).matches()) {
                targetEditText.setText(s.subSequence(0, s.length - 1))
                targetEditText.setSelection(targetEditText.editableText.toString().length)
            }

            if (pattern3.matcher(s).matches()) {
                targetEditText.setText(s.subSequence(0, s.length - 1))
                targetEditText.setSelection(targetEditText.editableText.toString().length)
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable) {
    }
}
