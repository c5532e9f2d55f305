/*
 * Builds one action-sheet item that toggles a favorite. On the IO dispatcher it looks up the
 * favorite row for the current customer id, product and contents. It returns an add or remove
 * entry whose action calls FavoriteRepository with the same three ids.
 */
package selbetra.model.usecase

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import selbetra.R
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.ActionSheetItemEntity
import selbetra.model.preference.SharedPreferenceManager
import selbetra.model.repository.FavoriteRepository

class CreateActionSheetFavoriteUseCase(
    private val context: Context,
    private val productId: Int,
    private val contentsId: Int
) {
    suspend fun call() = withContext(Dispatchers.IO) {
        // The lookup is keyed by the customer id stored in SharedPreferenceManager, so the label
        // reflects the state when call() runs, not when the action later fires.
        val favorite = AppDatabaseManager.instance.favoriteEntityDao()
            .select(SharedPreferenceManager.pref.appCustomerId, productId, contentsId)
        val accountId = SharedPreferenceManager.pref.appCustomerId
        // An existing favorite row makes the item an alert-styled "remove" entry; no row gives a
        // plain "add" entry.
        if (favorite == null) {
            ActionSheetItemEntity(
                text = context.getString(R.string.addFavorite),
                isAlert = false,
            ) {
                FavoriteRepository().addFavorite(accountId, productId, contentsId)
            }
        } else {
            ActionSheetItemEntity(
                text = context.getString(R.string.removeFavorite),
                isAlert = true,
            ) {
                FavoriteRepository().removeFavorite(accountId, productId, contentsId)
            }
        }
    }
}
