/*
 * Declares the view and presenter for paying for a premium comment: both extend the base
 * settlement contract, and the presenter adds a settlement call that takes the composed comment
 * entity and the chosen tier.
 */
package selbetra.ui.product

import android.content.Context

import selbetra.model.common.PremierCommentValues
import selbetra.model.entity.CreateLiveCommentEntity
import selbetra.ui.base.BaseSettlementDialogContract
import selbetra.ui.base.BaseView

interface PremierCommentSettlementDialogContract {

    interface View:
        BaseView<Presenter>,
        BaseSettlementDialogContract.View

    interface Presenter:
        BaseSettlementDialogContract.Presenter {
        fun settlement(context: Context, entity: CreateLiveCommentEntity, value: PremierCommentValues)
    }
}
