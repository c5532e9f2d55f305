/*
 * Builds one live comment record and appends it to Firebase Realtime Database under the product
 * id, then the contents id. The record combines the user's saved id, display name and profile
 * image with the entity's comment, chat level and price. It also carries time stamps formatted in
 * the Asia/Tokyo zone: a full date-time, an hour-minute clock and the time elapsed since the
 * entity's delivery time. push() creates a child with a generated key, so each call adds a
 * separate comment rather than overwriting an earlier one.
 */
package selbetra.model.usecase

import android.content.Context
import com.google.firebase.database.FirebaseDatabase
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.Locale
import selbetra.model.entity.CreateLiveCommentEntity
import selbetra.model.preference.SharedPreferenceManager

class CreateLiveCommentUseCase(private val context: Context, private val entity: CreateLiveCommentEntity) {

    private val database = FirebaseDatabase.getInstance()
    /**
     * Product id first, then contents id, is the same path the delete use case removes comments
     * from.
     */
    private val ref = database.reference.child(entity.productId.toString()).child(entity.contentsId.toString())

    fun call() {
        val map = mapOf("appCustomerId" to SharedPreferenceManager.pref.appCustomerId.toString(),
            "displayName" to SharedPreferenceManager.pref.displayName,
            "profileImageUrl" to SharedPreferenceManager.pref.profileImageUrl,
            "comment" to entity.comment,
            "datetime" to getNowDatetime(),
            "timeOnLive" to getCommentTimeOnLive(),
            "timeOnArchive" to getNowDatetime(),
            "timeOnArchive" to getCommentTimeOnArchive(entity.deliveryDatetime),
            "chatLevel" to entity.chatLevel,
            "chatPrice" to entity.chatPrice
        )
        // The write is not awaited or checked, so call returns before the server confirms it.
        ref.push().setValue(map)
    }

    private fun getNowDatetime(): String {
        val date = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
        date.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        return date.format(Date())
    }

    private fun getCommentTimeOnLive(): String {
        val date = SimpleDateFormat("HH:mm")
        date.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        return date.format(Date())
    }

    private fun getCommentTimeOnArchive(deliveryDatetime: String): String {
        val calendarNow = Calendar.getInstance(TimeZone.getTimeZone("Asia/Tokyo"))
        val date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        date.timeZone = TimeZone.getTimeZone("Asia/Tokyo")
        val calendarDelivery = Calendar.getInstance()
        // A delivery time that does not parse as yyyy-MM-dd HH:mm:ss falls back to now, which
        // makes the elapsed time about 00:00:00.
        calendarDelivery.timeInMillis = (try { date.parse(deliveryDatetime) } catch (e: ParseException) { null })?.time ?: Date().time
        val seconds = (calendarNow.timeInMillis - calendarDelivery.timeInMillis) / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        // Hours are not wrapped at 24. For example, 3725 seconds gives hours 1, minutes 62 % 60 =
        // 2 and seconds 5, which formats as "01:02:05".
        val timeFormatted = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes % 60, seconds % 60)
        return timeFormatted
    }

}
