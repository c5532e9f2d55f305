/*
 * Declares the view and presenter roles for the premier live settlement dialog on top of the base
 * settlement contracts. Settlement takes a context and a product id.
 */
package selbetra.ui.home

import android.content.Context

import selbetra.ui.base.BaseSettlementDialogContract
import selbetra.ui.base.BaseView

interface PremierLiveSettlementDialogContract {
    interface View : BaseView<Presenter>, BaseSettlementDialogContract.View{
        /**
         * 決済完了時に呼び出される
         */
        fun completeSettlement()
    }
    interface Presenter : BaseSettlementDialogContract.Presenter {
        fun settlement(context: Context, productId: Int)
    }
}
