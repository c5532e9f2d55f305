/*
 * Covers the settings tab. Each test opens it through the bottom navigation, follows one row to
 * its screen, and checks the outcome in one of four places: the server's stored customer,
 * SharedPreferenceManager, the local database, or the address loaded into a WebView. The member
 * card, profile, email and password edits, movie quality, block list, information pages, purchase
 * history and ranking each get their own test. customer() looks up customer 1001 again on every
 * call, so assertions see the server's state after the app's requests.
 */
package selbetra

import android.graphics.Typeface
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import selbetra.model.common.Quality
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.BlockListEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.settings.MemberCardDialogFragment

@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTestSupport() {

    private fun openSettings(): MainActivity {
        val activity = openTop()
        waitUntil("bottom navigation") { activity.shown<BottomNavigationView>(R.id.bottomNavigation) != null }
        // Setting selectedItemId triggers the same selection listener a tap would; the logout row
        // appearing marks the tab as ready.
        activity.shown<BottomNavigationView>(R.id.bottomNavigation)!!.selectedItemId = R.id.tabSettings
        waitUntil("settings") { activity.shown<View>(R.id.rowSettingsLogout) != null }
        return activity
    }

    private fun MainActivity.settingsDestination(): Int? =
        findNavController(R.id.settingsNavHost).currentDestination?.id

    private fun customer() = server.store.customers.first { it.get("app_customer_id").asInt == 1001 }

    @Test
    fun theMemberCardShowsTheCustomer() {
        val activity = openSettings()
        waitUntil("card") { activity.text(R.id.memberCardDisplayName).isNotEmpty() }
        assertEquals("山田花子", activity.text(R.id.memberCardDisplayName))
        assertEquals("編集者", activity.text(R.id.memberCardBusinessTitle))
        assertEquals("会員番号 1001", activity.text(R.id.memberCardNumber))
        assertEquals("3位", activity.text(R.id.memberCardRankingText))
    }

    @Test
    fun logoutReturnsToTheLaunchScreenAndForgetsTheCustomer() {
        val activity = openSettings()
        activity.click(R.id.rowSettingsLogout)
        latestAlert()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.waitForDestination(R.id.launchFragment)
        // Logout must reset the stored customer id to 0 and make the server drop that customer's
        // access_token.
        assertEquals(0, SharedPreferenceManager.pref.appCustomerId)
        assertFalse(customer().has("access_token"))
    }

    @Test
    fun aSavedProfileReachesTheServerAndTheCard() {
        val activity = openSettings()
        activity.click(R.id.rowSettingsProfile)
        activity.waitForDestination(R.id.settingsProfileFragment)
        // Waits for the server's profile to fill the name field before the test edits it.
        waitUntil("profile loaded") { activity.shown<TextView>(R.id.changeDisplayName)?.text?.toString() == "山田花子" }
        activity.type(R.id.changeDisplayName, "山田はな")
        activity.type(R.id.changeBusinessTitle, "編集長")
        // rightText is the save action; the new values must reach the server, then the
        // preferences, then the member card after going back.
        activity.click(R.id.rightText)
        waitUntil("saved on the server") { customer().get("display_name").asString == "山田はな" }
        assertEquals("編集長", customer().get("business_title").asString)
        waitUntil("preferences") { SharedPreferenceManager.pref.displayName == "山田はな" }
        activity.onBackPressed()
        waitUntil("card shows the new name") { activity.text(R.id.memberCardDisplayName) == "山田はな" }
    }

    @Test
    fun anEmailChangeIsRefusedForABadFormatThenMade() {
        val activity = openSettings()
        activity.click(R.id.rowSettingsEditEmail)
        activity.waitForDestination(R.id.settingsEditEmailFragment)
        waitUntil("current email") { activity.text(R.id.editEmailCurrentEmail) == "hanako@example.com" }
        activity.type(R.id.editEmailCurrentPassword, "hanako-pass1")
        activity.type(R.id.editEmailNewEmail, "hanako-at-example")
        activity.click(R.id.editEmailButton)
        // This is asserted right after the click with no wait, so the format check runs on the
        // click itself, before any request.
        assertEquals("メールアドレスの形式が正しくありません", activity.text(R.id.editEmailNewEmailValidation))
        activity.type(R.id.editEmailNewEmail, "hana@example.com")
        activity.click(R.id.editEmailButton)
        waitUntil("changed") { customer().get("email").asString == "hana@example.com" }
        waitUntil("complete dialog") { latestAlert() != null }
    }

    @Test
    fun aPasswordChangeIsRefusedForAWrongCurrentPassword() {
        val activity = openSettings()
        activity.click(R.id.rowSettingsEditPassword)
        activity.waitForDestination(R.id.settingsEditPasswordFragment)
        activity.type(R.id.editPasswordCurrentPassword, "not-my-password")
        activity.type(R.id.editPasswordNewPassword, "brand-new-pass")
        activity.click(R.id.editPasswordButton)
        waitUntil("api message") { activity.text(R.id.editPasswordApiValidation).isNotEmpty() }
        assertEquals("現在のパスワードが正しくありません。", activity.text(R.id.editPasswordApiValidation))
        // The refused change must leave the stored password as it was.
        assertEquals("hanako-pass1", customer().get("password").asString)
    }

    @Test
    fun aQualityChoiceIsStoredAndShown() {
        val activity = openSettings()
        activity.click(R.id.rowSettingsApplication)
        waitUntil("application settings") { activity.shown<View>(R.id.rowMovieQualityOfWifi) != null }
        // Before any choice the Wi-Fi quality label shows the highest setting; picking normal must
        // update both the label and the stored Quality.
        assertEquals("最高", activity.text(R.id.movieQualityOfWifiText))
        activity.click(R.id.rowMovieQualityOfWifi)
        activity.click(R.id.rowNormalQuality)
        waitUntil("back with the choice") { activity.text(R.id.movieQualityOfWifiText) == "標準" }
        assertEquals(Quality.NORMAL, SharedPreferenceManager.pref.wifiMovieQuality)
    }

    @Test
    fun unblockingRemovesTheBlockedCustomer() {
        // Inserts one block entry for customer 1001 blocking 1002 before the app opens, so the
        // block list has a row to show.
        onDatabaseThread {
            AppDatabaseManager.instance.blockListEntityDao()
                .insert(BlockListEntity(appCustomerId = 1001, blockAppCustomerId = 1002, displayName = "鈴木太郎", profileImageUrl = null))
        }
        val activity = openSettings()
        activity.click(R.id.rowSettingsApplication)
        waitUntil("block count") { activity.text(R.id.blockListCountText).isNotEmpty() }
        activity.click(R.id.rowBlockList)
        waitUntil("blocked row") { activity.text(R.id.blockCustomerDisplayName) == "鈴木太郎" }
        activity.click(R.id.blockTriggerButton)
        waitUntil("unblocked") { onDatabaseThread { AppDatabaseManager.instance.blockListEntityDao().selectAllBlockAppCustomerId(1001) }.isEmpty() }
        // After the row is removed from the database, the button stays on screen with its
        // unblocked label.
        assertEquals("解除済み", activity.shown<Button>(R.id.blockTriggerButton)!!.text.toString())
    }

    @Test
    fun eachInformationPageOpensItsAddress() {
        val activity = openSettings()
        // Opens a row, reads the URL last loaded into its WebView through the shadow, then goes
        // back and waits until that WebView is gone, so the next call starts from the same list.
        fun page(row: Int, webView: Int): String? {
            activity.click(row)
            waitUntil("page") { activity.shown<WebView>(webView) != null }
            val url = shadowOf(activity.shown<WebView>(webView)!!).lastLoadedUrl
            activity.onBackPressed()
            waitUntil("back") { activity.shown<WebView>(webView) == null }
            return url
        }
        assertEquals("https://www.service.example/contact", page(R.id.rowSettingsContact, R.id.contactWebView))
        // The privacy, terms and licence rows sit under the information row, so it is opened once
        // before those three calls, and each page's back step returns to it.
        activity.click(R.id.rowSettingsInformation)
        assertEquals("https://www.company.example/privacy/", page(R.id.rowPrivacyPolicy, R.id.privacyPolicyWebView))
        assertEquals("https://www.publisher.example/terms-of-use/", page(R.id.rowTermsOfUse, R.id.termsOfUseWebView))
        // The licence page is a bundled asset, not a remote address.
        assertEquals("file:///android_asset/licenses.html", page(R.id.rowLicence, R.id.licenceWebView))
    }

    @Test
    fun purchaseHistoryLeftBeforeItsPageFinishesLoadingStaysClosed() {
        val activity = openSettings()
        activity.click(R.id.rowSettingsPurchaseHistory)
        waitUntil("page") { activity.shown<WebView>(R.id.purchaseHistoryWebView) != null }
        val webView = activity.shown<WebView>(R.id.purchaseHistoryWebView)!!
        activity.onBackPressed()
        waitUntil("back") { activity.shown<WebView>(R.id.purchaseHistoryWebView) == null }
        // Sends a progress of 100 to the chrome client after the page has been left; the test
        // passes only if this late callback does not throw.
        shadowOf(webView).webChromeClient!!.onProgressChanged(webView, 100)
    }

    @Test
    fun theRankingListsTheContributorsAndOpensAMemberCard() {
        // Gives customer 1003 a fourth-place ranking, so the list holds a row that is not first
        // place.
        server.store.customers.first { it.get("app_customer_id").asInt == 1003 }.addProperty("contribution_ranking", "4位")
        val activity = openSettings()
        activity.click(R.id.cardContributionRankingArea)
        activity.waitForDestination(R.id.rankingFragment)
        // Exactly three ranking rows are expected, with customer 1002's name in row 0.
        waitUntil("ranking rows") { (activity.shown<RecyclerView>(R.id.rankingList)?.childCount ?: 0) == 3 }
        val list = activity.shown<RecyclerView>(R.id.rankingList)!!
        assertEquals("鈴木太郎", list.getChildAt(0).findViewById<TextView>(R.id.rankerName).text.toString())
        list.getChildAt(0).findViewById<View>(R.id.rankerImage).performClick()
        waitUntil("member card dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.memberCardDisplayName)?.text == "鈴木太郎" }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Rebuilt by the framework, as after a restore, the card shows the same customer.
        controller.recreate()
        val restored = controller.get()
        waitUntil("restored member card") { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<TextView>(R.id.memberCardDisplayName)?.text == "鈴木太郎" } == true }
        // Closing removes the card's fragment, so it does not come back.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.rowCloseText).performClick()
        waitUntil("member card closed") { restored.allFragments().none { it is MemberCardDialogFragment } }
        // The first place's row, reused for fourth place, takes the plain look back.
        waitUntil("ranking rows again") { (restored.shown<RecyclerView>(R.id.rankingList)?.childCount ?: 0) == 3 }
        val rank = restored.shown<RecyclerView>(R.id.rankingList)!!.rebind(0, 2).findViewById<TextView>(R.id.rank)
        assertEquals("4位", rank.text.toString())
        // The rank text must lose the bold typeface and use the accent color when a non-first
        // entry is bound into that row.
        assertNotSame(Typeface.DEFAULT_BOLD, rank.typeface)
        assertEquals(restored.getColor(R.color.accent), rank.currentTextColor)
    }
}
