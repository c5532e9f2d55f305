/*
 * Shows one premium comment enlarged in a dialog by reusing the live comment row layout. The plain
 * comment container and the three-dot icon are hidden. The premium container is filled from the
 * given PremierCommentTagEntity with its colors, sender avatar and name, price and comment body.
 */
package selbetra.ui.product

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment

import selbetra.R
import selbetra.model.entity.PremierCommentTagEntity
import selbetra.ui.common.ClickManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.util.GlideUtil

class PremierCommentDialogFragment(
    val entity: PremierCommentTagEntity
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        ClickManager.allowClick()
        // activity!! throws if the fragment is not attached to an activity when the dialog is
        // built.
        val dialog = Dialog(activity!!)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialog.setContentView(R.layout.row_live_comment_list)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val attributes = dialog.window?.attributes
        // The window is the screen width minus 40dp, converted to pixels by CommonUtil.
        attributes?.width =
            (resources.displayMetrics.widthPixels
                    - CommonUtil().convertDpToPx(40f)).toInt()
        // The area behind the dialog is darkened to 80 percent.
        attributes?.dimAmount = 0.8f
        dialog.window?.attributes = attributes

        // The row's own background is cleared so that only the premium container's drawables show
        // against the transparent window.
        dialog.findViewById<FrameLayout>(R.id.rowLiveCommentList)
            .setBackgroundColor(Color.TRANSPARENT)
        dialog.findViewById<ConstraintLayout>(R.id.defaultCommentContainer).visibility = View.GONE
        dialog.findViewById<ImageView>(R.id.premierCommentThreePointsLeader).visibility = View.GONE

        val premierCommentContainer = dialog.findViewById<FrameLayout>(R.id.premierCommentContainer)
        premierCommentContainer.visibility = View.VISIBLE

        premierCommentContainer.findViewById<ConstraintLayout>(R.id.premierCommentHeader).background =
            requireContext().getDrawable(entity.topColor)
        premierCommentContainer.findViewById<TextView>(R.id.premierCommentText).background =
            requireContext().getDrawable(entity.bottomColor)

        val senderImage =
            premierCommentContainer.findViewById<ImageView>(R.id.premierCommentProfileImage)
        // A blank or missing URL falls back to the default avatar, the same rule the compose sheet
        // uses.
        if (!entity.profileImageUrl.isNullOrBlank()) {
            GlideUtil(requireContext()).showImageCircle(entity.profileImageUrl, senderImage)
        } else {
            GlideUtil(requireContext()).showImageCircle(
                R.drawable.ic_default_profile_image,
                senderImage
            )
        }
        val senderName = premierCommentContainer.findViewById<TextView>(R.id.premierCommentSenderName)
        senderName.text = entity.displayName
        // Adds 12 pixels of right padding; setPadding takes raw pixels, not dp.
        senderName.setPadding(0, 0, 12, 0)

        premierCommentContainer.findViewById<TextView>(R.id.settlementDialogPrice).text =
            entity.price

        val body = premierCommentContainer.findViewById<TextView>(R.id.premierCommentText)
        body.text = entity.comment
        // An empty or blank comment hides the body, leaving only the header with sender and price.
        if (entity.comment.isNullOrBlank()) {
            body.visibility = View.GONE
        }

        // Long comments are capped at 300dp tall and scroll inside the text view through the
        // movement method set below.
        val maxHeight = CommonUtil().convertDpToPx(300f).toInt()
        body.maxHeight = maxHeight

        body.movementMethod = ScrollingMovementMethod.getInstance()
        return dialog
    }
}
