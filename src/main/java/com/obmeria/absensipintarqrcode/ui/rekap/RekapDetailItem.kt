/*
 * One student's recap row; nis and waktuScan may be null.
 */
package com.obmeria.absensipintarqrcode.ui.rekap

data class RekapDetailItem(
    val namaSiswa: String,
    val nis: String?,
    val status: String,
    val waktuScan: Long?
)
