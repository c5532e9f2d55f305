/*
 * Drives the live screen of product 4, whose comments sit in the Firebase Realtime Database under
 * node 4/301. openLive empties that node, signs in, opens the live from Recent's banner and lets
 * the first answer to the screen's listener arrive. Tests then write other viewers' comments
 * straight to the node or post through the screen's controls, and read the comment rows back.
 * Blocking is checked in the local block table, and the premier comment goes through the shared
 * settlement flow.
 */
package selbetra

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import selbetra.model.common.VideoPlayerManager
import selbetra.model.database.AppDatabaseManager

@RunWith(RobolectricTestRunner::class)
class LiveTest : AppTestSupport() {

    /**
     * Product 4's live content is 301, whose delivery_date one test rewrites on the server.
     */
    private val node = FirebaseDatabase.getInstance().reference.child("4").child("301")

    /** Another viewer's comment, written to the comments database as their app would. */
    private fun otherComment(key: String, sender: Int, name: String, text: String) {
        // Every field is written as a string, ids, level and price included, with level and price
        // at 0 and a fixed datetime.
        node.child(key).setValue(mapOf(
            "appCustomerId" to sender.toString(), "displayName" to name, "profileImageUrl" to "",
            "comment" to text, "datetime" to "2026/12/17 20:01:00", "timeOnLive" to "00:01:00",
            "timeOnArchive" to "00:01:00", "chatLevel" to "0", "chatPrice" to "0"))
    }

    /** Opens the purchased live (product 4) from the Recent tab's live banner. */
    private fun openLive(): MainActivity {
        // Clearing the node first lets each test count comments from an empty node.
        node.removeValue()
        val activity = openTop()
        waitUntil("live banner") { activity.shown<View>(R.id.liveImageWrapper) != null }
        activity.click(R.id.liveImageWrapper)
        activity.waitForDestination(R.id.liveFragment)
        waitUntil("comment box") { activity.shown<View>(R.id.liveCommentConstraint) != null }
        // The comments database answers the new listener with the node first, as Firebase does.
        settle()
        return activity
    }

    private fun MainActivity.comments(): List<String> {
        val list = shown<RecyclerView>(R.id.commentList) ?: return emptyList()
        // Tests match these texts with contains, since a row's text also carries the sender's
        // name, as aPostedCommentShowsWithTheSendersName checks.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.commentText).text.toString() }
    }

    private fun MainActivity.pickFromSheetOfRow(index: Int, item: String) {
        shown<RecyclerView>(R.id.commentList)!!.getChildAt(index).findViewById<View>(R.id.threePointsLeader).performClick()
        pickFromActionSheet(item)
    }

    @Test
    fun theLivePlaysItsUrlAndShowsTheCommentsInOrder() {
        val activity = openLive()
        waitUntil("live url") { VideoPlayerManager.player.currentMediaItem != null }
        // The player's item points at the live playlist on this test's server.
        assertEquals(server.url("/files/video/live.m3u8"), VideoPlayerManager.player.currentMediaItem!!.playbackProperties!!.uri.toString())
        otherComment("a1", 1002, "鈴木太郎", "こんばんは")
        waitUntil("first comment") { activity.comments().size == 1 }
        otherComment("a2", 1002, "鈴木太郎", "よろしくお願いします")
        waitUntil("two comments") { activity.comments().size == 2 }
        assertTrue(activity.comments()[0].contains("こんばんは"))
        // Rows follow the order in which the comments were written.
        assertTrue(activity.comments()[1].contains("よろしくお願いします"))
    }

    @Test
    fun aPostedCommentShowsWithTheSendersName() {
        val activity = openLive()
        activity.type(R.id.commentEditText, "はじめまして")
        activity.click(R.id.sendCommentButton)
        waitUntil("posted comment") { activity.comments().size == 1 }
        assertTrue(activity.comments()[0].contains("はじめまして"))
        // The sender's name shown is the signed-in customer's, from the session stored by openTop.
        assertTrue(activity.comments()[0].contains("山田花子"))
    }

    @Test
    fun aCommentIsPostedWhenTheLivesStartTimeComesInAnotherFormat() {
        // Rewrites the live's start time to minutes with no seconds before the screen loads it;
        // posting must still succeed.
        server.store.contents.first { it.get("contents_id").asInt == 301 }.addProperty("delivery_date", "2026/12/17 20:00")
        val activity = openLive()
        activity.type(R.id.commentEditText, "こんばんは")
        activity.click(R.id.sendCommentButton)
        waitUntil("posted comment") { activity.comments().size == 1 }
    }

    @Test
    fun anOwnCommentIsDeletedFromItsActionSheet() {
        val activity = openLive()
        activity.type(R.id.commentEditText, "消すコメント")
        activity.click(R.id.sendCommentButton)
        waitUntil("posted comment") { activity.comments().size == 1 }
        // The poster's own row offers deletion in its sheet.
        activity.pickFromSheetOfRow(0, "コメントを削除")
        waitUntil("comment deleted") { activity.comments().isEmpty() }
    }

    @Test
    fun aBlockedSendersCommentsAreHiddenAndTheBlockIsStored() {
        val activity = openLive()
        otherComment("b1", 1002, "鈴木太郎", "宣伝です")
        waitUntil("comment") { activity.comments().size == 1 }
        activity.pickFromSheetOfRow(0, "このユーザーをブロック")
        waitUntil("blocked comments hidden") { activity.comments().isEmpty() }
        // The block is stored for customer 1001 against sender 1002.
        val blocked = onDatabaseThread { AppDatabaseManager.instance.blockListEntityDao().selectAllBlockAppCustomerId(1001) }
        assertEquals(listOf(1002), blocked)
        // A comment written after the block stays hidden as well.
        otherComment("b2", 1002, "鈴木太郎", "また宣伝です")
        waitUntil("still hidden") { activity.comments().isEmpty() }
    }

    @Test
    fun aPaidPremierCommentReachesTheCommentsWithItsLevelAndPrice() {
        val activity = openLive()
        activity.click(R.id.sendPremierCommentButton)
        val sheet = activity.dialogOf("premierCommentActionSheet")
        sheet.findViewById<android.widget.EditText>(R.id.premierCommentEditText).setText("応援しています")
        sheet.findViewById<android.widget.SeekBar>(R.id.priceSeekBar).progress = 2
        sheet.findViewById<View>(R.id.sendSettlementInformation).performClick()
        // Sending opens the settlement dialog, found by its tag through nested fragment managers.
        val dialog = activity.dialogOf("SettlementDialog")
        fillCard(dialog.window!!.decorView, "4111111111111111")
        assertEquals("購入する", dialog.findViewById<TextView>(R.id.settlementButton).text.toString())
        // First the billing answer is unpaid, then the named server action fails; each leaves the
        // dialog open for another try.
        activity.payRefusedThenFailing(dialog, "premiercommentsettlementandroid")
        // From here the billing answer is paid, so the third tap completes the purchase.
        server.billingPaid = true
        dialog.findViewById<View>(R.id.settlementButton).performClick()
        waitUntil("premier comment listed") { (activity.shown<RecyclerView>(R.id.commentList)?.childCount ?: 0) == 1 }
        val row = activity.shown<RecyclerView>(R.id.commentList)!!.getChildAt(0)
        assertEquals("応援しています", row.findViewById<TextView>(R.id.premierCommentText).text.toString())
        // Seek bar step 2 is the third level, priced 500.
        assertEquals("500", row.findViewById<TextView>(R.id.settlementDialogPrice).text.toString())
        // The header fill is the third level's top colour, matching the 500 price.
        assertEquals(activity.getColor(R.color.premierCommentLevel3Top), (row.findViewById<View>(R.id.premierCommentHeader).background as ColorDrawable).color)
        // The paid comment also brings up a tag strip.
        waitUntil("tag strip") { activity.shown<RecyclerView>(R.id.premierCommentTagList) != null }
    }

    @Test
    fun aCommentersProfileImageOpensTheirMemberCard() {
        val activity = openLive()
        otherComment("c1", 1002, "鈴木太郎", "こんにちは")
        waitUntil("comment") { activity.comments().size == 1 }
        activity.shown<RecyclerView>(R.id.commentList)!!.getChildAt(0).findViewById<View>(R.id.profileImage).performClick()
        // The card opens as the latest dialog and shows the commenter's name taken from the
        // comment.
        waitUntil("member card") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.memberCardDisplayName)?.text == "鈴木太郎" }
        // The card shows the commenter's rank, which is first for this data.
        assertEquals("1位", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.memberCardRankingText).text.toString())
    }
}
