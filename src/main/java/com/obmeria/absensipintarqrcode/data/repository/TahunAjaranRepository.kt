package com.obmeria.absensipintarqrcode.data.repository

import com.obmeria.absensipintarqrcode.data.local.dao.TahunAjaranDao
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity
import kotlinx.coroutines.flow.Flow

class TahunAjaranRepository(private val dao: TahunAjaranDao) {
    fun getAll(): Flow<List<TahunAjaranEntity>> = dao.getAll()

    /**
     * Emits null while no tahun ajaran is active.
     */
    fun getAktif(): Flow<TahunAjaranEntity?> = dao.getAktif()

    /**
     * The new tahun ajaran starts inactive.
     */
    suspend fun tambah(nama: String): Long {
        val tahunAjaran = TahunAjaranEntity(nama = nama)
        return dao.insert(tahunAjaran)
    }

    suspend fun aktifkan(id: Long) = dao.jadikanAktif(id)

    /**
     * Cascades to its kelas rows; throws a constraint error if one of them still has siswa or
     * pertemuan (RESTRICT).
     */
    suspend fun hapus(id: Long) = dao.deleteById(id)
}
