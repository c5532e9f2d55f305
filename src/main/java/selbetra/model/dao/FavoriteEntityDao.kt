/*
 * Room DAO for one customer's favorites, where each favorite is keyed by appCustomerId, productId
 * and contentsId. The single-row select returns null when no favorite matches, so it can serve as
 * an existence check.
 */
package selbetra.model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import selbetra.model.entity.database.FavoriteEntity

@Dao
interface FavoriteEntityDao {

    @Insert
    fun insert(favorite: FavoriteEntity)

    /**
     * Room matches the passed entity by its primary key, not by the other fields.
     */
    @Delete
    fun delete(favorite: FavoriteEntity)

    /**
     * Deletes by the three-field key, so the caller needs no loaded entity or row id.
     */
    @Query("DELETE FROM Favorite WHERE appCustomerId = :appCustomerId AND productId = :productId AND contentsId = :contentsId")
    fun delete(appCustomerId: Int, productId: Int, contentsId: Int)

    @Query("SELECT * FROM Favorite WHERE appCustomerId = :appCustomerId AND productId = :productId AND contentsId = :contentsId LIMIT 1")
    fun select(appCustomerId: Int, productId: Int, contentsId: Int): FavoriteEntity?

    @Query("SELECT * FROM Favorite WHERE appCustomerId = :appCustomerId")
    fun select(appCustomerId: Int): List<FavoriteEntity>

    @Query("SELECT productId FROM Favorite WHERE appCustomerId = :appCustomerId")
    fun selectAllProductId(appCustomerId: Int): List<Int>

    /**
     * Returns up to 20 contentsIds for one product, highest id first.
     */
    @Query("SELECT contentsId FROM Favorite WHERE appCustomerId = :appCustomerId AND productId = :productId ORDER BY id DESC LIMIT 20")
    fun selectContentsId(appCustomerId: Int, productId: Int): List<Int>

}
