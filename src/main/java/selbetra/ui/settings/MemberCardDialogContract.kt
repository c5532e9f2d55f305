package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.MemberCardEntity
import selbetra.ui.base.BaseView

interface MemberCardDialogContract {
  interface View : BaseView<Presenter>

  interface Presenter {
    fun getMemberInformation(appCustomerId: Int)
    /**
     * Emits a card only when one is loaded; a failed load emits nothing.
     */
    fun observeForMemberCardData(): MutableLiveData<MemberCardEntity>
  }
}
