/*
 * Builds an offline-download action-sheet item from the current customer's offline row for
 * contentsId, read on the IO dispatcher. Whether the row exists, and its downloadStatus, pick one
 * of three outcomes: start a save, show an inert in-progress entry, or offer an alert-styled
 * delete. Both active outcomes hand the work to SaveOfflineManager, with the customer id read from
 * preferences when the action runs.
 */
package selbetra.model.usecase

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.R
import selbetra.model.common.SaveOfflineManager
import selbetra.model.dao.OfflineEntityDao
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.preference.SharedPreferenceManager

class CreateActionSheetOfflineUseCase(
    private val context: Context,
    private val productId: Int,
    private val contentsId: Int
) {
    suspend fun call(): ActionSheetItemEntity {
        return withContext(Dispatchers.IO) {
            // The lookup uses only the customer id and contentsId; productId matters only when a
            // save starts.
            val detail = AppDatabaseManager.instance.offlineEntityDao()
                .selectOfflineByContentsId(
                    SharedPreferenceManager.pref.appCustomerId,
                    contentsId
                )
            if (detail == null) {
                ActionSheetItemEntity(
                    text = context.getString(R.string.addOffline),
                    isAlert = false,
                ) {
                    // Quality comes from the stored offlineMovieQuality preference, read at the
                    // moment the action fires.
                    SaveOfflineManager.save(
                        SharedPreferenceManager.pref.appCustomerId,
                        SharedPreferenceManager.pref.offlineMovieQuality,
                        productId,
                        contentsId
                    )
                }
            } else if (detail.downloadStatus == OfflineEntityDao.STATUS_DOWNLOADING) {
                // While a download is running, the item shows the in-progress label and its action
                // does nothing.
                ActionSheetItemEntity(
                    text = context.getString(R.string.downloadingOffline),
                    isAlert = false,
                    action = {}
                )
            } else if (detail.downloadStatus == OfflineEntityDao.STATUS_DELETING) {
                // The deleting status reuses the same in-progress label and no-op action.
                ActionSheetItemEntity(
                    text = context.getString(R.string.downloadingOffline),
                    isAlert = false,
                    action = {}
                )
            } else {
                // Any other status, such as a finished download, offers removal.
                ActionSheetItemEntity(
                    text = context.getString(R.string.removeOffline),
                    isAlert = true,
                ) {
                    SaveOfflineManager.delete(
                        SharedPreferenceManager.pref.appCustomerId,
                        contentsId
                    )
                }
            }
        }
    }
}
