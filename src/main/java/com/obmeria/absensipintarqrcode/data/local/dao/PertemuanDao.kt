/*
 * Manages meetings per class and subject; status is a plain string, and the value BERLANGSUNG
 * marks the meeting that is being scanned for a class.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obmeria.absensipintarqrcode.data.local.entity.PertemuanEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PertemuanDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(pertemuan: PertemuanEntity): Long

    @Update
    suspend fun update(pertemuan: PertemuanEntity)

    @Query("DELETE FROM pertemuan WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Changes only status and leaves the other columns as stored; an unknown id updates nothing.
     */
    @Query("UPDATE pertemuan SET status = :status WHERE id = :id")
    suspend fun updateStatus(id: Long, status: String)

    /**
     * Newest first by tanggal, with waktu breaking ties within one day.
     */
    @Query("SELECT * FROM pertemuan WHERE idKelas = :idKelas ORDER BY tanggal DESC, waktu DESC")
    fun getByKelas(idKelas: Long): Flow<List<PertemuanEntity>>

    /**
     * Sorted by tanggal only, so meetings on the same day come in no fixed order.
     */
    @Query("SELECT * FROM pertemuan WHERE idMapel = :idMapel ORDER BY tanggal DESC")
    fun getByMapel(idMapel: Long): Flow<List<PertemuanEntity>>

    @Query("SELECT * FROM pertemuan WHERE id = :id")
    suspend fun findById(id: Long): PertemuanEntity?

    // Cari pertemuan yang masih aktif (scanning) pada kelas tertentu
    @Query("SELECT * FROM pertemuan WHERE idKelas = :idKelas AND status = 'BERLANGSUNG' LIMIT 1")
    suspend fun getPertemuanBerlangsungByKelas(idKelas: Long): PertemuanEntity?

    // Ambil pertemuan terakhir di kelas tersebut
    @Query("SELECT * FROM pertemuan WHERE idKelas = :idKelas ORDER BY tanggal DESC, waktu DESC LIMIT 1")
    suspend fun getTerakhirByKelas(idKelas: Long): PertemuanEntity?
}
