/*
 * Decides whether a card expiry, given as year and month strings, is still valid. It compares the
 * card year against today's year minus 2000, and checks the month only when the years match.
 */
package selbetra.model.usecase

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CheckCardExpireUseCase(private val cardExpireYear: String, private val cardExpireMonth: String) {
    fun call(): Boolean {
        val currentYear = SimpleDateFormat("yyyy", Locale.getDefault()).format(Date()).toInt() - 2000
        val currentMonth = SimpleDateFormat("MM", Locale.getDefault()).format(Date()).toInt()

        // If either field equals the literal "年" or "月" the result is false; otherwise both must
        // parse as integers, or toInt throws.
        return if(cardExpireYear != "年" && cardExpireMonth != "月"){
            if (cardExpireYear.toInt() - currentYear > 0) {
                true
            } else cardExpireYear.toInt() == currentYear && cardExpireMonth.toInt() - currentMonth >= 0
        }else{
            false
        }
    }
}
