/*
 * Shows a purchase dialog for one premier live product and drives it through its presenter. The
 * card list is requested in onCreate, and the form and button are wired once that data arrives
 * through LiveData. Settling goes through the presenter. On success the presenter calls
 * completeSettlement, which shows a modal alert. Its OK button closes the action sheet and this
 * dialog, then refreshes whichever list presenters were supplied.
 */
package selbetra.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer

import selbetra.R
import selbetra.model.usecase.SetSettlementFormUseCase
import selbetra.ui.base.BaseSettlementDialogFragment
import selbetra.ui.common.ClickManager
import selbetra.ui.common.PremierLiveSettlementDialogPresenter

class PremierLiveSettlementDialogFragment(
    private val manager: FragmentManager,
    val productId: Int,
    private val productName: String,
    private val priceString: String,
    private val premierLiveListPresenter: PremierLiveContract.Presenter?,
    private val recentPresenter: RecentContract.Presenter?
) : BaseSettlementDialogFragment(), PremierLiveSettlementDialogContract.View {

    /**
     * The presenter is built with this fragment as its view, so it can call back hideActionSheet
     * and completeSettlement.
     */
    override var presenter: PremierLiveSettlementDialogContract.Presenter = PremierLiveSettlementDialogPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.settlementDialog)
        // The request is started before any view exists, and the result is only consumed by the
        // observer registered in onCreateView.
        presenter.getCardList()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // ClickManager is reopened here and again in onDestroyView, so checkClickable on the
        // settlement button starts from an allowed state.
        ClickManager.allowClick()
        val view = inflater.inflate(R.layout.fragment_settlement_dialog, null)
        baseProcessCreateView(view)

        view.findViewById<TextView>(R.id.productTitle).text = productName

        val settlementButton = view.findViewById<Button>(R.id.settlementButton)
        // This is an exact string match: "0" gets the free label, the "get" button text and no
        // price prefix, while "0.00" would fall into the paid branch.
        if (priceString == "0") {
            view.findViewById<TextView>(R.id.pricePrefix).visibility = View.GONE
            view.findViewById<TextView>(R.id.settlementDialogPrice).text = getString(R.string.freeAmount)
            settlementButton.text = getString(R.string.get)
        } else {
            view.findViewById<TextView>(R.id.pricePrefix).visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.settlementDialogPrice).text = priceString
            settlementButton.text = getString(R.string.purchase)
        }

        // The click listener is attached inside the observer, so the button does nothing until
        // card data arrives. Each new emission rebuilds the form and replaces the listener.
        presenter.observeForCardListData().observe(viewLifecycleOwner, Observer { response ->
            hidePageLoading(view)

            val settlementDialogFormContainer = view.findViewById<LinearLayout>(R.id.settlementDialogFormContainer)
            SetSettlementFormUseCase(this.requireContext(), settlementDialogFormContainer, response) {
                    // The card the user picks in the generated form is pushed to the presenter
                    // before settlement reads it.
                    cardListItemEntity -> presenter.setCardInformation(cardListItemEntity)
            }.call()

            settlementButton.setOnClickListener {
                if (ClickManager.checkClickable()) {
                    // Earlier validation state is cleared before each attempt, so only this
                    // attempt's errors show.
                    resetValidation()
                    presenter.settlement(requireContext(), productId)
                }
            }
        })

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        ClickManager.allowClick()
    }

    override fun hideActionSheet() {
        (manager.findFragmentByTag(PremierLiveActionSheetFragment.TAG) as PremierLiveActionSheetFragment?)?.dismiss()
    }

    /**
     * The settlement loading indicator is stopped first, so the alert does not appear over a
     * spinner.
     */
    override fun completeSettlement() {
        endSettlementLoading()
        val builder = AlertDialog.Builder(this.requireContext(), R.style.alertDialog)
            .setMessage("チケットを入手しました")
            .setPositiveButton("OK") { _, _ ->
                hideActionSheet()
                // The action sheet is found by its tag in the supplied manager and dismissed
                // before this dialog pops itself. Null presenters are skipped, so callers can pass
                // only the screen they need refreshed.
                popSelf()
                premierLiveListPresenter?.getPremierLiveList()
                recentPresenter?.resetRecentData()
            }
            .setCancelable(false)
        builder.show()
    }
}
