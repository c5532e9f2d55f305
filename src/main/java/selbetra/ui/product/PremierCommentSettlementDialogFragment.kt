/*
 * Shows the premier comment payment dialog: it displays the formatted price and waits for the
 * presenter's card list before building the card form and the payment button. The card list is
 * requested in onCreate, before any view exists, and the result arrives through the LiveData
 * observed in onCreateView. The form reports card details back to presenter.setCardInformation.
 * The button then hands the constructor's entity and values to presenter.settlement.
 * hideActionSheet closes the premier comment action sheet held by the FragmentManager passed in.
 */
package selbetra.ui.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import selbetra.R
import selbetra.model.common.PremierCommentValues
import selbetra.model.entity.CreateLiveCommentEntity
import selbetra.model.usecase.SetSettlementFormUseCase
import selbetra.ui.base.BaseSettlementDialogFragment
import selbetra.ui.common.ClickManager
import selbetra.ui.common.PremierCommentSettlementDialogPresenter
import selbetra.ui.util.CommonUtil

/**
 * The FragmentManager passed in is used only to look up the action sheet by tag. Entity and value
 * are sent unchanged to settlement.
 */
class PremierCommentSettlementDialogFragment(
    private val manager: FragmentManager,
    val entity: CreateLiveCommentEntity,
    val value: PremierCommentValues
) : BaseSettlementDialogFragment(), PremierCommentSettlementDialogContract.View {

    override var presenter: PremierCommentSettlementDialogContract.Presenter =
        PremierCommentSettlementDialogPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.settlementDialog)
        // The request starts before the view is built, so its result is picked up only by the
        // observer registered in onCreateView.
        presenter.getCardList()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // クリック許可
        ClickManager.allowClick()
        // レイアウトの作成
        val view: View = inflater.inflate(R.layout.fragment_settlement_dialog, null)
        this.baseProcessCreateView(view)
        // タイトル変更
        val title = view.findViewById<TextView>(R.id.productTitle)
        title.setText(getString(R.string.premierComment))
        // 金額セット
        val settlementDialogPrice = view.findViewById<TextView>(R.id.settlementDialogPrice)
        val valueText = CommonUtil().formatStringWithSeparator(value.price)
        settlementDialogPrice.setText(valueText)
        // テキストフィールドのセットアップ
        presenter.observeForCardListData().observe(viewLifecycleOwner, Observer { cardList ->
            hidePageLoading(view)
            // フォームの設定
            val container = view.findViewById<LinearLayout>(R.id.settlementDialogFormContainer)
            val context = requireContext()
            // Inside this lambda, entity is the form's card entity and shadows the class property
            // of the same name.
            SetSettlementFormUseCase(context, container, cardList, { entity ->
                presenter.setCardInformation(entity)
            }).call()
            // 決済ボタンの設定
            val settlementButton = view.findViewById<Button>(R.id.settlementButton)
            // setOnClickListener replaces any earlier listener, so a repeated card list emission
            // still leaves one handler on the button.
            settlementButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // ClickManager gates repeated taps. onCreateView re-enables clicks with
                    // allowClick.
                    if (ClickManager.checkClickable()) {
                        this@PremierCommentSettlementDialogFragment.resetValidation()
                        val context = requireContext()
                        // Here entity is the class property given at construction, not the card
                        // entity from the form callback.
                        presenter.settlement(context, entity, value)
                    }
                }
            })
        })
        return view
    }

    override fun hideActionSheet() {
        val actionSheet = manager.findFragmentByTag(PremierCommentActionSheet.TAG)
        // findFragmentByTag returns null when no sheet is shown. The cast assumes any fragment
        // under that tag is a PremierCommentActionSheet.
        if (actionSheet != null) {
            (actionSheet as PremierCommentActionSheet).dismiss()
        }
    }
}
