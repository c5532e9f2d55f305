/*
 * Declares the launch screen's contract: the presenter decides from stored credentials whether the
 * view goes to the top screen or plays the launch animation.
 */
package selbetra.ui.launch

import selbetra.ui.base.BaseView

/**
 * 起動画面に関する処理のインターフェース定義
 */
interface LaunchContract {

    interface View:
        BaseView<Presenter> {

        /**
         * 起動アニメーション(ログインボタンと下部企業ロゴの表示)
         */
        fun launchAnimation()

        /**
         * トップ画面へ
         */
        fun toTop()
    }

    interface Presenter {
        /**
         * ユーザー情報の取得
         */
        fun initUser(appCustomerId: Int, accessToken: String?)
    }
}
