package com.obmeria.absensipintarqrcode.data.local

import androidx.room.Database
import androidx.room.RoomDatabase
import com.obmeria.absensipintarqrcode.data.local.dao.KehadiranDao
import com.obmeria.absensipintarqrcode.data.local.dao.KelasDao
import com.obmeria.absensipintarqrcode.data.local.dao.MapelDao
import com.obmeria.absensipintarqrcode.data.local.dao.PertemuanDao
import com.obmeria.absensipintarqrcode.data.local.dao.SiswaDao
import com.obmeria.absensipintarqrcode.data.local.dao.TahunAjaranDao
import com.obmeria.absensipintarqrcode.data.local.entity.KehadiranEntity
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity
import com.obmeria.absensipintarqrcode.data.local.entity.PertemuanEntity
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity

/**
 * Kelas utama database Room.
 * Meng-register semua DAO di sini - ini adalah "single source of truth"
 * untuk schema database.
 *
 * Untuk migrasi di masa depan, ubah nomor [version] dan daftarkan
 * Migration object via Room.databaseBuilder().addMigrations(...)
 */
@Database(
    entities = [
        TahunAjaranEntity::class,
        KelasEntity::class,
        MapelEntity::class,
        PertemuanEntity::class,
        SiswaEntity::class,
        KehadiranEntity::class
    ],
    version = 1,
    exportSchema = false
)
/**
 * Adding, removing or changing an entity changes the schema. With version still at 1 and no
 * migration registered, Room refuses to open a file built from an older schema. With exportSchema
 * false, no schema file is written to compare against.
 */
abstract class AppDatabase : RoomDatabase() {
    /**
     * Each DAO is backed by this database, so closing the database affects every DAO taken from
     * it.
     */
    abstract fun tahunAjaranDao(): TahunAjaranDao
    abstract fun kelasDao(): KelasDao
    abstract fun mapelDao(): MapelDao
    abstract fun pertemuanDao(): PertemuanDao
    abstract fun siswaDao(): SiswaDao
    abstract fun kehadiranDao(): KehadiranDao
}
