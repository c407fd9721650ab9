/*
 * Stores subjects in mata_pelajaran and lists them by name, either all of them or filtered by a
 * substring.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MapelDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(mapel: MapelEntity): Long

    @Update
    suspend fun update(mapel: MapelEntity)

    @Query("DELETE FROM mata_pelajaran WHERE id = :id")
    suspend fun deleteById(id: Long)

    @Query("SELECT * FROM mata_pelajaran ORDER BY namaMapel ASC")
    fun getAll(): Flow<List<MapelEntity>>

    /**
     * The keyword is wrapped in % on both sides, so an empty keyword returns every subject and any
     * % or _ inside it acts as a wildcard; SQLite LIKE ignores case only for ASCII letters.
     */
    @Query("SELECT * FROM mata_pelajaran WHERE namaMapel LIKE '%' || :keyword || '%' ORDER BY namaMapel ASC")
    fun search(keyword: String): Flow<List<MapelEntity>>

    @Query("SELECT * FROM mata_pelajaran WHERE id = :id")
    suspend fun findById(id: Long): MapelEntity?
}
