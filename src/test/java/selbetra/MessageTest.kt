/*
 * Checks the message tab against the server's seeded messages: list order and visit record, the
 * new-message badge and balloon, the detail's link, call-to-action button and player, and
 * deletion. Each test opens Top, selects the message tab through the bottom navigation, then works
 * on rows. What the server recorded is read back from its stored message JSON by app_message_id
 * through message().
 */
package selbetra

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import selbetra.model.common.VideoPlayerManager
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.NewMessageManager
import java.util.Date
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class MessageTest : AppTestSupport() {

    private fun MainActivity.openMessages() {
        waitUntil("bottom navigation") { shown<BottomNavigationView>(R.id.bottomNavigation) != null }
        // Setting the selected item switches tabs as a tap on the tab would.
        shown<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.tabMessage
        waitUntil("message list") { (shown<RecyclerView>(R.id.messageList)?.childCount ?: 0) > 0 }
    }

    private fun MainActivity.titles(): List<String> {
        val list = shown<RecyclerView>(R.id.messageList) ?: return emptyList()
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.messageTitle).text.toString() }
    }

    private fun MainActivity.openMessage(index: Int) {
        shown<RecyclerView>(R.id.messageList)!!.getChildAt(index).findViewById<View>(R.id.rowMessageList).performClick()
        waitUntil("message detail") { text(R.id.messageText).isNotEmpty() }
    }

    private fun message(id: String) = server.store.list("messages").first { it.get("app_message_id").asString == id }

    @Test
    fun theListShowsTheCustomersMessagesNewestFirstAndRecordsTheVisit() {
        val activity = openTop()
        // Taken before the list opens, so the stored visit time must fall after it.
        val before = Date()
        activity.openMessages()
        waitUntil("two messages") { activity.titles().size == 2 }
        assertEquals(listOf("リーダーシップ特別講座のご案内", "12月の配信予定"), activity.titles())
        // The unopened message's row, reused for the opened one without a video, drops bold and thumbnail.
        val reused = activity.shown<RecyclerView>(R.id.messageList)!!.rebind(0, 1)
        assertNotSame(Typeface.DEFAULT_BOLD, reused.findViewById<TextView>(R.id.messageTitle).typeface)
        assertEquals(View.GONE, reused.findViewById<View>(R.id.thumbnailImageWrapper).visibility)
        // The one-second slack allows a stored time cut to whole seconds: with before at
        // 12:00:00.700, a stored 12:00:00 is not before 11:59:59.700.
        assertFalse(SharedPreferenceManager.pref.lastShowMessageDatetime!!.before(Date(before.time - 1000)))
    }

    @Test
    fun aNewerMessageShowsTheBadgeAndBalloonUntilTheListIsViewed() {
        // A message delivered just now, newer than any this process has seen.
        server.store.data.getAsJsonArray("messages").add(message("2").deepCopy().apply {
            addProperty("app_message_id", "9")
            // The copy of message 2 gets id 9 and a delivery time of now, in the format the server
            // stores.
            addProperty("delivery_datetime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
        })
        val activity = openTop()
        val navigation = activity.shown<BottomNavigationView>(R.id.bottomNavigation)!!
        waitUntil("badge") { navigation.getBadge(R.id.tabMessage)?.isVisible == true }
        // The balloon object exists once the newer message is found.
        assertNotNull(NewMessageManager.balloon)
        activity.openMessages()
        waitUntil("badge hidden") { navigation.getBadge(R.id.tabMessage)?.isVisible == false }

        // A check run after the list was viewed must keep the badge hidden, since the recorded
        // visit time is no older than message 9.
        NewMessageManager.checkNewMessage(activity)
        settle()
        assertFalse(navigation.getBadge(R.id.tabMessage)!!.isVisible)
    }

    @Test
    fun theDetailMakesLinksClickableAndItsButtonIsRecordedAsRead() {
        val activity = openTop()
        activity.openMessages()
        activity.openMessage(0)
        val body = activity.shown<TextView>(R.id.messageText)!!.text as Spanned
        // The body holds exactly one link span, and its address is the message's link.
        assertEquals("https://www.service.example/news/leadership", body.getSpans(0, body.length, URLSpan::class.java).single().url)
        assertEquals("詳しく見る", activity.text(R.id.ctaButton))
        // A pause (the app in the background) keeps the message's player for the return.
        waitUntil("player") { VideoPlayerManager.player.currentMediaItem != null }
        controller.pause().resume()
        assertTrue(playerAlive())
        activity.click(R.id.ctaButton)
        activity.waitForDestination(R.id.salesPageFragment)
        // The server stores the read mark as the string "1" and the button click as a boolean.
        waitUntil("read mark") { message("2").get("open_flag").asString == "1" }
        assertTrue(message("2").get("clicked").asBoolean)
    }

    @Test
    fun aDeletedMessageLeavesTheList() {
        val activity = openTop()
        activity.openMessages()
        // Index 1 is message 1, the older one, since the list runs newest first.
        activity.openMessage(1)
        activity.click(R.id.rightText)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirms the deletion in the alert that the right-hand text opened.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil("back on the list with one message") { activity.titles() == listOf("リーダーシップ特別講座のご案内") }
        // The server marks the message deleted rather than removing it from its store.
        assertTrue(message("1").has("deleted"))
    }
}
