/*
 * Lazily builds one shared Room AppDatabase on the file absensi_pintar.db, and closeDatabase
 * releases it so a later getDatabase builds a fresh one.
 */
package com.obmeria.absensipintarqrcode.data.local

import android.content.Context
import androidx.room.Room

/**
 * Singleton manual untuk AppDatabase (double-checked locking).
 *
 * Cara pakai:
 *   val db = DatabaseProvider.getDatabase(context)
 *   db.siswaDao().getAll()
 */
object DatabaseProvider {

    private const val DATABASE_NAME = "absensi_pintar.db"

    /**
     * Volatile lets the unlocked first check see an instance that another thread has published.
     */
    @Volatile
    private var instance: AppDatabase? = null

    fun getDatabase(context: Context): AppDatabase =
        instance ?: synchronized(this) {
            // Rechecked under the lock so that two threads which both saw null build only one
            // database; applicationContext keeps the database from holding a caller's Activity.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                DATABASE_NAME
            )
                .build()
                .also { instance = it }
        }

    /*
     * Menutup database dan mereset instance.
     */
    fun closeDatabase() {
        synchronized(this) {
            instance?.close()
            instance = null
        }
    }
}
