/*
 * Styles one regex match of target inside message as a clickable, accent-coloured link and sets
 * the result on the text view.
 */
package selbetra.model.usecase

import android.content.Context
import android.text.SpannableString
import android.text.Spanned.SPAN_INCLUSIVE_INCLUSIVE
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import java.util.regex.Matcher
import java.util.regex.Pattern
import selbetra.R

class SetLinkSpannableStringUseCase(private val context: Context, private val message: String, private val target: String, private val textView: TextView, private val clickableSpan: ClickableSpan) {

    fun call() {
        // target is compiled as a regular expression, so any regex metacharacters in it act as
        // pattern syntax.
        val pattern = Pattern.compile(target)
        val m: Matcher = pattern.matcher(message)

        val messageFormat = SpannableString(message)
        var start = 0
        var end = 0
        // The loop runs to the last match, so only the final occurrence gets the spans; with no
        // match, start and end stay 0 and the spans cover an empty range.
        while (m.find()) {
            start = m.start()
            end = m.end()
        }
        messageFormat.setSpan(clickableSpan, start, end, SPAN_INCLUSIVE_INCLUSIVE)

        val foregroundColorSpan = ForegroundColorSpan(context.getColor(R.color.accent))
        messageFormat.setSpan(foregroundColorSpan, start, end, SPAN_INCLUSIVE_INCLUSIVE)

        textView.setText(messageFormat)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

}
