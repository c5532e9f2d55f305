/*
 * Chooses the launch screen's next step from the stored customer ID and access token.
 */
package selbetra.ui.launch

import selbetra.model.net.ApiClient

/**
 * 起動画面関連の処理を行うPresenter
 */
class LaunchPresenter(
    private val launchView: LaunchContract.View
): LaunchContract.Presenter {
    init {
        launchView.presenter = this
    }

    /**
     * ユーザー情報の取得
     */
    override fun initUser(appCustomerId: Int, accessToken: String?) {
        // An ID of 0, or a null or blank token, falls through to the launch animation instead of
        // going to the top screen.
        if (appCustomerId != 0 && !accessToken.isNullOrBlank()) {
            ApiClient.setCustomerInfo(appCustomerId.toString(), accessToken)
            launchView.toTop()
            return
        }
        launchView.launchAnimation()
    }
}
