/*
 * Allows moving to the next chapter only when auto continuous play is on and more than 5000 ms
 * have passed since visitTime.
 */
package selbetra.model.usecase

import java.util.Calendar
import java.util.TimeZone

class CheckShouldGoToNextChapterUseCase(private val autoContinuousPlayFlag: Boolean, private val visitTime: Calendar){
    fun call() : Boolean{
        return if(autoContinuousPlayFlag){
            val calendar: Calendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
            // Both values are epoch milliseconds, so the Tokyo time zone does not change the
            // result; an elapsed time of 4000 ms, or exactly 5000 ms, gives false.
            calendar.timeInMillis - visitTime.timeInMillis > 5000
        }else{
            false
        }
    }
}
