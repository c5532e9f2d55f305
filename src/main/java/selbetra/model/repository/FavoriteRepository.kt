/*
 * Adds and removes favorites, keyed by customer, product and contents ids, through the DAO from
 * the AppDatabaseManager singleton.
 */
package selbetra.model.repository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import selbetra.model.database.AppDatabaseManager
import selbetra.model.entity.database.FavoriteEntity

/**
 * お気に入りRepository
 */
class FavoriteRepository {

    /**
     * Launches on the IO dispatcher in GlobalScope and returns at once, so the caller gets no
     * result or error from the insert.
     */
    fun addFavorite(appCustomerId: Int, productId: Int, contentsId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            // The first and last constructor parameters keep their default values
            AppDatabaseManager.instance.favoriteEntityDao().insert(
                    FavoriteEntity(appCustomerId = appCustomerId, productId = productId, contentsId = contentsId))
        }
    }

    /**
     * Deletes by the same three ids that addFavorite stores, also without waiting.
     */
    fun removeFavorite(appCustomerId: Int, productId: Int, contentsId: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            AppDatabaseManager.instance.favoriteEntityDao().delete(appCustomerId, productId, contentsId)
        }
    }

}
