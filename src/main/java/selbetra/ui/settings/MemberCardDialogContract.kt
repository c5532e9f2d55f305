package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import selbetra.model.entity.MemberCardEntity
import selbetra.ui.base.BaseView

interface MemberCardDialogContract {
  interface View : BaseView<Presenter>

  interface Presenter {
    fun getMemberInformation(appCustomerId: Int)
    /**
     * The entity is nullable, so observers must handle a null value.
     */
    fun observeForMemberCardData(): MutableLiveData<MemberCardEntity>
  }
}
