/*
 * Stores students per class and looks them up by id, QR content or name; the Flow queries re-emit
 * whenever the siswa table changes.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SiswaDao {

    /**
     * REPLACE overwrites a student that has an existing id, while id 0 gets a new generated key
     * that is returned as the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(siswa: SiswaEntity): Long

    /*
     * insertAll = "bulk import" - satu transaksi untuk semua data.
     * Room mendukung List<Entity> sebagai parameter @Insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(siswa: List<SiswaEntity>): List<Long>

    @Update
    suspend fun update(siswa: SiswaEntity)

    @Query("DELETE FROM siswa WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Sorted by namaQr; where it is NULL, SQLite puts those rows first in ascending order.
     */
    @Query("SELECT * FROM siswa ORDER BY namaQr ASC")
    fun getAll(): Flow<List<SiswaEntity>>

    @Query("SELECT * FROM siswa WHERE idKelas = :idKelas ORDER BY namaQr ASC")
    fun getByKelas(idKelas: Long): Flow<List<SiswaEntity>>

    /**
     * Returns the first match if several students share a qrCode, or null when none does.
     */
    @Query("SELECT * FROM siswa WHERE qrCode = :qrCode LIMIT 1")
    suspend fun findByQrCode(qrCode: String): SiswaEntity?

    @Query("SELECT * FROM siswa WHERE id = :id")
    suspend fun findById(id: Long): SiswaEntity?

    @Query("SELECT * FROM siswa WHERE idKelas = :idKelas")
    suspend fun getByKelasOnce(idKelas: Long): List<SiswaEntity>

    /**
     * Matches the keyword as a substring of either name within one class; an empty keyword returns
     * the whole class, in no set order.
     */
    @Query("SELECT * FROM siswa WHERE idKelas = :idKelas AND (namaSiswa LIKE '%' || :keyword || '%' OR namaQr LIKE '%' || :keyword || '%')")
    fun searchByKelas(idKelas: Long, keyword: String): Flow<List<SiswaEntity>>

    @Query("SELECT COUNT(*) FROM siswa")
    fun getJumlahSiswa(): Flow<Int>
}
