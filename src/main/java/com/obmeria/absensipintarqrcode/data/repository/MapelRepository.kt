/*
 * Subject repository. semuaMapel exposes the DAO's Flow of all subjects, obtained once when the
 * repository is built. tambahMapel builds a MapelEntity from a name and an optional code before
 * inserting it and returning the insert result.
 */
package com.obmeria.absensipintarqrcode.data.repository

import com.obmeria.absensipintarqrcode.data.local.dao.MapelDao
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity
import kotlinx.coroutines.flow.Flow

class MapelRepository(private val dao: MapelDao) {
    val semuaMapel: Flow<List<MapelEntity>> = dao.getAll()

    suspend fun tambahMapel(namaMapel: String, kodeMapel: String?): Long {
        val mapel = MapelEntity(
            namaMapel = namaMapel,
            kodeMapel = kodeMapel
        )
        return dao.insert(mapel)
    }

    suspend fun updateMapel(mapel: MapelEntity) = dao.update(mapel)

    suspend fun hapusMapel(id: Long) = dao.deleteById(id)
}
