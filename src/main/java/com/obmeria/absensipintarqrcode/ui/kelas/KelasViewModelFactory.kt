/*
 * Supplies ViewModelProvider with a KelasViewModel built around the given repository, and rejects
 * any other requested class.
 */
package com.obmeria.absensipintarqrcode.ui.kelas

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.obmeria.absensipintarqrcode.data.repository.KelasRepository

class KelasViewModelFactory(
    private val repository: KelasRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype, such as ViewModel itself.
        if (modelClass.isAssignableFrom(KelasViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return KelasViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
