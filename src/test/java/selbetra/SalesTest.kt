package selbetra

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SalesTest : AppTestSupport() {

    private fun openTab(email: String, index: Int): MainActivity {
        storeSession(email)
        val activity = launch()
        activity.waitForDestination(R.id.topFragment)
        waitUntil("home pager") { activity.shown<ViewPager>(R.id.homeViewPager) != null }
        val pager = activity.shown<ViewPager>(R.id.homeViewPager)!!
        pager.currentItem = pager.currentItem - pager.currentItem % 6 + index
        return activity
    }

    /** Opens the sales page of special product 3, which hanako has not bought. */
    private fun openSalesPage(): MainActivity {
        val activity = openTab("hanako@example.com", 1)
        waitUntil("special list") { (activity.shown<RecyclerView>(R.id.specialProductList)?.childCount ?: 0) == 2 }
        activity.shown<RecyclerView>(R.id.specialProductList)!!.getChildAt(1).findViewById<View>(R.id.rowProductList).performClick()
        activity.waitForDestination(R.id.salesPageFragment)
        waitUntil("price") { activity.text(R.id.firstAmount).isNotEmpty() }
        return activity
    }

    /** Enters a new card in the form under [root] and returns the settlement button. */
    private fun fillCard(root: View, number: String) {
        waitUntil("card form") { root.findViewById<View>(R.id.cardNumber)?.isShown == true }
        root.findViewById<EditText>(R.id.cardNumber).setText(number)
        root.findViewById<Spinner>(R.id.cardExpireMonthSpinner).setSelection(12)
        root.findViewById<Spinner>(R.id.cardExpireYearSpinner).setSelection(5)
        waitUntil("expiry picked") { root.findViewById<TextView>(R.id.cardExpireMonthText).text == "12" }
    }

    private fun latestAlert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    private fun MainActivity.buy(number: String) {
        click(R.id.ctaButton)
        waitForDestination(R.id.settlementFragment)
        fillCard(window.decorView, number)
        click(R.id.settlementButton)
    }

    private fun purchases(email: String) =
        server.store.customers.first { it.get("email").asString == email }.getAsJsonArray("purchases").map { it.asInt }

    @Test
    fun theSalesPageOfAnUnboughtProductShowsItsPriceAndCallToAction() {
        val activity = openSalesPage()
        assertEquals("4,800円", activity.text(R.id.firstAmount))
        assertEquals("購入する", activity.text(R.id.ctaButton))
    }

    @Test
    fun aCardPurchaseIsRefusedByTheUnpaidStandIn() {
        val activity = openSalesPage()
        activity.buy("4111111111111111")
        waitUntil("settlement error") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text?.contains("決済できませんでした") == true }
        assertFalse(3 in purchases("hanako@example.com"))
    }

    @Test
    fun aCardPurchaseCompletesWhenBillingAnswersPaid() {
        server.billingPaid = true
        val activity = openSalesPage()
        activity.buy("4111111111111111")
        waitUntil("complete dialog") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text == "ご購入ありがとうございます。購入が完了しました。" }
        assertTrue(3 in purchases("hanako@example.com"))
        assertEquals(1, server.store.customers[0].getAsJsonArray("cards").size())
    }

    @Test
    fun anInvalidCardNumberIsRefusedBeforeAnyPayment() {
        server.billingPaid = true
        val activity = openSalesPage()
        activity.buy("4111111111111112")
        waitUntil("card validation") { activity.text(R.id.cardNumberValidationText).isNotEmpty() }
        assertEquals("カード番号が正しくありません", activity.text(R.id.cardNumberValidationText))
        assertFalse(3 in purchases("hanako@example.com"))
    }

    @Test
    fun aPremierLiveTicketIsBoughtFromThePremierLiveTab() {
        server.billingPaid = true
        val activity = openTab("taro@example.com", 5)
        waitUntil("premier live list") { (activity.shown<RecyclerView>(R.id.premierLiveList)?.childCount ?: 0) == 2 }
        activity.shown<RecyclerView>(R.id.premierLiveList)!!.getChildAt(0).findViewById<View>(R.id.rowProductList).performClick()
        val manager = { activity.supportFragmentManager.allFragments().filterIsInstance<DialogFragment>() }
        waitUntil("action sheet") { manager().any { it.tag == "premierLiveActionSheet" && it.dialog?.isShowing == true } }
        val sheet = manager().first { it.tag == "premierLiveActionSheet" }.dialog!!
        sheet.findViewById<View>(R.id.premierLiveCtaButtonBackground).performClick()
        waitUntil("settlement dialog") { manager().any { it.tag == "SettlementDialog" && it.dialog?.isShowing == true } }
        val dialog: Dialog = manager().first { it.tag == "SettlementDialog" }.dialog!!
        fillCard(dialog.window!!.decorView, "4111111111111111")
        dialog.findViewById<View>(R.id.settlementButton).performClick()
        waitUntil("ticket") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text == "チケットを入手しました" }
        assertTrue(4 in purchases("taro@example.com"))
    }

    @Test
    fun aNonSubscribersRecentContentLeadsToTheSalesPage() {
        val activity = openTab("taro@example.com", 0)
        waitUntil("recent rows") { (activity.shown<RecyclerView>(R.id.recentContentList)?.childCount ?: 0) > 0 }
        activity.shown<RecyclerView>(R.id.recentContentList)!!.getChildAt(0).findViewById<View>(R.id.contentArea).performClick()
        activity.waitForDestination(R.id.leadSubscriptionFragment)
        waitUntil("title") { activity.text(R.id.leadSubscriptionTitle).isNotEmpty() }
        activity.click(R.id.buttonLeadSubscription)
        activity.waitForDestination(R.id.salesPageFragment)
        waitUntil("subscription offer") { activity.text(R.id.ctaButton) == "定期購読する" }
        assertEquals("初月無料", activity.text(R.id.firstAmount))
    }

    private fun FragmentManager.allFragments(): List<androidx.fragment.app.Fragment> =
        fragments.flatMap { listOf(it) + it.childFragmentManager.allFragments() }
}
