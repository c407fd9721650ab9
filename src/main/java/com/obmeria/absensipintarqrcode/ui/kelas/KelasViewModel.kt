/*
 * Exposes the classes of the active school year as a StateFlow, and adds or deletes classes
 * through the repository, reporting each outcome to a callback as a success flag and a message.
 * The kelas flow is driven by tahunAjaranAktif through flatMapLatest. When the active year
 * changes, the previous year's class query is cancelled and the new one starts. Both flows stop
 * collecting from the repository five seconds after their last subscriber leaves.
 */
package com.obmeria.absensipintarqrcode.ui.kelas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.stateIn

/**
 * ViewModel untuk Manajemen Kelas
 * Otomatis menggunakan Tahun Ajaran Aktif
 */
class KelasViewModel(
    private val repository: KelasRepository
) : ViewModel() {

    // Ambil Tahun Ajaran Aktif
    val tahunAjaranAktif: StateFlow<TahunAjaranEntity?> = repository.getTahunAjaranAktif()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    // List Kelas di Tahun Ajaran Aktif saja
    val kelas: StateFlow<List<KelasEntity>> = tahunAjaranAktif.flatMapLatest { ta ->
        if (ta != null) {
            repository.getByTahunAjaran(ta.id)
        } else {
            // With no active year the list is empty, rather than showing every class.
            flowOf(emptyList())
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Fungsi tambah kelas (Otomatis masuk ke Tahun Ajaran Aktif)
    fun tambahKelas(namaKelas: String, tingkat: String, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // Pastikan ada Tahun Ajaran Aktif
                val tahunAktif = repository.getTahunAjaranAktif().first()
                // This reads the repository flow's first emission rather than tahunAjaranAktif.
                // That StateFlow's value stays null while nothing collects it.
                if (tahunAktif == null) {
                    onResult(false, "Belum ada Tahun Ajaran Aktif")
                    return@launch
                }

                repository.tambahKelas(
                    idTahunAjaran = tahunAktif.id,
                    namaKelas = namaKelas,
                    tingkat = tingkat
                )
                // The callback fires only after tambahKelas returns without throwing.
                onResult(true, "Kelas berhasil ditambahkan")
            } catch (e: Exception) {
                // Any exception becomes a false result, including one thrown by first(). If the
                // exception has no message, the text ends in "null".
                onResult(false, "Gagal menyimpan kelas: ${e.message}")
            }
        }
    }

    fun hapusKelas(id: Long, onResult: (Boolean, String) -> Unit) {
        viewModelScope.launch {
            try {
                // The callback runs from the viewModelScope coroutine. It is skipped if the scope
                // is cancelled first.
                repository.hapusKelas(id)
                onResult(true, "Kelas dihapus")
            } catch (e: Exception) {
                // A failure, such as a class that still holds students, reaches onResult as false.
                e.printStackTrace()
                onResult(false, "Gagal menghapus kelas: ${e.message}")
            }
        }
    }
}
