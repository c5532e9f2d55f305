/*
 * Shows the product passed from the sales page, loads the customer's cards through
 * SettlementContract.Presenter, and sends the purchase. The order is fixed: getCardList() asks,
 * the LiveData from observeForCardListData() delivers the list, and only then is the card form
 * built and the purchase button armed. The form's callback hands its value to setCardInformation.
 * During settlement the presenter reads the card fields through the getters here, marks bad input
 * with the show methods, and brackets its work with startLoading and endLoading on one
 * LoadingDialogFragment held for the fragment's life.
 */
package selbetra.ui.sales

import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import selbetra.R
import selbetra.model.entity.net.SalesPageEntity
import selbetra.model.usecase.SetLinkSpannableStringUseCase
import selbetra.model.usecase.SetSettlementFormUseCase
import selbetra.ui.common.ClickManager
import selbetra.ui.common.FirebaseManager
import selbetra.ui.util.CommonUtil
import selbetra.ui.view.LoadingDialogFragment

/**
 * カード決済画面: the registered cards or a new card's form for the sales page's product, then
 * settlement. Argument salesPageEntity: the product as the sales page showed it.
 */
class SettlementFragment : Fragment(), SettlementContract.View {
    override var presenter: SettlementContract.Presenter = SettlementPresenter(this)

    private val loadingDialog = LoadingDialogFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        FirebaseManager.setScreen("決済", javaClass.simpleName)
        ClickManager.allowClick()
        // !! throws NullPointerException if the argument is missing.
        // SalesPageFragmentDirections.actionSalesPageToSettlement puts the entity under this key.
        val salesPageEntity = requireArguments().getParcelable<SalesPageEntity>(ARG_SALES_PAGE_ENTITY)!!
        val view = inflater.inflate(R.layout.fragment_settlement_dialog, container, false)
        view.findViewById<Toolbar>(R.id.settlementDialogHeader).findViewById<TextView>(R.id.leftText).setOnClickListener {
            if (ClickManager.checkClickable()) findNavController().navigateUp()
        }
        view.findViewById<TextView>(R.id.productTitle).text = salesPageEntity.product_name
        view.findViewById<TextView>(R.id.pricePrefix).visibility = View.GONE
        view.findViewById<TextView>(R.id.settlementDialogPrice).text =
            CommonUtil().formatStringWithSeparator(salesPageEntity.product_price_android.toInt()) + getString(R.string.yen)
        // The purchase note is built from the two strings and the settlementNote view, with
        // ClickSettlementTermsOfUse given as the click handler for the terms-of-use phrase.
        SetLinkSpannableStringUseCase(
            requireContext(), getString(R.string.settlementNotePurchase), getString(R.string.settlementTermsOfUse),
            view.findViewById(R.id.settlementNote), ClickSettlementTermsOfUse()
        ).call()
        val settlementButton = view.findViewById<Button>(R.id.settlementButton)
        settlementButton.text = getString(R.string.purchase)

        // Observing with viewLifecycleOwner ties delivery to this view, so a list arriving after
        // the view is destroyed is not delivered to it. Each delivery hides the loading frame,
        // shows the scroll view and runs the form use case again.
        presenter.observeForCardListData().observe(viewLifecycleOwner, Observer { cardList ->
            view.findViewById<FrameLayout>(R.id.loadingSettlementInformation).visibility = View.GONE
            view.findViewById<ScrollView>(R.id.settlementInformationScrollView).visibility = View.VISIBLE
            SetSettlementFormUseCase(requireContext(), view.findViewById<LinearLayout>(R.id.settlementDialogFormContainer), cardList) {
                presenter.setCardInformation(it)
            }.call()
            // Settlement starts only once the card form is built.
            settlementButton.setOnClickListener {
                if (ClickManager.checkClickable()) {
                    resetValidation()
                    // Old marks are cleared before the presenter checks the input, so only the
                    // current attempt's errors stay visible. product_id comes from the argument
                    // read once at view creation.
                    presenter.settlement(requireContext(), salesPageEntity.product_id)
                }
            }
        })
        // Sent after the observer is attached; the answer arrives through the observed LiveData.
        presenter.getCardList()
        return view
    }

    /**
     * Spaces are stripped, so "1234 5678" reaches the presenter as "12345678". requireView()
     * throws if this is called while no view exists.
     */
    override fun getCardNumber(): String =
        requireView().findViewById<EditText>(R.id.cardNumber).text.toString().replace(" ", "")

    override fun getCardExpireMonth(): String = requireView().findViewById<TextView>(R.id.cardExpireMonthText).text.toString()

    override fun getCardExpireYear(): String = requireView().findViewById<TextView>(R.id.cardExpireYearText).text.toString()

    /**
     * Marks the number field, shows the validated image and sets the message text. resetValidation
     * undoes these changes together with the expiry ones.
     */
    override fun showCardValidation() {
        requireView().findViewById<ImageView>(R.id.cardNumberValidatedImage).visibility = View.VISIBLE
        requireView().findViewById<EditText>(R.id.cardNumber).setBackgroundResource(R.drawable.bg_form_validated)
        requireView().findViewById<TextView>(R.id.cardNumberValidationText).apply {
            text = getString(R.string.validationCardNumber)
            visibility = View.VISIBLE
        }
    }

    override fun showExpireValidation() {
        requireView().findViewById<Spinner>(R.id.cardExpireMonthSpinner).setBackgroundResource(R.drawable.bg_form_validated)
        requireView().findViewById<Spinner>(R.id.cardExpireYearSpinner).setBackgroundResource(R.drawable.bg_form_validated)
        requireView().findViewById<TextView>(R.id.cardExpireValidationText).apply {
            text = getString(R.string.validationExpire)
            visibility = View.VISIBLE
        }
    }

    /**
     * Restores bg_form on the number field and both spinners, and hides both messages and the
     * image. Only the purchase tap calls this, since it is private.
     */
    private fun resetValidation() {
        requireView().findViewById<ImageView>(R.id.cardNumberValidatedImage).visibility = View.GONE
        requireView().findViewById<EditText>(R.id.cardNumber).setBackgroundResource(R.drawable.bg_form)
        requireView().findViewById<TextView>(R.id.cardNumberValidationText).visibility = View.GONE
        requireView().findViewById<Spinner>(R.id.cardExpireMonthSpinner).setBackgroundResource(R.drawable.bg_form)
        requireView().findViewById<Spinner>(R.id.cardExpireYearSpinner).setBackgroundResource(R.drawable.bg_form)
        requireView().findViewById<TextView>(R.id.cardExpireValidationText).visibility = View.GONE
    }

    override fun startLoading() {
        // Shown through childFragmentManager with no tag; the same instance serves every load.
        loadingDialog.show(childFragmentManager, null)
    }

    override fun endLoading() {
        // An endLoading with no preceding startLoading does nothing, because
        // LoadingDialogFragment's dismiss checks isAdded first.
        loadingDialog.dismiss()
    }

    override fun showCompleteDialog() {
        // Because the dialog can't be cancelled, OK is its only exit, and OK pops this screen off
        // the back stack.
        AlertDialog.Builder(requireContext(), R.style.alertDialog)
            .setMessage(getString(R.string.settlementComplete))
            .setPositiveButton(getString(R.string.ok)) { _, _ -> popSelf() }
            .setCancelable(false)
            .show()
    }

    override fun popSelf() {
        findNavController().popBackStack()
    }

    /**
     * 利用規約表示のタップイベント
     */
    private inner class ClickSettlementTermsOfUse : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // Keeps the drawing state that super applies but turns the underline off.
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // Gated by ClickManager like the back text and the purchase button, so a tap passes
            // only when checkClickable() returns true.
            if (ClickManager.checkClickable()) findNavController().navigate(R.id.actionSettlementToSettlementTermsOfUse)
        }
    }

    companion object {
        const val ARG_SALES_PAGE_ENTITY = "salesPageEntity"
    }
}
