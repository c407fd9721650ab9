/*
 * Plain data class, with no Room @Entity, that packs one idKehadiran row with siswa, kelas, mapel
 * and pertemuan fields.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

/**
 * Only nis, nisn, jamMulai, jamSelesai and keterangan may be null.
 */
data class RekapKehadiranItem(
    val idKehadiran: Long,
    val idPertemuan: Long,
    val idSiswa: Long,
    val namaSiswa: String,
    val nis: String?,
    val nisn: String?,
    val namaKelas: String,
    val namaMapel: String,
    val tanggal: String,
    val jamMulai: String?,
    val jamSelesai: String?,
    val pertemuanKe: Int,
    val status: String,
    val waktuScan: Long,
    val keterangan: String?
)
