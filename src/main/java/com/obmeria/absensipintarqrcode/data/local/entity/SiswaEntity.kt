/*
 * Room table of students, where each row belongs to one class row through id_kelas, and deleting
 * that class row makes the database delete the class's students too.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "siswa",
    foreignKeys = [ForeignKey(
        entity = KelasEntity::class,
        parentColumns = ["id"],
        childColumns = ["id_kelas"],
        onDelete = ForeignKey.CASCADE
    )],
    indices = [
        Index("id_kelas"),
        Index("qr_code", unique = true)
    ]
)
data class SiswaEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    @ColumnInfo(name = "id_kelas") val idKelas: Long,
    val nis: String? = null,
    val nisn: String? = null,
    @ColumnInfo(name = "nama_siswa") val namaSiswa: String,
    @ColumnInfo(name = "qr_code") val qrCode: String,
    val aktif: Boolean = true,
    @ColumnInfo(name = "created_at") val createdAt: Long = System.currentTimeMillis()
)
