/*
 * Fetches the customer's profile into a LiveData that the fragment observes, and sends profile
 * edits to the update API. Before sending, it turns the fragment's image tag and bitmap into an
 * image payload plus a changed flag. Both requests run in GlobalScope on the main dispatcher, and
 * API errors go to CommonApiErrorProcessUseCase. A successful save stores the new values in
 * SharedPreferenceManager and asks the view to pop itself.
 */
package selbetra.ui.settings

import android.content.Context
import android.graphics.Bitmap
import android.util.Base64

import androidx.lifecycle.MutableLiveData

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import selbetra.model.entity.net.CustomerEntity
import selbetra.model.entity.net.ProfileUpdateEntity
import selbetra.model.net.CustomerApi
import selbetra.model.net.ProfileUpdateApi
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.usecase.CommonApiErrorProcessUseCase
import selbetra.ui.common.ClickManager

class SettingsProfilePresenter(private val settingsProfileView: SettingsProfileContract.View) : SettingsProfileContract.Presenter {

    /**
     * Runs before customerData is initialized, because init blocks and property initializers run
     * in declaration order, so this block must not touch that field.
     */
    init {
        settingsProfileView.presenter = this
    }

    private val customerData = MutableLiveData<CustomerEntity?>()

    override fun observeForCustomerData(): MutableLiveData<CustomerEntity?> {
        return customerData
    }

    override fun getProfile(context: Context) {
        GlobalScope.launch(Dispatchers.Main) {
            val apiResponse = CustomerApi().execute()
            if (apiResponse.isError) {
                CommonApiErrorProcessUseCase(apiResponse.status, apiResponse.errorMessage).call()
            } else {
                // Only successful responses reach the LiveData; after an error the observer
                // receives nothing.
                customerData.value = apiResponse.data
            }
        }
    }

    override fun saveProfile(context: Context, displayName: String, businessTitle: String, tag: Any, imageBitmap: Bitmap?) {
        // プロフィール画像
        var base64Image = ""
        var extension = ""

        // Payload by tag: CHANGED_FILE with a bitmap sends JPEG Base64 with the extension jpeg,
        // while CHANGED_DEFAULT and NO_CHANGE both send two empty strings; the changed flag below
        // tells those two cases apart.
        if (tag == SettingsProfileFragment.TAG_IMAGE_CHANGED_FILE && imageBitmap != null) {
            base64Image = convertBitmapToBase64(imageBitmap)
            extension = "jpeg"
        }

        // profileImageChangedフラグ
        val profileImageChanged = (tag == SettingsProfileFragment.TAG_IMAGE_CHANGED_FILE)
                || (tag == SettingsProfileFragment.TAG_IMAGE_CHANGED_DEFAULT)

        GlobalScope.launch(Dispatchers.Main) {
            // プロフィール更新 API
            val apiResponse = ProfileUpdateApi().execute(displayName, businessTitle, base64Image,
                    extension, profileImageChanged)
            if (apiResponse.isError) {
                CommonApiErrorProcessUseCase(apiResponse.status, apiResponse.errorMessage).call()
            } else {
                // SharedPreferenceを更新
                SharedPreferenceManager.pref.displayName = displayName
                SharedPreferenceManager.pref.businessTitle = businessTitle

                val returnData = apiResponse.data as ProfileUpdateEntity?
                if (returnData != null) {
                    SharedPreferenceManager.pref.profileImageUrl = returnData.profile_img_url
                }
                // 戻る処理
                settingsProfileView.popSelf()
            }
            // Runs after both success and error, so the complete text can pass checkClickable
            // again after a failed update.
            ClickManager.allowClick()
        }
    }

    private fun convertBitmapToBase64(bitmap: Bitmap): String {
        // JPEG変換
        val byteOutputStream = ByteArrayOutputStream()
        // Quality 100 asks for the highest JPEG quality, and Base64.DEFAULT inserts line breaks
        // into the encoded output, which the API receives unchanged.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOutputStream)
        val base64String = Base64.encodeToString(byteOutputStream.toByteArray(), Base64.DEFAULT)
        return base64String
    }
}
