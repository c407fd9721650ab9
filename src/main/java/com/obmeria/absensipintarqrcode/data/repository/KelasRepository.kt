/*
 * Wraps the class DAO and the school-year DAO so callers get classes, the class count and the
 * active school year from one object. tambahKelas assembles a KelasEntity from its parts and
 * returns the DAO's insert result, while the other methods pass straight through.
 */
package com.obmeria.absensipintarqrcode.data.repository

import com.obmeria.absensipintarqrcode.data.local.dao.KelasDao
import com.obmeria.absensipintarqrcode.data.local.dao.TahunAjaranDao
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity
import kotlinx.coroutines.flow.Flow

class KelasRepository(
    private val kelasDao: KelasDao,
    private val tahunAjaranDao: TahunAjaranDao
) {
    fun getAll(): Flow<List<KelasEntity>> = kelasDao.getAll()

    fun getJumlahKelas(): Flow<Int> = kelasDao.getJumlahKelas()

    /**
     * The Flow is nullable, so observers must handle an emission of null when the DAO finds no
     * active year.
     */
    fun getTahunAjaranAktif(): Flow<TahunAjaranEntity?> = tahunAjaranDao.getAktif()

    fun getByTahunAjaran(idTahunAjaran: Long): Flow<List<KelasEntity>> =
        kelasDao.getByTahunAjaran(idTahunAjaran)

    suspend fun tambahKelas(idTahunAjaran: Long, namaKelas: String, tingkat: String): Long {
        val kelas = KelasEntity(
            idTahunAjaran = idTahunAjaran,
            namaKelas = namaKelas,
            tingkat = tingkat
        )
        return kelasDao.insert(kelas)
    }

    suspend fun updateKelas(kelas: KelasEntity) = kelasDao.update(kelas)

    /**
     * Because of the cascade foreign key on the siswa table, deleting a class also deletes every
     * student row that points to it.
     */
    suspend fun hapusKelas(id: Long) = kelasDao.deleteById(id)

    suspend fun findById(id: Long): KelasEntity? = kelasDao.findById(id)
}
