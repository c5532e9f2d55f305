/*
 * Tells whether the offline-add action sheet item should be hidden. This is true only when the
 * Wi-Fi-only download preference is on, Wi-Fi is not connected, and the item's text equals the
 * addOffline string.
 */
package selbetra.model.usecase

import android.content.Context
import selbetra.R
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.preference.SharedPreferenceManager

class CheckHideOfflineActionSheetUseCase(private val context: Context, private val actionSheetOffline : ActionSheetItemEntity){
    fun call() : Boolean{
        return if(SharedPreferenceManager.pref.wifiOnlyDownloadFlag && !GetIsWifiConnectionUseCase(context).call()){
            // Matching is by displayed text, so any other item gives false even without Wi-Fi.
            actionSheetOffline.text == context.getString(R.string.addOffline)
        }else {
            false
        }
    }
}
