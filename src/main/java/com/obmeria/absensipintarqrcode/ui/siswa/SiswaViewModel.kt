/*
 * Gives the student screens one class's student list as StateFlows and runs add, update and delete
 * on the repository inside viewModelScope. Add and update report a success flag and a message
 * through onResult, while delete reports nothing. Each call to getSiswaByKelas or searchSiswa
 * builds a new StateFlow, so a caller should keep the returned flow rather than call again for
 * each collection.
 */
package com.obmeria.absensipintarqrcode.ui.siswa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SiswaViewModel(
    private val repository: SiswaRepository
) : ViewModel() {

    /**
     * WhileSubscribed(5000) keeps the repository flow running for 5 seconds after the last
     * collector leaves, so a brief gap such as a rotation does not restart the query; collectors
     * see an empty list until the first emission.
     */
    fun getSiswaByKelas(idKelas: Long): StateFlow<List<SiswaEntity>> {
        return repository.getByKelas(idKelas)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = emptyList()
            )
    }

    fun searchSiswa(
        idKelas: Long,
        keyword: String
    ): StateFlow<List<SiswaEntity>> {
        return repository.searchByKelas(idKelas, keyword)
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000),
                initialValue = emptyList()
            )
    }

    fun tambahSiswa(
        idKelas: Long,
        nis: String?,
        nisn: String?,
        namaSiswa: String,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                if (namaSiswa.isBlank()) {
                    // A blank name is rejected here, before the repository is called, so nothing
                    // is written.
                    onResult(false, "Nama siswa wajib diisi")
                    return@launch
                }

                val result = repository.tambah(
                    idKelas = idKelas,
                    nis = nis,
                    nisn = nisn,
                    namaSiswa = namaSiswa
                )

                // -1 signals that the insert failed
                if (result != -1L) {
                    onResult(true, "Siswa berhasil ditambahkan")
                } else {
                    onResult(false, "Gagal menambahkan siswa")
                }
            } catch (e: Exception) {
                // Any exception from the repository becomes a failure result, and if the exception
                // has no message the text ends in "null".
                onResult(false, "Gagal menyimpan siswa: ${e.message}")
            }
        }
    }

    fun updateSiswa(
        siswa: SiswaEntity,
        onResult: (Boolean, String) -> Unit
    ) {
        viewModelScope.launch {
            try {
                repository.update(siswa)
                onResult(true, "Data siswa berhasil diperbarui")
            } catch (e: Exception) {
                onResult(false, "Gagal memperbarui siswa: ${e.message}")
            }
        }
    }

    /**
     * Failures are only printed, so the caller cannot tell whether the delete succeeded.
     */
    fun hapusSiswa(id: Long) {
        viewModelScope.launch {
            try {
                repository.hapus(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns a single snapshot instead of a flow, and it must be called from a coroutine.
     */
    suspend fun getSiswaByKelasOnce(idKelas: Long): List<SiswaEntity> {
        return repository.getByKelasOnce(idKelas)
    }
}
