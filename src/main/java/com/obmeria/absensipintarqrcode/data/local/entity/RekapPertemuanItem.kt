/*
 * Plain data class, with no Room @Entity, that summarises one pertemuan with its kelas, mapel and
 * attendance totals.
 */
package com.obmeria.absensipintarqrcode.data.local.entity

/**
 * The three totals are held as given; nothing here enforces how they relate.
 */
data class RekapPertemuanItem(
    val idPertemuan: Long,
    val idKelas: Long,
    val idMapel: Long,
    val namaKelas: String,
    val namaMapel: String,
    val tanggal: String,
    val jamMulai: String?,
    val jamSelesai: String?,
    val pertemuanKe: Int,
    val statusPertemuan: String,
    val totalSiswa: Int,
    val totalHadir: Int,
    val totalBelumHadir: Int
)
