/*
 * Reads and writes attendance rows per meeting and student, and runs report queries that join
 * kehadiran with siswa, pertemuan, mata_pelajaran and kelas; the Flow queries re-emit whenever
 * Room sees those tables change.
 */
package com.obmeria.absensipintarqrcode.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.obmeria.absensipintarqrcode.data.local.entity.KehadiranEntity
import com.obmeria.absensipintarqrcode.data.local.entity.RekapKehadiranItem
import com.obmeria.absensipintarqrcode.data.local.entity.RekapPertemuanItem
import kotlinx.coroutines.flow.Flow

@Dao
interface KehadiranDao {

    /**
     * ABORT makes a second scan of the same student in the same meeting throw a constraint
     * exception, because of the unique (idPertemuan, idSiswa) index; isAlreadyPresent lets callers
     * check first.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(kehadiran: KehadiranEntity): Long

    @Query("SELECT EXISTS(SELECT 1 FROM kehadiran WHERE idPertemuan = :idPertemuan AND idSiswa = :idSiswa)")
    suspend fun isAlreadyPresent(idPertemuan: Long, idSiswa: Long): Boolean

    @Query("SELECT * FROM kehadiran WHERE idPertemuan = :idPertemuan ORDER BY waktuScan ASC")
    fun getByPertemuan(idPertemuan: Long): Flow<List<KehadiranEntity>>

    /**
     * Counts rows of every status, while getTotalHadir counts only rows with status HADIR.
     */
    @Query("SELECT COUNT(*) FROM kehadiran WHERE idPertemuan = :idPertemuan")
    suspend fun getTotalKehadiran(idPertemuan: Long): Int

    @Query("DELETE FROM kehadiran WHERE idPertemuan = :idPertemuan")
    suspend fun deleteByPertemuan(idPertemuan: Long)

    @Query("DELETE FROM kehadiran WHERE id = :id")
    suspend fun deleteById(id: Long)

    /**
     * Counts only meetings whose tanggal text equals SQLite's local date in YYYY-MM-DD form, and
     * counts every row whatever its status.
     */
    @Query("SELECT COUNT(*) FROM kehadiran k INNER JOIN pertemuan p ON k.idPertemuan = p.id WHERE p.tanggal = date('now','localtime')")
    fun getTotalHadirHariIni(): Flow<Int>

    /**
     * namaTampil falls back to namaSiswa when namaQr is NULL; the inner joins drop rows whose
     * student or meeting is missing, and with no ORDER BY the row order is not fixed.
     */
    @Query("""
        SELECT 
            kehadiran.id,
            kehadiran.idPertemuan,
            kehadiran.idSiswa,
            siswa.namaSiswa,
            COALESCE(siswa.namaQr, siswa.namaSiswa) AS namaTampil,
            kehadiran.waktuScan,
            kehadiran.status
        FROM kehadiran
        INNER JOIN siswa   ON kehadiran.idSiswa   = siswa.id
        INNER JOIN pertemuan ON kehadiran.idPertemuan = pertemuan.id
        
    """)
    fun getSemuaRekap(): Flow<List<RekapKehadiranItem>>

    /**
     * Each meeting row carries two correlated counts: totalHadir counts kehadiran rows of any
     * status and totalSiswa counts the class's students, so 25 scans in a 30-student class give 25
     * and 30; meetings without a matching subject or class are left out.
     */
    @Query("""
        SELECT
            p.id            AS id,
            p.tanggal       AS tanggal,
            m.namaMapel     AS namaMapel,
            k.namaKelas     AS namaKelas,
            p.status        AS status,
            (   SELECT COUNT(*) 
                FROM kehadiran 
                WHERE idPertemuan = p.id) AS totalHadir,
            ( SELECT COUNT(*)
                FROM siswa
                WHERE idKelas = p.idKelas) AS totalSiswa
        FROM pertemuan p
        INNER JOIN mata_pelajaran m ON p.idMapel  = m.id
        INNER JOIN kelas          k ON p.idKelas  = k.id
        
        ORDER BY p.tanggal DESC
    """)
    fun getRekapPertemuan(): Flow<List<RekapPertemuanItem>>

    @Query("SELECT * FROM kehadiran WHERE idPertemuan = :idPertemuan AND idSiswa = :idSiswa LIMIT 1")
    suspend fun findAttendance(idPertemuan: Long, idSiswa: Long) :KehadiranEntity?

    @Query("SELECT COUNT(*) FROM kehadiran WHERE idPertemuan = :idPertemuan AND status = 'HADIR'")
    suspend fun getTotalHadir(idPertemuan: Long): Int
}
