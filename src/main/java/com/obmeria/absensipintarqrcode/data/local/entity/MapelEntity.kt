/*
 * Defines a subject row in mata_pelajaran, where id 0 lets Room generate the key.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "mata_pelajaran")
data class MapelEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val namaMapel: String,
    val kodeMapel: String? = null,  // nullable - tidak semua mapel punya kode
    val createdAt: Long = System.currentTimeMillis()
)
