/*
 * Room DAO over a User table that is treated as holding a single signed-in user. Every read takes
 * the first row, and logout empties the table.
 */
package selbetra.model.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import selbetra.model.entity.database.UserEntity

@Dao
interface UserEntityDao {


    /**
     * REPLACE overwrites a row with the same primary key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertOrUpdateUser(user: UserEntity)

    @Update
    fun update(userEntity: UserEntity)


    /**
     * Has no WHERE clause, so it rewrites every row, which is one row while the table holds a
     * single user.
     */
    @Query("UPDATE User SET appCustomerId = :appCustomerId, accessToken = :accessToken, mkCustomerId = :mkCustomerId, skipFlag = :skipFlag")
    fun updateCustomerInfo(appCustomerId: Int?, accessToken: String, mkCustomerId: Int?, skipFlag: Boolean)

    /**
     * Observers get the first user row again each time the User table changes.
     */
    @Query("SELECT * FROM User LIMIT 1")
    fun getLiveUserData(): LiveData<UserEntity>

    @Query("SELECT * FROM User LIMIT 1")
    fun getUser(): UserEntity?

    @Query("SELECT offlineMovieQuality FROM User LIMIT 1")
    fun getOfflineMovieQuality(): String

    @Query("SELECT appCustomerId FROM User LIMIT 1")
    fun getAppCustomerId(): Int

    @Delete
    fun delete(user: UserEntity)

    /**
     * Clears every user row, so the reads above then find no user.
     */
    @Query("DELETE FROM User")
    fun logout()

}
