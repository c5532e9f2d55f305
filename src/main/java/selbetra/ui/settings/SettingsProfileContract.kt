/*
 * Contract between the profile settings view and its presenter. The presenter loads a nullable
 * CustomerEntity into observable LiveData and saves the name, title, a tag and an optional bitmap,
 * while the view only pops itself.
 */
package selbetra.ui.settings

import android.content.Context
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import selbetra.model.entity.net.CustomerEntity
import selbetra.ui.base.BaseView

interface SettingsProfileContract {

    interface View :
        BaseView<Presenter> {
        fun popSelf()
    }

    interface Presenter {
        fun getProfile(context: Context)
        fun observeForCustomerData(): MutableLiveData<CustomerEntity?>
        fun saveProfile(
            context: Context,
            displayName: String,
            businessTitle: String,
            tag: Any,
            imageBitmap: Bitmap?
        )
    }
}
