/*
 * Exercises the paid flows against the test server. These cover the sales page of a product the
 * second seeded customer has not bought, payment by a new or a saved card through the settlement
 * screen, a premier live ticket bought from its dialogs, and the path from a recent content to the
 * subscription offer. Tests that expect success set server.billingPaid before paying, and the test
 * that leaves it unset expects a refusal. Results are read from the customer's purchases array in
 * the server's store, not from the screen alone.
 */
package selbetra

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selbetra.model.common.VideoPlayerManager
import selbetra.model.preference.SharedPreferenceManager

@RunWith(RobolectricTestRunner::class)
class SalesTest : AppTestSupport() {

    /** Opens the sales page of special product 3, which hanako has not bought. */
    private fun openSalesPage(): MainActivity {
        val activity = openTop("hanako@example.com")
        activity.tapRowOf(1, R.id.specialProductList, 2, row = 1)
        activity.waitForDestination(R.id.salesPageFragment)
        // The price arrives after the page opens; waiting for non-empty text makes the returned
        // page ready for assertions.
        waitUntil("price") { activity.text(R.id.firstAmount).isNotEmpty() }
        return activity
    }

    /**
     * Runs the whole new-card path: CTA, settlement screen, card entry into the window's views,
     * then pay. It does not wait for the outcome, which each caller polls.
     */
    private fun MainActivity.buy(number: String) {
        click(R.id.ctaButton)
        waitForDestination(R.id.settlementFragment)
        fillCard(window.decorView, number)
        click(R.id.settlementButton)
    }

    /**
     * Reads the product ids in the named customer's purchases array on the server, the record of
     * whether a payment went through.
     */
    private fun purchases(email: String) =
        server.store.customers.first { it.get("email").asString == email }.getAsJsonArray("purchases").map { it.asInt }

    @Test
    fun theSalesPageOfAnUnboughtProductShowsItsPriceAndCallToAction() {
        val activity = openSalesPage()
        assertEquals("4,800円", activity.text(R.id.firstAmount))
        assertEquals("購入する", activity.text(R.id.ctaButton))
        // A pause (the app in the background) keeps the page's player for the return.
        waitUntil("player") { VideoPlayerManager.player.currentMediaItem != null }
        controller.pause().resume()
        assertTrue(playerAlive())
    }

    @Test
    fun aCardPurchaseIsRefusedByTheUnpaidStandIn() {
        // The review prompt, with its second button, comes first and is declined.
        SharedPreferenceManager.pref.countAppOpen = 31
        val activity = openSalesPage()
        // The raised app-open count makes the review prompt appear on opening, and its negative
        // button dismisses it before the purchase starts.
        latestAlert()!!.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        activity.buy("4111111111111111")
        waitUntil("settlement error") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text?.contains("決済できませんでした") == true }
        // The settlement error alert must show no negative button.
        assertEquals(View.GONE, latestAlert()!!.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
        assertFalse(3 in purchases("hanako@example.com"))
    }

    @Test
    fun aCardPurchaseCompletesWhenBillingAnswersPaid() {
        server.billingPaid = true
        val activity = openSalesPage()
        activity.buy("4111111111111111")
        waitUntil("complete dialog") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text == "ご購入ありがとうございます。購入が完了しました。" }
        assertTrue(3 in purchases("hanako@example.com"))
    }

    @Test
    fun aSecondPurchasePaysWithTheSavedCardShownByItsBrand() {
        server.billingPaid = true
        // Two saved cards are added to the first stored customer, the one starting with 5 first.
        // The settlement screen is expected to preselect that card and label it MASTER **** 4444.
        server.store.customers[0].getAsJsonArray("cards").add(JsonParser.parseString("""{"number": "5555555555554444", "expire": "3112"}"""))
        server.store.customers[0].getAsJsonArray("cards").add(JsonParser.parseString("""{"number": "4111111111111111", "expire": "3112"}"""))
        val activity = openSalesPage()
        activity.click(R.id.ctaButton)
        activity.waitForDestination(R.id.settlementFragment)
        waitUntil("saved card") { activity.text(R.id.selectedCardText) == "MASTER **** 4444" }
        // The default card's row, reused for the other card, is not checked.
        val reused = activity.findViewById<RecyclerView>(R.id.ownCardList).rebind(0, 1)
        assertFalse(reused.findViewById<RadioButton>(R.id.cardInformation).isChecked)
        activity.click(R.id.settlementButton)
        waitUntil("complete dialog") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text == "ご購入ありがとうございます。購入が完了しました。" }
        assertTrue(3 in purchases("hanako@example.com"))
    }

    @Test
    fun anInvalidCardNumberIsRefusedBeforeAnyPayment() {
        server.billingPaid = true
        val activity = openSalesPage()
        // This number differs from the valid one in its last digit, so the app's card-number check
        // fails and no payment is made.
        activity.buy("4111111111111112")
        waitUntil("card validation") { activity.text(R.id.cardNumberValidationText).isNotEmpty() }
        assertEquals("カード番号が正しくありません", activity.text(R.id.cardNumberValidationText))
        assertFalse(3 in purchases("hanako@example.com"))
    }

    @Test
    fun aPremierLiveTicketIsBoughtFromThePremierLiveTab() {
        val activity = openTop("taro@example.com")
        activity.tapRowOf(5, R.id.premierLiveList, 2)
        activity.dialogOf("premierLiveActionSheet").findViewById<View>(R.id.premierLiveCtaButtonBackground).performClick()
        val dialog = activity.dialogOf("SettlementDialog")
        fillCard(dialog.window!!.decorView, "4111111111111111")
        activity.payRefusedThenFailing(dialog, "settlementandroid")
        // Only after the refused and failing attempts does billing answer paid; the same dialog's
        // settlement button is then pressed again.
        server.billingPaid = true
        dialog.findViewById<View>(R.id.settlementButton).performClick()
        waitUntil("ticket") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text == "チケットを入手しました" }
        // Product 4 is the ticket, recorded in the customer's purchases.
        assertTrue(4 in purchases("taro@example.com"))
    }

    @Test
    fun aNonSubscribersRecentContentLeadsToTheSalesPage() {
        val activity = openTop("taro@example.com")
        activity.selectTab(0)
        waitUntil("recent rows") { (activity.shown<RecyclerView>(R.id.recentContentList)?.childCount ?: 0) > 0 }
        activity.shown<RecyclerView>(R.id.recentContentList)!!.getChildAt(0).findViewById<View>(R.id.contentArea).performClick()
        activity.waitForDestination(R.id.leadSubscriptionFragment)
        waitUntil("title") { activity.text(R.id.leadSubscriptionTitle).isNotEmpty() }
        activity.click(R.id.buttonLeadSubscription)
        activity.waitForDestination(R.id.salesPageFragment)
        // For a non-subscriber reached this way, the CTA offers the subscription and the first
        // amount reads as a free first month.
        waitUntil("subscription offer") { activity.text(R.id.ctaButton) == "定期購読する" }
        assertEquals("初月無料", activity.text(R.id.firstAmount))
    }
}
