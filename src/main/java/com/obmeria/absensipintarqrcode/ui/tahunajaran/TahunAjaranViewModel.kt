package com.obmeria.absensipintarqrcode.ui.tahunajaran

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TahunAjaranViewModel(
    private val repository: TahunAjaranRepository
) : ViewModel() {

    val tahunAjaran: StateFlow<List<TahunAjaranEntity>> = repository.getAll()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    // Null while no year is active.
    val tahunAjaranAktif: StateFlow<TahunAjaranEntity?> = repository.getAktif()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), null)

    fun tambahTahunAjaran(nama: String, onResult: (Boolean, String) -> Unit) =
        jalankan("Tahun ajaran berhasil ditambahkan", "Gagal menyimpan tahun ajaran", onResult) {
            repository.tambah(nama)
        }

    // Every other year is made inactive in the same transaction.
    fun aktifkan(id: Long, onResult: (Boolean, String) -> Unit) =
        jalankan("Tahun ajaran diaktifkan", "Gagal mengaktifkan tahun ajaran", onResult) {
            repository.aktifkan(id)
        }

    fun hapus(id: Long, onResult: (Boolean, String) -> Unit) =
        jalankan("Tahun ajaran dihapus", "Gagal menghapus tahun ajaran", onResult) {
            repository.hapus(id)
        }

    /**
     * Runs the change on viewModelScope (the main thread) and reports it; a failure, such as a
     * year whose classes still hold students, reaches onResult as false with the exception message.
     */
    private fun jalankan(
        pesanBerhasil: String,
        pesanGagal: String,
        onResult: (Boolean, String) -> Unit,
        aksi: suspend () -> Unit
    ) {
        viewModelScope.launch {
            try {
                aksi()
                onResult(true, pesanBerhasil)
            } catch (e: Exception) {
                onResult(false, "$pesanGagal: ${e.message}")
            }
        }
    }
}
