/*
 * Shows one premier live item in a bottom sheet. setupDialog inflates the layout and keeps the
 * sheet from being dragged away. setView then fills the price and button text from the entity's
 * string flags. setListener wires the close area and the call-to-action button, which branches on
 * the preference skip flag and then on the purchased and live flags. The fragment manager and both
 * presenters are only passed on to the settlement dialog.
 */
package selbetra.ui.home

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import selbetra.MainActivity
import selbetra.R
import selbetra.model.entity.net.PremierLiveListItemEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.ui.base.BaseSettlementDialogFragment
import selbetra.ui.base.TopFragmentDirections
import selbetra.ui.common.ClickManager
import selbetra.ui.view.RoundedFrameLayout

/**
 * The entity drives every text and branch here. manager and the two nullable presenters are handed
 * unchanged to PremierLiveSettlementDialogFragment when a ticket is bought.
 */
class PremierLiveActionSheetFragment(
    val manager: FragmentManager,
    private val liveDetailEntity: PremierLiveListItemEntity,
    val premierLiveListPresenter: PremierLiveContract.Presenter?,
    val recentPresenter: RecentContract.Presenter?
) : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls ClickManager.allowClick() on creation, as the registration prompt's cancel paths
        // below also do.
        ClickManager.allowClick()
        setStyle(STYLE_NORMAL, R.style.actionSheet)
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated with no parent and set straight on the dialog, so the sheet's content is this
        // layout alone.
        val view = View.inflate(requireContext(), R.layout.premier_live_action_sheet, null)
        dialog.setContentView(view)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(false)
        // The dialog's behavior is not exposed, so it is read through reflection
        val behaviorField = dialog.javaClass.getDeclaredField("behavior")
        behaviorField.isAccessible = true
        val behavior = behaviorField.get(dialog) as BottomSheetBehavior<*>
        // Keep the sheet expanded instead of letting it be dragged down
        behavior.addBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // As soon as a drag starts, the state is set back to expanded, so a swipe cannot
                // collapse or hide the sheet.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        // Only the Field object's access flag is reset; behavior and its callback keep
        // working.
        behaviorField.isAccessible = false
        // setView and setListener both read the same entity, so the button's label and its click
        // action follow the same flag values.
        setView(view, liveDetailEntity)
        setListener(view, liveDetailEntity)
    }


    /**
     * Picks the button look from the flags. For example, purchased and live gives the key tint
     * with "チケットを入手済み - ライブを観る". Not purchased with login_user_price "0" gives the secondary tint
     * with "チケットを入手する - 無料".
     */
    private fun setView(view: View, entity: PremierLiveListItemEntity) {
        val loading = view.findViewById<ProgressBar>(R.id.premierLiveActionSheetLoading)
        loading.isVisible = false
        val infoArea = view.findViewById<TableLayout>(R.id.premierLiveInfoArea)
        infoArea.isVisible = true
        val deliveryDate = view.findViewById<TextView>(R.id.deliveryDate)
        deliveryDate.text = entity.delivery_start_datetime_full
        val normalPrice = view.findViewById<TextView>(R.id.normalPrice)
        // normal_price is appended as-is rather than through returnPriceString, so "0" here shows
        // as "0円", not 無料.
        normalPrice.text = "一般の方 - " + entity.normal_price + "円"
        val memberPrice = view.findViewById<TextView>(R.id.memberPrice)
        memberPrice.text =
            entity.subscription_product_name + "会員の方 - " + returnPriceString(entity.member_price)
        val ctaButton = view.findViewById<RoundedFrameLayout>(R.id.premierLiveCtaButton)
        ctaButton.isVisible = true
        val ctaButtonBackground = view.findViewById<Button>(R.id.premierLiveCtaButtonBackground)
        val buttonTopText = view.findViewById<TextView>(R.id.buttonTopTextNormal)
        val buttonTopBoldText = view.findViewById<TextView>(R.id.buttonTopTextBold)
        val buttonBottomHurryUpText = view.findViewById<TextView>(R.id.buttonBottomTextHurryUp)
        val buttonBottomText = view.findViewById<TextView>(R.id.buttonBottomTextNormal)
        val priceArea = view.findViewById<TableRow>(R.id.priceArea)
        buttonBottomText.isVisible = true
        // The start-time text set here is kept in every not-live case. When the item is live, the
        // branches below replace the bottom text.
        if (entity.now_live_flag != FLAG_TRUE) {
            buttonBottomText.text = entity.send_date_string + "に始まります"
        }
        // Once purchased, the price row and the hurry-up line are hidden. The top text only says
        // the ticket is owned, with the bold "watch" label added only while live.
        if (entity.purchased_flag == FLAG_TRUE) {
            priceArea.isVisible = false
            ctaButtonBackground.backgroundTintList =
                requireContext().getColorStateList(R.color.key)
            buttonBottomHurryUpText.isVisible = false
            buttonTopText.isVisible = true
            if (entity.now_live_flag == FLAG_TRUE) {
                buttonTopText.text = "チケットを入手済み - "
                buttonTopBoldText.isVisible = true
                buttonTopBoldText.text = "ライブを観る"
                buttonBottomText.text = "ライブ中！タップしてお楽しみください。"
            } else {
                buttonTopText.text = "チケットを入手済み"
                buttonTopBoldText.isVisible = false
            }
        } else {
            priceArea.isVisible = true
            ctaButtonBackground.backgroundTintList =
                requireContext().getColorStateList(R.color.secondary)
            buttonTopText.isVisible = false
            buttonTopBoldText.isVisible = true
            buttonTopBoldText.text = "チケットを入手する - " + returnPriceString(entity.login_user_price)
            if (entity.now_live_flag == FLAG_TRUE) {
                buttonBottomText.text = "ライブ中！"
                buttonBottomHurryUpText.isVisible = false
            } else if (entity.today_live_flag == FLAG_TRUE) {
                buttonBottomHurryUpText.isVisible = true
            } else {
                buttonBottomHurryUpText.isVisible = false
            }
        }
    }

    private fun setListener(view: View, entity: PremierLiveListItemEntity) {
        view.findViewById<ConstraintLayout>(R.id.closeArea).setOnClickListener {
            dismiss()
        }
        val ctaButtonBackground = view.findViewById<Button>(R.id.premierLiveCtaButtonBackground)
        // The cast runs when the listener is set up, not on click, so a host activity other than
        // MainActivity fails while the dialog is being set up.
        val callbackActivity = activity as MainActivity
        val productId = entity.product_id
        ctaButtonBackground.setOnClickListener {
            // While skipFlag is set, every click shows the registration prompt, whatever the
            // purchase or live state.
            if (SharedPreferenceManager.pref.skipFlag) {
                AlertDialog.Builder(requireContext(), R.style.alertDialog).apply {
                    setTitle(getString(R.string.pleaseMemberRegistration))
                    setMessage(getString(R.string.needMemberRegistrationForPurchase))
                    setPositiveButton(getString(R.string.memberRegistration)) { _, _ ->
                        val action = TopFragmentDirections.actionTopToRegister(false)
                        callbackActivity.findNavController(R.id.mainContainer).navigate(action)
                    }
                    setNegativeButton(getString(R.string.cancel)) { _, _ -> ClickManager.allowClick() }
                    setOnCancelListener { ClickManager.allowClick() }
                    show()
                }
            } else {
                // Only a purchased item that is live navigates to the live screen, passing both
                // the product id and the contents id.
                if (entity.purchased_flag == FLAG_TRUE && entity.now_live_flag == FLAG_TRUE) {
                    val action = TopFragmentDirections.actionTopToLive(productId, entity.contents_id)
                    callbackActivity.findNavController(R.id.mainContainer).navigate(action)
                } else {
                    // A purchased item that is not live falls through both checks, so the click
                    // does nothing.
                    if (entity.purchased_flag != FLAG_TRUE) {
                        PremierLiveSettlementDialogFragment(
                            manager,
                            productId,
                            entity.product_name,
                            entity.login_user_price,
                            premierLiveListPresenter,
                            recentPresenter
                        ).show(
                            manager,
                            BaseSettlementDialogFragment.TAG
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the exact string "0" becomes 無料. Any other value, such as "1500", becomes "1500円", so
     * "0.0" would show as "0.0円".
     */
    private fun returnPriceString(priceString: String): String {
        return if (priceString == "0") {
            "無料"
        } else {
            "${priceString}円"
        }
    }

    companion object {
        const val TAG = "premierLiveActionSheet"
        /**
         * Flags arrive as strings, and only "1" counts as set. Any other value is treated as
         * unset.
         */
        private const val FLAG_TRUE = "1"
    }


}
