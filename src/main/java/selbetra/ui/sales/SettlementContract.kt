package selbetra.ui.sales

import android.content.Context
import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.net.CardListItemEntity
import selbetra.ui.base.BaseView

interface SettlementContract {
    /**
     * Card fields are read as text; showCardValidation and showExpireValidation let the presenter
     * report invalid input.
     */
    interface View : BaseView<Presenter> {
        // カード番号を取得
        fun getCardNumber(): String

        // 有効期限Month
        fun getCardExpireMonth(): String

        // 有効期限Year
        fun getCardExpireYear(): String

        // カード番号のvalidation
        fun showCardValidation()

        // 有効期限のvalidation
        fun showExpireValidation()

        // ローディング表示
        fun startLoading()

        // ローディング非表示
        fun endLoading()

        // 完了ダイアログの表示
        fun showCompleteDialog()

        // 呼び元へ戻る
        fun popSelf()
    }

    interface Presenter {
        /**
         * カード情報
         */
        fun getCardInformation(): CardListItemEntity?
        fun setCardInformation(cardInformation: CardListItemEntity?)

        // クレジットカード情報を取得
        fun getCardList()

        // カード一覧データのObserver
        fun observeForCardListData(): MutableLiveData<List<CardListItemEntity>>

        // 精算処理
        fun settlement(context: Context, productId: Int)
    }
}
