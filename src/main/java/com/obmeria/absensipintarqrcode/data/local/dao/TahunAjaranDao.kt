package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TahunAjaranDao {

    /**
     * Replacing an existing id deletes the old row first, and that delete cascades to its kelas
     * rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(tahunAjaran: TahunAjaranEntity): Long

    @Update
    suspend fun update(tahunAjaran: TahunAjaranEntity)

    @Query("DELETE FROM tahun_ajaran WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Newest first, by createdAt in epoch milliseconds.
     */
    @Query("SELECT * FROM tahun_ajaran ORDER BY createdAt DESC")
    fun getAll(): Flow<List<TahunAjaranEntity>>

    // Flow: UI akan recompose otomatis saat ada insert/update/delete
    @Query("SELECT * FROM tahun_ajaran WHERE aktif = 1 LIMIT 1")
    fun getAktif(): Flow<TahunAjaranEntity?>

    /**
     * If this runs without aktifkan in the same transaction, observers of getAktif can briefly see
     * no active year. If aktifkan fails, none stays active. If several rows ever have aktif
     * 1, getAktif picks any one of them.
     */
    @Query("UPDATE tahun_ajaran SET aktif = 0")
    suspend fun nonaktifkanSemua()

    // Gabungkan dengan nonaktifkanSemua() di application layer dalam 1 transaction
    @Query("UPDATE tahun_ajaran SET aktif = 1 WHERE id = :id")
    suspend fun aktifkan(id: Long)

    // Deactivates all years and activates id in one transaction; an unknown id leaves none active.
    @Transaction
    suspend fun jadikanAktif(id: Long) {
        nonaktifkanSemua()
        aktifkan(id)
    }
}
