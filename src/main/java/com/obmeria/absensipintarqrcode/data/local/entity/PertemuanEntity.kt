/*
 * Room table "pertemuan" rows, each tying an idMapel and idKelas to a date string, optional time
 * strings and a pertemuanKe number.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert; createdAt is stamped when the object is built,
 * not when saved.
 */
@Entity(tableName = "pertemuan")
data class PertemuanEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val idMapel: Long,

    val idKelas: Long,

    val tanggal: String,

    val jamMulai: String? = null,

    val jamSelesai: String? = null,

    val pertemuanKe: Int,

    val status: String = "BERLANGSUNG",

    val catatan: String? = null,

    val createdAt: Long = System.currentTimeMillis()
)
