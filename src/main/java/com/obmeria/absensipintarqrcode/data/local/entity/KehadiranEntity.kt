/*
 * Defines one attendance record, meaning a student scanned in a meeting, stored at most once per
 * pair.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Both foreign keys cascade, so deleting a meeting or a student also deletes its attendance rows.
 */
@Entity(
    tableName = "kehadiran",
    foreignKeys = [
        ForeignKey(
            entity = PertemuanEntity::class,
            parentColumns = ["id"],
            childColumns = ["idPertemuan"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = SiswaEntity::class,
            parentColumns = ["id"],
            childColumns = ["idSiswa"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    /*
     * Index unik pada (idPertemuan, idSiswa): satu siswa hanya
     * tercatat sekali per pertemuan.
     */
    indices = [Index(value = ["idPertemuan", "idSiswa"], unique = true)]
)
/**
 * id 0 lets Room generate the key, status defaults to HADIR, and waktuScan is the epoch
 * milliseconds when the object is built, not when it is inserted.
 */
data class KehadiranEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    val idPertemuan: Long,
    val idSiswa: Long,
    val status: String = "HADIR",
    val waktuScan: Long = System.currentTimeMillis(),
    val keterangan: String? = null
)
