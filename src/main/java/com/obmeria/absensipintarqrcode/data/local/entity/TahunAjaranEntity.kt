/*
 * Room table of school years, with an index on aktif for lookups of the active year; new rows
 * start inactive and record their creation time in epoch milliseconds.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "tahun_ajaran",
    indices = [Index("aktif")]
)
data class TahunAjaranEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val nama: String,
    val aktif: Boolean = false,
    @ColumnInfo(name = "createdAt") val createdAt: Long = System.currentTimeMillis()
)
