/*
 * Student repository. The list and search reads are Flows, and getByKelasOnce returns a one-shot
 * list for callers that don't need to keep observing. tambah gives each new student a random UUID
 * string as its QR code, and findByQrCode maps such a code back to its row.
 */
package com.obmeria.absensipintarqrcode.data.repository

import com.obmeria.absensipintarqrcode.data.local.dao.SiswaDao
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import kotlinx.coroutines.flow.Flow
import java.util.UUID

class SiswaRepository(private val dao: SiswaDao) {
    fun getByKelas(idKelas: Long): Flow<List<SiswaEntity>> =
        dao.getByKelas(idKelas)

    suspend fun getByKelasOnce(idKelas: Long): List<SiswaEntity> =
        dao.getByKelasOnce(idKelas)

    fun getAll(): Flow<List<SiswaEntity>> =
        dao.getAll()

    fun getJumlahSiswa(): Flow<Int> = dao.getJumlahSiswa()

    fun searchByKelas(idKelas: Long, keyword: String): Flow<List<SiswaEntity>> =
        dao.searchByKelas(idKelas, keyword)

    suspend fun findById(id: Long): SiswaEntity? = dao.findById(id)

    suspend fun findByQrCode(qrCode: String): SiswaEntity? = dao.findByQrCode(qrCode)

    suspend fun tambah(idKelas: Long, nis: String?, nisn: String?, namaSiswa: String): Long {
        // A random UUID makes a clash with an existing code very unlikely, and the unique qr_code
        // index rejects one if it happens.
        val qrCode = UUID.randomUUID().toString()
        val siswa = SiswaEntity(
            idKelas = idKelas,
            nis = nis,
            nisn = nisn,
            namaSiswa = namaSiswa,
            qrCode = qrCode
        )
        return dao.insert(siswa)
    }

    /**
     * The entities are inserted as given, so their qrCode values come from the caller rather than
     * being generated here, and they must still be unique.
     */
    suspend fun tambahSemua(siswa: List<SiswaEntity>) = dao.insertAll(siswa)

    suspend fun update(siswa: SiswaEntity) = dao.update(siswa)

    suspend fun hapus(id: Long) = dao.deleteById(id)
}
