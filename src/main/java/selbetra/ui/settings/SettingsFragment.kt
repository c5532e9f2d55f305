/*
 * Builds the settings screen: it inflates the layout, asks the presenter to load card and member
 * data, redraws the member card whenever the presenter's observable emits, and wires each row to a
 * navigation action. Destinations named actionTop… go through the activity's mainContainer
 * controller, while actionSettings… destinations use this fragment's own controller. Most rows
 * pass through ClickManager.checkClickable before acting. The email, password and purchase-history
 * rows first check skipFlag and may show a registration prompt instead. Logout asks for
 * confirmation and then hands off to the presenter, which can call back through toLaunch.
 */
package selbetra.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController

import selbetra.MainActivity
import selbetra.R
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.SetMemberCardUseCase
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.common.NewMessageManager
import selbetra.ui.view.RoundedFrameLayout

class SettingsFragment : Fragment(), SettingsContract.View {
    /**
     * The presenter is created with this view, so presenter calls can reach back into the fragment
     * through the contract methods such as toLaunch.
     */
    override var presenter: SettingsContract.Presenter = SettingsPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The click guard is reset each time the view is built, so rows work again after the user
        // comes back to this screen.
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_settings, container, false)

        // Loading is started before the observer is attached, so the first member-card value may
        // come out before observe runs.
        presenter.showAppDataCardInfo()
        presenter.getMemberInfo()

        val settingsHeader = view.findViewById<LinearLayout>(R.id.settingsHeader)
        settingsHeader.findViewById<TextView>(R.id.titleText).text = getString(R.string.titleSettings)

        val settingsMemberCard = view.findViewById<RoundedFrameLayout>(R.id.settingsMemberCard)
        // The observer is bound to viewLifecycleOwner, so it stops when this view is destroyed.
        // Each emission builds a new SetMemberCardUseCase that draws the entity into the card
        // view.
        presenter.observeForMemberCardData().observe(
            viewLifecycleOwner, Observer { memberCardEntity ->
                SetMemberCardUseCase(
                    requireContext(), settingsMemberCard, memberCardEntity
                ).call()
            }
        )

        // This cast throws if the fragment is hosted by any activity other than MainActivity.
        val mainActivity = activity as MainActivity

        settingsMemberCard.findViewById<ConstraintLayout>(R.id.cardContributionRankingArea)
            .setOnClickListener {
                if (ClickManager.checkClickable()) {
                    // The actionTop… ids are resolved against the graph in the activity's
                    // mainContainer, not the controller that hosts this fragment. Navigation
                    // throws if the id is missing from that controller's current graph.
                    mainActivity.findNavController(R.id.mainContainer)
                        .navigate(R.id.actionTopToContributionRanking)
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsProfile)
            .setOnClickListener {
                if (ClickManager.checkClickable()) {
                    mainActivity.findNavController(R.id.mainContainer)
                        .navigate(R.id.actionTopToSettingsProfile)
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsApplication)
            .setOnClickListener {
                if (ClickManager.checkClickable()) {
                    // The fragment's own controller handles the Settings-scoped actions, in
                    // contrast to the mainContainer calls used for the actionTop… rows.
                    findNavController().navigate(R.id.actionSettingsToSettingsApplication)
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsEditEmail)
            .setOnClickListener {
                // When skipFlag is set, a dialog asks for registration instead of opening the
                // editor. Its positive button opens registration with the argument false.
                if (SharedPreferenceManager.pref.skipFlag) {
                    if (ClickManager.checkClickable()) {
                        // checkClickable has already been passed here, so the negative and cancel
                        // paths call allowClick to re-open the guard. The positive path navigates
                        // away and does not call it.
                        AlertDialog.Builder(requireContext(), R.style.alertDialog)
                            .setTitle(getString(R.string.settingsMemberInformation))
                            .setMessage(getString(R.string.needMemberRegistration))
                            .setPositiveButton(R.string.memberRegistration) { _, _ ->
                                mainActivity.findNavController(R.id.mainContainer)
                                    .navigate(TopFragmentDirections.actionTopToRegister(false))
                            }
                            .setNegativeButton(R.string.cancel) { _, _ ->
                                ClickManager.allowClick()
                            }
                            .setOnCancelListener {
                                // 何もせず閉じられた時の挙動
                                ClickManager.allowClick()
                            }
                            .show()
                    }
                } else {
                    // With skipFlag unset, the row navigates straight to email editing through the
                    // mainContainer controller.
                    if (ClickManager.checkClickable()) {
                        mainActivity.findNavController(R.id.mainContainer)
                            .navigate(R.id.actionTopToEditEmail)
                    }
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsEditPassword)
            .setOnClickListener {
                // Same gate as the email row. Only the final destination differs.
                if (SharedPreferenceManager.pref.skipFlag) {
                    if (ClickManager.checkClickable()) {
                        AlertDialog.Builder(requireContext(), R.style.alertDialog)
                            .setTitle(getString(R.string.settingsMemberInformation))
                            .setMessage(getString(R.string.needMemberRegistration))
                            .setPositiveButton(R.string.memberRegistration) { _, _ ->
                                mainActivity.findNavController(R.id.mainContainer)
                                    .navigate(TopFragmentDirections.actionTopToRegister(false))
                            }
                            .setNegativeButton(R.string.cancel) { _, _ ->
                                ClickManager.allowClick()
                            }
                            .setOnCancelListener {
                                // 何もせず閉じられた時の挙動
                                ClickManager.allowClick()
                            }
                            .show()
                    }
                } else {
                    if (ClickManager.checkClickable()) {
                        mainActivity.findNavController(R.id.mainContainer)
                            .navigate(R.id.actionTopToEditPassword)
                    }
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsPurchaseHistory)
            .setOnClickListener {
                // Same gate as the email row, except that the dialog title is the purchase-history
                // string. The unflagged path uses this fragment's own controller.
                if (SharedPreferenceManager.pref.skipFlag) {
                    if (ClickManager.checkClickable()) {
                        AlertDialog.Builder(requireContext(), R.style.alertDialog)
                            .setTitle(getString(R.string.settingsPurchaseHistory))
                            .setMessage(getString(R.string.needMemberRegistration))
                            .setPositiveButton(R.string.memberRegistration) { _, _ ->
                                mainActivity.findNavController(R.id.mainContainer)
                                    .navigate(TopFragmentDirections.actionTopToRegister(false))
                            }
                            .setNegativeButton(R.string.cancel) { _, _ ->
                                ClickManager.allowClick()
                            }
                            .setOnCancelListener {
                                // 何もせず閉じられた時の挙動
                                ClickManager.allowClick()
                            }
                            .show()
                    }
                } else {
                    if (ClickManager.checkClickable()) {
                        findNavController().navigate(R.id.actionSettingsToPurchaseHistory)
                    }
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsInformation)
            .setOnClickListener {
                // Information and contact are not gated by skipFlag, so they open for every user.
                if (ClickManager.checkClickable()) {
                    findNavController().navigate(R.id.actionSettingsToInformation)
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsContact)
            .setOnClickListener {
                if (ClickManager.checkClickable()) {
                    findNavController().navigate(R.id.actionSettingsToContact)
                }
            }

        view.findViewById<ConstraintLayout>(R.id.rowSettingsLogout)
            .setOnClickListener {
                // The new-message balloon is hidden before the logout dialog opens.
                NewMessageManager.hideBalloon()

                // This row never calls checkClickable, so repeated taps can stack dialogs. Cancel
                // only dismisses, and the positive button passes control to presenter.logout.
                AlertDialog.Builder(requireContext(), R.style.alertDialog)
                    .setMessage("ログアウトします。\nよろしいですか？")
                    .setPositiveButton(R.string.logout) { _, _ ->
                        presenter.logout()
                    }
                    .setNegativeButton(R.string.cancel) { _, _ -> }
                    .show()
            }

        return view
    }

    /**
     * This is the contract callback the presenter can invoke, for example after logout. It sends
     * the mainContainer graph to the launch destination, and the cast throws outside MainActivity.
     */
    override fun toLaunch() {
        (activity as MainActivity).findNavController(R.id.mainContainer)
            .navigate(R.id.actionTopToLaunch)
    }
}
