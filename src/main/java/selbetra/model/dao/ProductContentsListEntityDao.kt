/*
 * Room DAO caching one contents list per product. Lookups by productId return null when nothing is
 * cached.
 */
package selbetra.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import selbetra.model.entity.database.ProductContentsListEntity

@Dao
interface ProductContentsListEntityDao {

    // Saving another content of the product stores the product's list again.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(productContentsList: ProductContentsListEntity)

    /**
     * LIMIT 1 turns the query into a single nullable result.
     */
    @Query("SELECT * FROM productContentsList WHERE productId = :productId LIMIT 1")
    fun getProductContentsList(productId: Int): ProductContentsListEntity?

}
