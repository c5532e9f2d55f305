/*
 * Builds the form-style POST body for the my-page request from stored preferences and passes it
 * straight back to the view.
 */
package selbetra.ui.settings

import selbetra.model.preference.SharedPreferenceManager

class PurchaseHistoryPresenter(private val purchaseHistoryView: PurchaseHistoryContract.View) : PurchaseHistoryContract.Presenter {

    init{
        purchaseHistoryView.presenter = this
    }

    override fun createMyPagePostData(url: String) {
        val mkCustomerId = SharedPreferenceManager.pref.mkCustomerId
        val accessToken = SharedPreferenceManager.pref.accessToken!!
        // For example, id 12 and token abc give id=12&hash=abc&type=p.
        val postData = "id=${mkCustomerId}&hash=${accessToken}&type=p"
        val dataByteArray = postData.toByteArray()
        purchaseHistoryView.redirectMyPage(url, dataByteArray)
    }
}
