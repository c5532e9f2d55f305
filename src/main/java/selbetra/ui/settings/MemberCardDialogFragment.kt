package selbetra.ui.settings

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import selbetra.R
import selbetra.model.entity.MemberCardEntity
import selbetra.model.usecase.SetMemberCardUseCase
import selbetra.ui.common.ClickManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.view.RoundedFrameLayout

/**
 * The customer ID is passed to the constructor and used once, in onCreate, to start the member
 * card fetch. It is kept in the arguments, so a dialog that the framework rebuilds through the
 * no-argument constructor (after a restore) shows the same customer.
 */
class MemberCardDialogFragment(appCustomerId: Int = 0): DialogFragment(), MemberCardDialogContract.View {

    init {
        arguments = Bundle().apply { putInt("appCustomerId", appCustomerId) }
    }

    val appCustomerId: Int
        get() = requireArguments().getInt("appCustomerId")

    override var presenter: MemberCardDialogContract.Presenter = MemberCardDialogPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fetch starts before the dialog exists. The result waits in LiveData, so the observer
        // added in onCreateDialog still gets the latest value.
        presenter.getMemberInformation(appCustomerId)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        ClickManager.allowClick()

        val dialog = Dialog(activity!!)

        // requestFeature must be called before setContentView, or Android throws.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        dialog.setContentView(R.layout.fragment_member_card_dialog)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

        val window = dialog.window
        val wlp = window?.attributes
        val screenWidth = resources.displayMetrics.widthPixels
        // The width is the screen width minus 40dp. If 40dp comes to 120px, a 1080px screen gives
        // a 960px dialog.
        val dialogWidth = screenWidth - CommonUtil().convertDpToPx(40F)
        wlp?.width = dialogWidth.toInt()
        wlp?.dimAmount = 0.8F
        dialog.window?.attributes = wlp

        // ダイアログ閉じる処理
        val close = dialog.findViewById<TextView>(R.id.rowCloseText)
        close.setOnClickListener {
            // The fragment is removed with its dialog, so it does not show again later.
            dismiss()
        }

        // memberカード
        val memberCard = dialog.findViewById<RoundedFrameLayout>(R.id.dialogMemberCard)
        // 「》」は表示させないように
        memberCard.findViewById<ImageView>(R.id.arrowToContributionRanking).visibility = View.GONE
        // The card stays invisible until data is applied, then fades in over 100ms. If the fetch
        // fails, it stays invisible.
        memberCard.alpha = 0F

        // 会員カードデータの取得後に表示
        presenter.observeForMemberCardData().observe(this, Observer {
            // Runs on every emission, rebinding the same card view.
            val memberCardUseCase = SetMemberCardUseCase(requireContext(), memberCard, it)
            memberCardUseCase.call()
            memberCard.animate().setDuration(100).alpha(1F)
        })

        return dialog
    }
}
