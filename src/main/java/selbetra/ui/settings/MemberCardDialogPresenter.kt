/*
 * Fetches one customer's member card from the API in a coroutine on the main dispatcher and
 * publishes it through a LiveData that the dialog observes. An API error goes to the shared error
 * handler and publishes nothing.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.entity.MemberCardEntity
import selbetra.model.net.TargetAppCustomerApi
import selbetra.model.usecase.CommonApiErrorProcessUseCase

class MemberCardDialogPresenter(private val memberCardDialogView: MemberCardDialogContract.View): MemberCardDialogContract.Presenter {

    private var memberCardData = MutableLiveData<MemberCardEntity>()

    init {
        // Registers itself on the view, so constructing the presenter is enough to link both
        // sides.
        memberCardDialogView.presenter = this
    }

    override fun observeForMemberCardData(): MutableLiveData<MemberCardEntity> {
        return this.memberCardData
    }

    override fun getMemberInformation(appCustomerId: Int) {
        // Returns at once; the result arrives later through memberCardData.
        GlobalScope.launch(Dispatchers.Main) {
            val api = TargetAppCustomerApi()
            val response = api.execute(appCustomerId)
            if (response.isError) {
                val commonApiErrorProcessUseCase = CommonApiErrorProcessUseCase(response.status, response.errorMessage)
                commonApiErrorProcessUseCase.call()
            } else if (response.data != null) {
                val data = response.data
                val memberCardEntity = MemberCardEntity(appCustomerId,
                    data.profile_img_url, data.business_title, data.display_name,
                    data.contribution_ranking)
                // Setting value on the main thread notifies the active observers at once.
                memberCardData.value = memberCardEntity
            }
        }
    }
}
