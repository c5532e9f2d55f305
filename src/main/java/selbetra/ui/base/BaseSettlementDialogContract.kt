/*
 * Declares the two sides of a card settlement dialog: the View covers the loading overlay,
 * closing, reading the typed card number and expiry as strings, and showing input errors, while
 * the Presenter holds the chosen card and supplies the saved card list.
 */
package selbetra.ui.base

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.net.CardListItemEntity

interface BaseSettlementDialogContract {
    /**
     * BaseSettlementDialogFragment defines the same methods as this View, except hideActionSheet,
     * without declaring the interface.
     */
    interface View {
        /**
         * 決済情報表示画面をかぶせるアニメーションの開始
         */
        fun startSettlementLoading()

        /**
         * 決済情報表示画面をかぶせるアニメーションの終了
         */
        fun endSettlementLoading()

        /**
         * この画面を閉じる
         */
        fun popSelf()

        /**
         * 入力クレジットカード番号を取得
         * @ return クレジットカード番号
         */
        fun getCardNumber(): String

        /**
         * 入力クレジットカード有効期限月を取得
         * @ return クレジットカード有効期限月
         */
        fun getCardExpireMonth(): String

        /**
         * 入力クレジットカード有効期限年を取得
         * @ return クレジットカード有効期限年
         */
        fun getCardExpireYear(): String

        /**
         * クレジットカード番号入力エラーを表示
         */
        fun showCardValidation()

        /**
         * クレジットカード有効期限入力エラーを表示
         */
        fun showExpireValidation()

        /**
         * 表示されているアクションシートを消す
         */
        fun hideActionSheet()
    }

    /**
     * The card can be set to null and read back as null; getCardList returns nothing, and the list
     * is exposed as LiveData by observeForCardListData.
     */
    interface Presenter {
        /**
         * カード情報をセットする
         * @param cardInformation カード情報
         */
        fun setCardInformation(cardInformation: CardListItemEntity?)

        /**
         * カード情報を返却する
         * @return カード情報
         */
        fun getCardInformation(): CardListItemEntity?

        /**
         * カード情報を取得する
         */
        fun getCardList()

        /**
         * カード一覧情報を取得する
         * @return カード情報一覧
         */
        fun observeForCardListData(): MutableLiveData<List<CardListItemEntity>>
    }
}
