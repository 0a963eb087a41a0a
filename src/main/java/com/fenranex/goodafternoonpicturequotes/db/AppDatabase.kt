/*
 * Room database of quote, image and category tables, reached through one process-wide instance
 * that is built on first use. Converters maps field types that Room can't store directly.
 */
package com.fenranex.goodafternoonpicturequotes.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import com.fenranex.goodafternoonpicturequotes.base.BaseApplication
import com.fenranex.goodafternoonpicturequotes.db.converters.Converters
import com.fenranex.goodafternoonpicturequotes.db.model.CategoryEntity
import com.fenranex.goodafternoonpicturequotes.db.model.ImageEntity
import com.fenranex.goodafternoonpicturequotes.db.model.PrimaryDao
import com.fenranex.goodafternoonpicturequotes.db.model.QuaternaryDao
import com.fenranex.goodafternoonpicturequotes.db.model.QuoteEntity
import com.fenranex.goodafternoonpicturequotes.db.model.SecondaryDao
import com.fenranex.goodafternoonpicturequotes.db.model.TertiaryDao

@Database(
    entities = [QuoteEntity::class, ImageEntity::class, CategoryEntity::class],
    version = 1,
)
@TypeConverters(
    Converters::class,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun getPrimaryDao(): PrimaryDao

    abstract fun getSecondaryDao(): SecondaryDao

    abstract fun getTertiaryDao(): TertiaryDao

    abstract fun getQuaternaryDao(): QuaternaryDao

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so concurrent first reads of instance still
         * build only one database.
         */
        private val instanceLazy = lazy { buildDatabase() }

        val instance: AppDatabase
            get() = instanceLazy.value

        /**
         * Building reads BaseApplication.instance, so it fails if instance is read before the
         * application's onCreate. Because of the destructive fallback, a schema version change
         * with no migration drops and recreates all tables, and stored data is lost.
         */
        private fun buildDatabase(): AppDatabase = Room.databaseBuilder<AppDatabase>(
            BaseApplication.instance,
            AppDatabase::class.java,
            "AppDatabase.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }
}
