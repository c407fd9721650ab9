package com.obmeria.absensipintarqrcode.ui.rekap

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.obmeria.absensipintarqrcode.data.local.entity.RekapPertemuanItem
import com.obmeria.absensipintarqrcode.data.repository.KehadiranRepository
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Every total is summed over all meetings of the recap, from one shared query.
 */
class RekapViewModel(
    private val kehadiranRepository: KehadiranRepository,
    private val pertemuanRepository: PertemuanRepository
) : ViewModel() {

    val semuaRekapPertemuan: StateFlow<List<RekapPertemuanItem>> =
        kehadiranRepository.getRekapPertemuan()
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    val jumlahPertemuan: Flow<Int> = semuaRekapPertemuan.map { it.size }

    val jumlahHadir: StateFlow<Int> = semuaRekapPertemuan
        .map { daftar -> daftar.sumOf { it.totalHadir } }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), 0)

    /**
     * Also emits whenever jumlahHadir changes, so a collector that reads jumlahHadir.value on each
     * emission never keeps a stale count.
     */
    val jumlahSiswa: Flow<Int> = combine(semuaRekapPertemuan, jumlahHadir) { daftar, _ ->
        daftar.sumOf { it.totalSiswa }
    }

    /**
     * The meeting's attendance rows go with it (kehadiran.idPertemuan is ON DELETE CASCADE).
     * Failures are only printed.
     */
    fun hapusPertemuan(idPertemuan: Long) {
        viewModelScope.launch {
            try {
                pertemuanRepository.deleteById(idPertemuan)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    class Factory(
        private val kehadiranRepository: KehadiranRepository,
        private val pertemuanRepository: PertemuanRepository
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(RekapViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return RekapViewModel(kehadiranRepository, pertemuanRepository) as T
            }
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
