/*
 * Links a customer to product and contents ids; only offlineFlag is mutable, defaulting to false.
 */
package selbetra.model.entity.database

data class FavoriteEntity(
    val favoriteId: Int = 0,
    val appCustomerId: Int,
    val productId: Int,
    val contentsId: Int,
    var offlineFlag: Boolean = false,
)
