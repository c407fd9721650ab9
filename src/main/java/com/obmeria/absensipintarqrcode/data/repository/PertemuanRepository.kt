/*
 * Meeting repository. It lists meetings per class as a Flow, looks them up once by id or by a
 * class's running meeting, creates them through tambah, and changes their state with update or
 * updateStatus. A new meeting's status is "BERLANGSUNG" unless the caller passes another.
 */
package com.obmeria.absensipintarqrcode.data.repository

import com.obmeria.absensipintarqrcode.data.local.dao.PertemuanDao
import com.obmeria.absensipintarqrcode.data.local.entity.PertemuanEntity
import kotlinx.coroutines.flow.Flow

class PertemuanRepository(private val dao: PertemuanDao) {
    fun getByKelas(idKelas: Long): Flow<List<PertemuanEntity>> =
        dao.getByKelas(idKelas)

    suspend fun getPertemuanBerlangsungByKelas(idKelas: Long): PertemuanEntity? =
        dao.getPertemuanBerlangsungByKelas(idKelas)

    suspend fun findById(id: Long): PertemuanEntity? = dao.findById(id)

    /**
     * The date and times are stored as the given strings, unparsed. pertemuanKe is not computed
     * here, so the caller must supply the meeting number.
     */
    suspend fun tambah(
        idMapel: Long,
        idKelas: Long,
        tanggal: String,
        jamMulai: String?,
        jamSelesai: String?,
        pertemuanKe: Int,
        status: String = "BERLANGSUNG",
        catatan: String? = null
    ): Long {
        val pertemuan = PertemuanEntity(
            idMapel = idMapel,
            idKelas = idKelas,
            tanggal = tanggal,
            jamMulai = jamMulai,
            jamSelesai = jamSelesai,
            pertemuanKe = pertemuanKe,
            status = status,
            catatan = catatan
        )
        return dao.insert(pertemuan)
    }

    suspend fun update(pertemuan: PertemuanEntity) = dao.update(pertemuan)

    /**
     * Unlike update, this needs only the id and the new status, so the caller doesn't have to load
     * the entity first.
     */
    suspend fun updateStatus(id: Long, status: String) = dao.updateStatus(id, status)

    suspend fun deleteById(id: Long) = dao.deleteById(id)
}
