package com.obmeria.absensipintarqrcode.ui.scanner

import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity

/**
 * A student marked present in the running meeting; waktuScan holds epoch milliseconds.
 */
data class KehadiranItem(
    val siswa: SiswaEntity,
    val waktuScan: Long
)
