/*
 * Thin layer over KehadiranDao. Read methods hand back the DAO's Flows for observers, while
 * counts, the presence check, inserts and deletes are suspend calls that run once. Recording
 * attendance builds a KehadiranEntity from the meeting id, student id and status, then passes it
 * to the DAO's insert.
 */
package com.obmeria.absensipintarqrcode.data.repository

import com.obmeria.absensipintarqrcode.data.local.dao.KehadiranDao
import com.obmeria.absensipintarqrcode.data.local.entity.KehadiranEntity
import com.obmeria.absensipintarqrcode.data.local.entity.RekapKehadiranItem
import com.obmeria.absensipintarqrcode.data.local.entity.RekapPertemuanItem
import kotlinx.coroutines.flow.Flow

class KehadiranRepository(private val dao: KehadiranDao) {
    fun getByPertemuan(idPertemuan: Long): Flow<List<KehadiranEntity>> =
        dao.getByPertemuan(idPertemuan)

    fun getRekapPertemuan(): Flow<List<RekapPertemuanItem>> =
        dao.getRekapPertemuan()

    fun getSemuaRekap(): Flow<List<RekapKehadiranItem>> = dao.getSemuaRekap()

    suspend fun getTotalHadir(idPertemuan: Long): Int = dao.getTotalHadir(idPertemuan)

    suspend fun getTotalKehadiran(idPertemuan: Long): Int = dao.getTotalKehadiran(idPertemuan)

    fun getTotalHadirHariIni(): Flow<Int> = dao.getTotalHadirHariIni()

    /**
     * simpanKehadiran does not call this check itself, so callers that must avoid a second record
     * for the same student and meeting call this first.
     */
    suspend fun sudahAbsen(idPertemuan: Long, idSiswa: Long): Boolean =
        dao.isAlreadyPresent(idPertemuan, idSiswa)

    /**
     * status is "HADIR" when omitted and keterangan is null. The return value is whatever id the
     * DAO's insert reports for the new row.
     */
    suspend fun simpanKehadiran(idPertemuan: Long, idSiswa: Long, status: String = "HADIR", keterangan: String? = null): Long {
        val kehadiran = KehadiranEntity(
            idPertemuan = idPertemuan,
            idSiswa = idSiswa,
            status = status,
            keterangan = keterangan
        )
        return dao.insert(kehadiran)
    }

    suspend fun hapus(id: Long) = dao.deleteById(id)

    suspend fun hapusByPertemuan(idPertemuan: Long) = dao.deleteByPertemuan(idPertemuan)
}
