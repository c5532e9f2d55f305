/*
 * Declares the contract between the settings view and its presenter: the view gets its presenter
 * through BaseView and exposes toLaunch, while the presenter offers logout, member card loading
 * and a MemberCardEntity LiveData.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.MemberCardEntity
import selbetra.ui.base.BaseView

interface SettingsContract {
    interface View : BaseView<Presenter> {
        fun toLaunch()
    }

    interface Presenter {

        fun logout()
        /**
         * メンバーカード情報を取得する
         */
        fun getMemberInfo()
        /**
         * アプリに保存されたデータをカード情報に表示する
         */
        fun showAppDataCardInfo()
        /**
         * メンバーカード情報値を購読する
         */
        fun observeForMemberCardData():MutableLiveData<MemberCardEntity>
    }
}
