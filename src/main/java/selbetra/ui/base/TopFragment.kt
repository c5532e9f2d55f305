/*
 * Hosts the app's main screen: a bottom navigation bar whose three tabs each show a child
 * container fragment, kept in the child fragment manager under a tag from TAG_LIST. On creation it
 * clears the new-message badge, sets the analytics user, sends the push token to the server and
 * sets up offline storage. The view wires the tab listener, then observes NewMessageManager to
 * show a badge and a thumbnail balloon on the message tab. Every resume may show a review prompt
 * or a registration prompt.
 */
package selbetra.ui.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.iid.FirebaseInstanceId

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.R
import selbetra.model.common.SaveOfflineManager
import selbetra.model.net.SetNotificationTokenApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.common.DialogManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.home.HomeContainerFragment
import selbetra.ui.message.MessageContainerFragment
import selbetra.ui.settings.SettingsContainerFragment

class TopFragment : Fragment() {

    companion object {
        const val TAG_HOME = "home"
        const val TAG_MESSAGE = "message"
        const val TAG_SETTINGS = "settings"

        /**
         * Used by changeBottomNav to decide which primary fragment counts as a tab and may be
         * detached.
         */
        val TAG_LIST = arrayOf(
            TAG_HOME,
            TAG_MESSAGE,
            TAG_SETTINGS
        )
    }

    /**
     * Kept on the fragment instance, not in the view, so when the view is rebuilt the bar reopens
     * on the last chosen tab.
     */
    private var selectedTabId = R.id.tabHome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 新着バッジを消す
        NewMessageManager.hideBadge()

        // analytics用ユーザーIDセット
        FirebaseManager.setUserId(SharedPreferenceManager.pref.appCustomerId)
        // Firebase通知用トークン取得
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }
                // The token is null when the task has no result, and that null is still stored and
                // sent.
                SharedPreferenceManager.pref.fcmToken = task.result?.token
                // GlobalScope ties the upload to the process rather than this fragment, so leaving
                // the screen does not cancel it; the token is read back from preferences.
                GlobalScope.launch(Dispatchers.IO) {
                    SetNotificationTokenApi().execute(
                        SharedPreferenceManager.pref.fcmToken
                    )
                }
            })
        // オフラインモード用ユーザー情報設定
        SaveOfflineManager.initialize(
            requireContext().filesDir.toString(),
            SharedPreferenceManager.pref.appCustomerId
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var v = inflater.inflate(R.layout.fragment_top, container, false)

        // 新着メッセージチェック
        NewMessageManager.checkNewMessage(requireContext())

        val bottomNavigation = v.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        bottomNavigation.setOnNavigationItemSelectedListener(bottomNavigationItemSelectedListener)
        // The listener is set first, so this selection runs it and loads the tab's fragment into
        // the container.
        bottomNavigation.selectedItemId = selectedTabId

        NewMessageManager.observeForShowBadgeFlag().observe(viewLifecycleOwner, Observer {
            // Colour and visibility are set on every emission; false hides the badge but keeps it
            // for reuse.
            bottomNavigation.getOrCreateBadge(R.id.tabMessage).apply {
                backgroundColor = requireContext().getColor(R.color.alert)
                isVisible = it
            }
        })
        NewMessageManager.observeForNewMessageData().observe(viewLifecycleOwner, Observer {
            it?.let {
                NewMessageManager.showBalloon(
                    requireContext(),
                    viewLifecycleOwner,
                    bottomNavigation,
                    it.video_thumbnail_img_url
                )
                // Tapping the balloon closes it, then selecting the message tab runs the same
                // listener a manual tap would.
                NewMessageManager.balloon?.setOnBalloonClickListener {
                    NewMessageManager.hideBalloon()
                    bottomNavigation?.selectedItemId = R.id.tabMessage
                }
            }
        })

        return v
    }

    override fun onResume() {
        super.onResume()
        if (SharedPreferenceManager.isShowReview()) {
            DialogManager.showDialog(
                getString(R.string.reviewTitle),
                getString(R.string.reviewText),
                getString(R.string.review),
                {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=" + requireContext().packageName)
                    // Without a store app there is no page to open.
                    try { startActivity(intent) } catch (e: ActivityNotFoundException) { }
                    // Both answers set isReviewed, so each choice is recorded the same way.
                    SharedPreferenceManager.pref.isReviewed = true
                },
                getString(R.string.no),
                {
                    SharedPreferenceManager.pref.isReviewed = true
                },
                false
            )
        }
        // Checked on every resume, so the prompt returns each time the screen is shown while the
        // flag stays set.
        if (SharedPreferenceManager.pref.skipFlag) {
            DialogManager.showErrorDialog(
                "会員登録のお願い",
                "申し訳ございませんが、ご利用には会員登録が必要になりました。会員登録後は今まで同様にお使いいただけます。" +
                        "ID:" + SharedPreferenceManager.pref.mkCustomerId,
                "会員登録"
            ) {
                findNavController().navigate(
                    TopFragmentDirections.actionTopToRegister(false)
                )
            }
        }
    }

    private fun changeBottomNav(tag: String) {

        // 吹き出し閉じる
        NewMessageManager.hideBalloon()

        // A fragment found here was detached earlier and keeps its state, so it is reattached
        // instead of recreated.
        var fragment = childFragmentManager.findFragmentByTag(tag)
        var transaction = childFragmentManager.beginTransaction()
        // 他のフラグメントをデタッチ
        childFragmentManager.primaryNavigationFragment?.let {
            // Only tab fragments are detached, so any other primary fragment is left in place.
            if (TAG_LIST.contains(it.tag)) {
                transaction.detach(it)
            }
        }
        if (fragment == null) {
            // An unknown tag throws, so callers must pass one of the three TAG_ constants.
            // Example: on first switch from home to message, "home" is detached and a new
            // MessageContainerFragment is added as "message"; switching back finds "home",
            // reattaches it and detaches "message".
            fragment = when (tag) {
                TAG_HOME -> HomeContainerFragment()
                TAG_MESSAGE -> MessageContainerFragment()
                TAG_SETTINGS -> SettingsContainerFragment()
                else -> throw IllegalArgumentException()
            }
            transaction.add(R.id.bottomNavigationContainer, fragment, tag)
            // Making the shown tab primary is what lets the next switch find and detach it.
            transaction.setPrimaryNavigationFragment(fragment)
            transaction.commit()
        } else {
            transaction.attach(fragment)
            transaction.setPrimaryNavigationFragment(fragment)
            transaction.commit()
        }
    }

    private val bottomNavigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->

            selectedTabId = item.itemId
            // Returning true marks the item selected in the bar; false for an unknown id leaves
            // the selection unchanged, though selectedTabId has already been overwritten.
            when (item.itemId) {
                R.id.tabHome -> {
                    changeBottomNav(TAG_HOME)
                    true
                }
                R.id.tabMessage -> {
                    changeBottomNav(TAG_MESSAGE)
                    true
                }
                R.id.tabSettings -> {
                    changeBottomNav(TAG_SETTINGS)
                    true
                }
                else -> false
            }
        }
}
