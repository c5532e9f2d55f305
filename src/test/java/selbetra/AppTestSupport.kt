package selbetra

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.ColorUtils
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import android.app.Dialog
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import selbetra.model.common.VideoPlayerManager
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.view.LoadingDialogFragment
import standin.ApiError
import standin.ApiServer
import standin.CustomerActions
import standin.SalesActions
import com.google.gson.Gson
import selbetra.model.entity.net.CustomerEntity
import java.util.concurrent.TimeUnit

/**
 * Runs each test against a fresh API stand-in on this machine and drives the real MainActivity.
 */
abstract class AppTestSupport {
    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer().start()
    }

    /**
     * Lets calls still under way finish against this test's server, and answers any dialog left
     * open (DialogManager shows one at a time per process), before the server stops.
     */
    @After
    fun stopServer() {
        settle()
        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
            .forEach { it.getButton(AlertDialog.BUTTON_POSITIVE)?.performClick() }
        ShadowLooper.idleMainLooper()
        server.stop()
    }

    /** Signs the seeded customer in on the server and stores the session as the app does after login. */
    fun storeSession(email: String) {
        val customer = server.store.customers.first { it.get("email").asString == email }
        val token = customer.get("access_token")?.asString ?: ApiServer.newToken().also { customer.addProperty("access_token", it) }
        SharedPreferenceManager.pref.appCustomerId = customer.get("app_customer_id").asInt
        SharedPreferenceManager.pref.accessToken = token
        SharedPreferenceManager.setCustomerEntityInfo(Gson().fromJson(Gson().toJson(CustomerActions.customerEntity(server, customer)), CustomerEntity::class.java))
    }

    /** Drives the launched activity's lifecycle (pause, resume, configuration changes). */
    lateinit var controller: ActivityController<MainActivity>

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).also { controller = it }.setup().get()

    /** Launches signed in as the seeded customer and waits for Top. */
    fun openTop(email: String = "hanako@example.com"): MainActivity {
        storeSession(email)
        val activity = launch()
        activity.waitForDestination(R.id.topFragment)
        return activity
    }

    /** Picks [item] from the action sheet now opening. */
    fun pickFromActionSheet(item: String) {
        waitUntil("action sheet") { ShadowDialog.getLatestDialog()?.findViewById<RecyclerView>(R.id.actionSheetItemList)?.childCount ?: 0 > 0 }
        val sheet = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.actionSheetItemList)
        (0 until sheet.childCount).map { sheet.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.actionSheetItemText).text == item }.performClick()
    }

    fun latestAlert(): AlertDialog? = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().lastOrNull { it.isShowing }

    /** Every fragment of the activity, however deep its fragment manager. */
    fun FragmentActivity.allFragments(): List<Fragment> {
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(supportFragmentManager)
    }

    /** The shown dialog of the dialog fragment with [tag], however deep its fragment manager. */
    fun FragmentActivity.dialogOf(tag: String): Dialog {
        val find = { allFragments().filterIsInstance<DialogFragment>().firstOrNull { it.tag == tag }?.dialog }
        waitUntil("dialog $tag") { find()?.isShowing == true }
        return find()!!
    }

    /** Whether a settlement's loading cover is showing. */
    fun FragmentActivity.settlementLoading(): Boolean =
        allFragments().filterIsInstance<LoadingDialogFragment>().any { it.dialog?.isShowing == true }

    /**
     * Pays on the settlement [dialog] while billing answers unpaid, then while the server fails [action]: each
     * error is shown with the loading cover gone, so the card can be tried again. The sales actions are then back.
     */
    fun FragmentActivity.payRefusedThenFailing(dialog: Dialog, action: String) {
        dialog.findViewById<View>(R.id.settlementButton).performClick()
        waitUntil("refused") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text?.contains("決済できませんでした") == true }
        assertFalse(settlementLoading())
        latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        server.action(action) { throw ApiError(500, "ただいま混み合っています") }
        dialog.findViewById<View>(R.id.settlementButton).performClick()
        waitUntil("server error") { latestAlert()?.findViewById<TextView>(android.R.id.message)?.text == "ただいま混み合っています" }
        assertFalse(settlementLoading())
        latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        SalesActions.register(server)
    }

    /** Whether the shared player still has its playback thread, which release ends. */
    fun playerAlive(): Boolean = VideoPlayerManager.player.playbackLooper.thread.isAlive

    /** Binds the holder of shown row [row] to the item at [position], as scrolling reuses it. */
    @Suppress("UNCHECKED_CAST")
    fun RecyclerView.rebind(row: Int, position: Int): View {
        val holder = getChildViewHolder(getChildAt(row))
        (adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, position)
        return holder.itemView
    }

    /** Enters a new card, expiring in December five years on, in the card form under [root]. */
    fun fillCard(root: View, number: String) {
        waitUntil("card form") { root.findViewById<View>(R.id.cardNumber)?.isShown == true }
        root.findViewById<EditText>(R.id.cardNumber).setText(number)
        root.findViewById<Spinner>(R.id.cardExpireMonthSpinner).setSelection(12)
        root.findViewById<Spinner>(R.id.cardExpireYearSpinner).setSelection(5)
        waitUntil("expiry picked") { root.findViewById<TextView>(R.id.cardExpireMonthText).text == "12" }
    }

    /** Lets the main looper and the app's background calls run until the condition holds. */
    fun waitUntil(what: String = "condition", timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    /** Lets the app's background work run for a while with nothing to wait for. */
    fun settle(millis: Long = 500) {
        val end = System.currentTimeMillis() + millis
        waitUntil("settling") { System.currentTimeMillis() >= end }
    }

    fun Activity.destination(): Int? = findNavController(R.id.mainContainer).currentDestination?.id

    fun Activity.waitForDestination(id: Int) = waitUntil("destination ${resources.getResourceEntryName(id)}") { destination() == id }

    /** The first shown view with this id, anywhere in the window (nested nav hosts included). */
    fun <T : View> Activity.shown(id: Int): T? = findAll<T>(window.decorView, id).firstOrNull { it.isShown }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findAll(view: View, id: Int): List<T> {
        val own = if (view.id == id) listOf(view as T) else emptyList()
        return own + if (view is android.view.ViewGroup) (0 until view.childCount).flatMap { findAll<T>(view.getChildAt(it), id) } else emptyList()
    }

    /** Fails unless [text] stands out (contrast ratio 3 or more) from the colour that [painted] is filled with. */
    fun assertReadsOn(painted: View, text: TextView) {
        val contrast = ColorUtils.calculateContrast(text.currentTextColor, (painted.background as ColorDrawable).color)
        assertTrue("\"${text.text}\" has contrast $contrast", contrast >= 3.0)
    }

    /** Shows home tab [index] (0 recent ... 5 premier live) the way a swipe would. */
    fun Activity.selectTab(index: Int) {
        waitUntil("home pager") { shown<ViewPager>(R.id.homeViewPager) != null }
        val pager = shown<ViewPager>(R.id.homeViewPager)!!
        pager.currentItem = pager.currentItem - pager.currentItem % 6 + index
    }

    /** Shows home tab [tab] and taps row [row] of its list [listId] once the list has [rows] rows. */
    fun Activity.tapRowOf(tab: Int, listId: Int, rows: Int, row: Int = 0) {
        selectTab(tab)
        waitUntil("list rows") { (shown<RecyclerView>(listId)?.childCount ?: 0) == rows }
        shown<RecyclerView>(listId)!!.getChildAt(row).findViewById<View>(R.id.rowProductList).performClick()
    }

    fun Activity.text(id: Int): String = shown<TextView>(id)?.text?.toString().orEmpty()

    fun Activity.click(id: Int) {
        waitUntil("view ${resources.getResourceEntryName(id)}") { shown<View>(id) != null }
        shown<View>(id)!!.performClick()
    }

    fun Activity.type(id: Int, value: String) {
        waitUntil("view ${resources.getResourceEntryName(id)}") { shown<View>(id) != null }
        shown<TextView>(id)!!.text = value
    }
}

/** Runs database work off the main thread, as Room requires. */
fun <T> onDatabaseThread(work: () -> T): T {
    var result: Result<T>? = null
    kotlin.concurrent.thread { result = runCatching(work) }.join()
    return result!!.getOrThrow()
}
