/*
 * Presenter for the settings screen. It builds a MemberCardEntity from
 * SharedPreferenceManager.pref values and publishes it through a MutableLiveData that the view
 * observes. It also runs logout. The constructor registers this object as the view's presenter.
 * showAppDataCardInfo and getMemberInfo fill the same LiveData and differ only in how the ranking
 * text defaults. logout calls the logout API, and on success clears customer info and tells the
 * view to go to launch.
 */
package selbetra.ui.settings

import androidx.lifecycle.MutableLiveData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.model.entity.MemberCardEntity
import selbetra.model.net.LogoutApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CommonApiErrorProcessUseCase

class SettingsPresenter(
    private val settingsView: SettingsContract.View
) : SettingsContract.Presenter {

    /**
     * Holds the single card state. Each assignment replaces the whole entity and notifies
     * observers.
     */
    private val memberCardData = MutableLiveData<MemberCardEntity>()

    init {
        settingsView.presenter = this
    }
    /**
     * Only a null rankingText becomes "-". A blank value such as "  " is kept as it is, unlike in
     * getMemberInfo.
     */
    override fun showAppDataCardInfo() {
        memberCardData.value =
            MemberCardEntity(
                SharedPreferenceManager.pref.appCustomerId,
                SharedPreferenceManager.pref.profileImageUrl,
                SharedPreferenceManager.pref.businessTitle,
                SharedPreferenceManager.pref.displayName,
                SharedPreferenceManager.pref.rankingText ?: "-"
            )
    }

    /**
     * Returns the mutable instance itself, so callers can observe it and can also set values on
     * it.
     */
    override fun observeForMemberCardData(): MutableLiveData<MemberCardEntity> {
        return memberCardData
    }
    /**
     * Because isNullOrBlank is used, null, "" or "  " all show "-", while "A" is shown unchanged.
     */
    override fun getMemberInfo() {
        val rankingText = SharedPreferenceManager.pref.rankingText
        memberCardData.value =
            MemberCardEntity(
                SharedPreferenceManager.pref.appCustomerId,
                SharedPreferenceManager.pref.profileImageUrl,
                SharedPreferenceManager.pref.businessTitle,
                SharedPreferenceManager.pref.displayName,
                if(rankingText.isNullOrBlank()) {
                    "-"
                } else {
                    rankingText
                }
            )
    }

    override fun logout() {
        // Runs on Dispatchers.Main, so the view callback at the end happens on the main thread.
        GlobalScope.launch(Dispatchers.Main) {
            val api = LogoutApi()
            val fcmToken = SharedPreferenceManager.pref.fcmToken
            val entity = api.execute(fcmToken)

            // On error, the common use case handles the status and message, and the early return
            // keeps customer info and leaves the view where it is.
            if(entity.isError){
                val commonApiUseCase = CommonApiErrorProcessUseCase(entity.status,entity.errorMessage)
                commonApiUseCase.call()
                return@launch
            }
            // Customer info is cleared only after a successful response, and only then is the view
            // moved to launch.
            SharedPreferenceManager.resetCustomerInfo()
            settingsView.toLaunch()
        }
    }
}
