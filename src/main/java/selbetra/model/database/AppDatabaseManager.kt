/*
 * Holds the single app-wide Room database, which setInstance must build before anything reads
 * instance.
 */
package selbetra.model.database

import android.content.Context

import androidx.room.Room

import selbetra.R

object AppDatabaseManager {

    lateinit var instance: SelbeTraDatabase

    fun setInstance(context: Context) {
        // The destructive fallback drops and rebuilds all tables when the schema version changes
        // without a migration.
        instance = Room.databaseBuilder(context, SelbeTraDatabase::class.java, context.getString(R.string.dbName))
                .fallbackToDestructiveMigration()
                .build()
    }

}
