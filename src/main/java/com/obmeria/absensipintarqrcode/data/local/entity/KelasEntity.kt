/*
 * Defines a class that belongs to one academic year through idTahunAjaran.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.PrimaryKey

/**
 * Deleting the academic year cascades and removes its classes.
 */
@Entity(
    tableName = "kelas",
    foreignKeys = [
        ForeignKey(
            entity = TahunAjaranEntity::class,
            parentColumns = ["id"],
            childColumns = ["idTahunAjaran"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * createdAt holds epoch milliseconds taken when the object is constructed.
 */
data class KelasEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val idTahunAjaran: Long,
    val namaKelas: String,
    val tingkat: String,
    val createdAt: Long = System.currentTimeMillis()
)
