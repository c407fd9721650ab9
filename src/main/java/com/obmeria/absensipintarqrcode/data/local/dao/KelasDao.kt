/*
 * Inserts, updates, deletes and lists classes, and its Flow queries re-emit as the kelas table
 * changes.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface KelasDao {

    /**
     * With id 0, Room generates a new key and the returned Long is the new row id; REPLACE
     * overwrites a row that already has the same id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(kelas: KelasEntity): Long

    /**
     * Matches the row by primary key, and nothing changes if no row has that id.
     */
    @Update
    suspend fun update(kelas: KelasEntity)

    @Query("DELETE FROM kelas WHERE id = :id")
    suspend fun deleteById(id: Long)

    // Filter per tahun ajaran
    @Query("SELECT * FROM kelas WHERE idTahunAjaran = :idTahunAjaran ORDER BY namaKelas ASC")
    fun getByTahunAjaran(idTahunAjaran: Long): Flow<List<KelasEntity>>

    @Query("SELECT * FROM kelas ORDER BY namaKelas ASC")
    fun getAll(): Flow<List<KelasEntity>>

    @Query("SELECT * FROM kelas WHERE id = :id")
    suspend fun findById(id: Long): KelasEntity?

    @Query("SELECT COUNT(*) FROM kelas")
    fun getJumlahKelas(): Flow<Int>
}
