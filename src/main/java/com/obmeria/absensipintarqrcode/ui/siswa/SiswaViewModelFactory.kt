/*
 * Creates SiswaViewModel with the supplied repository whenever a ViewModelProvider requests that
 * class, and throws IllegalArgumentException for any class that SiswaViewModel cannot be assigned
 * to.
 */
package com.obmeria.absensipintarqrcode.ui.siswa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository

class SiswaViewModelFactory(
    private val repository: SiswaRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SiswaViewModel::class.java)) {
            return SiswaViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
