package selbetra.model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import selbetra.model.entity.database.ProductContentsListEntity

/**
 * One cached contents list per productId; only the first match is read.
 */
@Dao
interface ProductContentsListEntityDao {

    @Insert
    fun insert(productContentsList: ProductContentsListEntity)

    @Query("SELECT * FROM productContentsList WHERE productId = :productId LIMIT 1")
    fun getProductContentsList(productId: Int): ProductContentsListEntity

}
