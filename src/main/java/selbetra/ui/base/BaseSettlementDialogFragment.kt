/*
 * Gives settlement dialogs a shared base: a subclass passes its inflated view to
 * baseProcessCreateView to make the header's left text close the dialog and to turn the note text
 * into a link that opens the terms of use. hidePageLoading swaps the loading frame for the
 * scrollable content, one child LoadingDialogFragment covers the screen during processing, and the
 * card helpers read input and show or clear error styling. Every helper looks views up by id, so
 * it only works once the view exists and holds those ids; requireView throws otherwise.
 */
package selbetra.ui.base

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment

import selbetra.R
import selbetra.model.usecase.SetLinkSpannableStringUseCase
import selbetra.ui.common.ClickManager
import selbetra.ui.view.LoadingDialogFragment

open class BaseSettlementDialogFragment : DialogFragment() {

    companion object {
        const val TAG = "SettlementDialog"
    }

    /**
     * One instance is reused, so startSettlementLoading and endSettlementLoading must alternate;
     * showing it while it is already added throws.
     */
    private val loadingDialog = LoadingDialogFragment()

    fun baseProcessCreateView(view: View) {
        val settlementDialogHeader = view.findViewById<Toolbar>(R.id.settlementDialogHeader)
        settlementDialogHeader.findViewById<TextView>(R.id.leftText).setOnClickListener {
            // Taps pass through only when ClickManager.checkClickable() returns true.
            if (ClickManager.checkClickable()) {
                this.dismiss()
            }
        }
        //プレミア限定コメント決済利用規約テキスト追加（プレミア限定コメント）
        SetLinkSpannableStringUseCase(requireContext(), getString(R.string.settlementNotePurchase), getString(R.string.settlementTermsOfUse), view.findViewById<TextView>(R.id.settlementNote), ClickSettlementTermsOfUse()).call()
    }

    fun hidePageLoading(view: View) {
        // GONE on the loader frees its space for the scroll view.
        view.findViewById<FrameLayout>(R.id.loadingSettlementInformation).visibility = View.GONE
        view.findViewById<ScrollView>(R.id.settlementInformationScrollView).visibility =
            View.VISIBLE
    }

    /**
     * 決済情報表示画面をかぶせるアニメーションの開始
     */
    fun startSettlementLoading() {
        // 決済情報表示画面をかぶせるアニメーションの開始
        loadingDialog.show(childFragmentManager, null);
    }

    /**
     * 決済情報表示画面をかぶせるアニメーションの終了
     */
    fun endSettlementLoading() {
        // 決済情報表示画面をかぶせるアニメーションの終了
        loadingDialog.dismiss()
    }

    fun getCardNumber(): String {
        // Spaces are stripped, so "4111 1111" becomes "41111111"; if the view has no such field,
        // the ?. chain gives null and toString turns it into the text "null".
        return requireView().findViewById<EditText>(R.id.cardNumber)?.text.toString().replace(" ", "")
    }

    fun getCardExpireMonth(): String {
        // Returned as shown, with no trimming or parsing into a number.
        return requireView().findViewById<TextView>(R.id.cardExpireMonthText)?.text.toString()
    }

    fun getCardExpireYear(): String {
        return requireView().findViewById<TextView>(R.id.cardExpireYearText)?.text.toString()
    }

    fun showCardValidation() {
        // Marks the number field in error with an icon, an error background and a message;
        // resetValidation undoes each of these steps.
        requireView().findViewById<ImageView>(R.id.cardNumberValidatedImage)?.visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.cardNumber)?.background = requireContext().getDrawable(R.drawable.bg_form_validated)
        requireView().findViewById<TextView>(R.id.cardNumberValidationText)?.text = getString(R.string.validationCardNumber)
        requireView().findViewById<TextView>(R.id.cardNumberValidationText)?.visibility = View.VISIBLE
    }

    fun showExpireValidation() {
        // Both spinners get the error background because the expiry has one shared message.
        requireView().findViewById<Spinner>(R.id.cardExpireMonthSpinner)?.background = requireContext().getDrawable(R.drawable.bg_form_validated)
        requireView().findViewById<Spinner>(R.id.cardExpireYearSpinner)?.background = requireContext().getDrawable(R.drawable.bg_form_validated)
        requireView().findViewById<TextView>(R.id.cardExpireValidationText)?.visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.cardExpireValidationText)?.text = getString(R.string.validationExpire)
    }

    /**
     * Closes the dialog the same way as the header's left text, but without the click check.
     */
    fun popSelf(){
        dismiss()
    }

    /**
     * Hides both messages, clears their text and restores bg_form on the field and both spinners,
     * so calling it before a new check drops errors left from the last one.
     */
    fun resetValidation() {
        requireView().findViewById<ImageView>(R.id.cardNumberValidatedImage)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.cardNumberValidationText)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.cardNumberValidationText)?.text = ""
        requireView().findViewById<EditText>(R.id.cardNumber)?.background = requireContext().getDrawable(R.drawable.bg_form)
        requireView().findViewById<TextView>(R.id.cardExpireValidationText)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.cardExpireValidationText)?.text = ""
        requireView().findViewById<Spinner>(R.id.cardExpireMonthSpinner)?.background = requireContext().getDrawable(R.drawable.bg_form)
        requireView().findViewById<Spinner>(R.id.cardExpireYearSpinner)?.background = requireContext().getDrawable(R.drawable.bg_form)
    }

    /**
     * 利用規約表示のタップイベント
     */
    private inner class ClickSettlementTermsOfUse : ClickableSpan() {
        /**
         * super applies the link colour and underline; the underline is then switched off so only
         * the colour marks the link.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            //下線を非表示にする
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // Opens the terms dialog as a child of this dialog, tagged with
            // SettlementTermsOfUseDialog.TAG, when the click check passes.
            if (ClickManager.checkClickable()) {
                // 利用規約ダイアログを開く
                val commentSettlementTermsOfUseDialog = SettlementTermsOfUseDialog()
                commentSettlementTermsOfUseDialog.show(
                    childFragmentManager,
                    SettlementTermsOfUseDialog.TAG
                )
            }
        }
    }
}
