/*
 * The presenter builds POST bytes for a URL, and the view posts them through redirectMyPage.
 */
package selbetra.ui.settings

import selbetra.ui.base.BaseView

interface PurchaseHistoryContract {

    interface View: BaseView<Presenter> {
        fun redirectMyPage(url: String, dataByteArray: ByteArray)
    }

    interface Presenter {
        fun createMyPagePostData(url: String)
    }
}
