/*
 * Tests entering the app. The cases are a stored session going straight to top, login and
 * registration from the launch screen, form checks that fail before any request, server refusals
 * shown with their messages, the guest prompt leading to registration, the password reminder page,
 * and the top screen's tab switching with its push-token upload. launch starts the activity with
 * whatever session the test stored beforehand. openLogin and login chain the launch, form and
 * submit steps. Results are read from SharedPreferenceManager and from the server's stored
 * customers.
 */
package selbetra

import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import selbetra.model.preference.SharedPreferenceManager

@RunWith(RobolectricTestRunner::class)
class SignInTest : AppTestSupport() {

    private fun MainActivity.openLogin() {
        click(R.id.launchButtonLogin)
        waitForDestination(R.id.loginFragment)
    }

    private fun MainActivity.login(email: String, password: String) {
        type(R.id.loginEmail, email)
        type(R.id.loginPassword, password)
        // Submits the form without waiting; callers poll for the resulting destination or message.
        click(R.id.loginButton)
    }

    @Test
    fun aStoredCustomerGoesStraightToTop() {
        // The session is stored before launch, so the app must skip the launch screen and land on
        // top.
        storeSession("hanako@example.com")
        val activity = launch()
        activity.waitForDestination(R.id.topFragment)
    }

    @Test
    fun loginReachesTopAndStoresTheCustomer() {
        val activity = launch()
        activity.openLogin()
        activity.login("hanako@example.com", "hanako-pass1")
        activity.waitForDestination(R.id.topFragment)
        // A successful login stores the customer id and display name in the preferences.
        assertEquals(1001, SharedPreferenceManager.pref.appCustomerId)
        assertEquals("山田花子", SharedPreferenceManager.pref.displayName)
    }

    @Test
    fun loginIsRefusedForAWrongPasswordWithTheServersMessage() {
        val activity = launch()
        activity.openLogin()
        activity.login("hanako@example.com", "wrong")
        waitUntil("api message") { activity.text(R.id.loginApiValidation).isNotEmpty() }
        assertEquals("メールアドレスまたはパスワードが正しくありません。", activity.text(R.id.loginApiValidation))
        // After a refusal the app stays on the login destination.
        assertEquals(R.id.loginFragment, activity.destination())
    }

    @Test
    fun loginValidatesTheFormBeforeCallingTheServer() {
        val activity = launch()
        activity.openLogin()
        activity.login("not-an-email", "")
        // These checks are asserted with no wait, so validation runs on the click itself; the
        // customer id staying 0 shows no login happened.
        assertEquals("メールアドレスの形式が正しくありません", activity.text(R.id.loginEmailValidation))
        assertEquals("入力してください", activity.text(R.id.loginPasswordValidation))
        assertEquals(0, SharedPreferenceManager.pref.appCustomerId)
    }

    @Test
    fun registerCreatesTheMemberAndReachesTop() {
        val activity = launch()
        activity.openLogin()
        activity.click(R.id.loginToRegister)
        activity.waitForDestination(R.id.registerFragment)
        activity.type(R.id.registerEmail, "new@example.com")
        activity.type(R.id.registerPassword, "secret-1")
        activity.type(R.id.registerReenterPassword, "secret-1")
        activity.click(R.id.registerButton)
        activity.waitForDestination(R.id.topFragment)
        assertTrue(server.store.customers.any { it.get("email").asString == "new@example.com" })
        // The new member's recent tab must fill with at least one item from the server.
        waitUntil("new member's recent tab") { (activity.shown<RecyclerView>(R.id.recentContentList)?.adapter?.itemCount ?: 0) > 0 }
    }

    @Test
    fun registerRefusesAnEmailAlreadyTaken() {
        val activity = launch()
        activity.openLogin()
        activity.click(R.id.loginToRegister)
        activity.type(R.id.registerEmail, "taro@example.com")
        activity.type(R.id.registerPassword, "secret-1")
        activity.type(R.id.registerReenterPassword, "secret-2")
        activity.click(R.id.registerButton)
        // The mismatch is caught on the device first; only after the passwords match does the
        // request go out and return the taken-email message.
        assertEquals("パスワードが一致しません", activity.text(R.id.registerReenterPasswordValidation))
        activity.type(R.id.registerReenterPassword, "secret-1")
        activity.click(R.id.registerButton)
        waitUntil("api message") { activity.text(R.id.registerApiValidation).isNotEmpty() }
        assertEquals("このメールアドレスは既に登録されています。", activity.text(R.id.registerApiValidation))
    }

    @Test
    fun aGuestBecomesAMemberFromTheTopPrompt() {
        // An empty session plus skipFlag set to true makes the app open top as a guest and show
        // the member prompt.
        storeSession("")
        SharedPreferenceManager.pref.skipFlag = true
        val activity = launch()
        activity.waitForDestination(R.id.topFragment)
        waitUntil("member prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        activity.waitForDestination(R.id.registerFragment)
        activity.type(R.id.registerEmail, "guest@example.com")
        activity.type(R.id.registerPassword, "guest-pass")
        activity.type(R.id.registerReenterPassword, "guest-pass")
        activity.click(R.id.registerButton)
        activity.waitForDestination(R.id.topFragment)
        assertFalse(SharedPreferenceManager.pref.skipFlag)
        // The guest's record, id 1003, is the one that ends up with the new email, and skipFlag is
        // cleared.
        assertEquals("guest@example.com", server.store.customers.first { it.get("app_customer_id").asInt == 1003 }.get("email").asString)
    }

    @Test
    fun thePasswordReminderOpensItsPage() {
        val activity = launch()
        activity.openLogin()
        activity.click(R.id.loginToPasswordReminder)
        activity.waitForDestination(R.id.passwordReminderFragment)
        val webView = activity.shown<WebView>(R.id.passwordReminderWebView)!!
        assertEquals("https://mypage.service.example/support/reminder/input", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun topSwitchesTabsAndSendsThePushToken() {
        val activity = openTop()
        waitUntil("token on the server") { server.store.customers[0].get("fcm_token") != null }
        // The token uploaded to the server must equal the one kept in the preferences.
        assertEquals(SharedPreferenceManager.pref.fcmToken, server.store.customers[0].get("fcm_token").asString)
        val navigation = activity.shown<BottomNavigationView>(R.id.bottomNavigation)!!
        waitUntil("home tab") { activity.shown<android.view.View>(R.id.homeViewPager) != null }
        navigation.selectedItemId = R.id.tabMessage
        waitUntil("message tab") { activity.shown<android.view.View>(R.id.messageList) != null }
        // Home must leave the screen when the message tab is chosen, and return when home is
        // selected again.
        waitUntil("home hidden") { activity.shown<android.view.View>(R.id.homeViewPager) == null }
        navigation.selectedItemId = R.id.tabHome
        waitUntil("home tab again") { activity.shown<android.view.View>(R.id.homeViewPager) != null }
    }
}
