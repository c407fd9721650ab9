/*
 * Builds TahunAjaranViewModel with the given repository for ViewModelProvider; any other class is
 * refused.
 */
package com.obmeria.absensipintarqrcode.ui.tahunajaran

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository

class TahunAjaranViewModelFactory(
    private val repository: TahunAjaranRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also true when a supertype such as ViewModel is asked for.
        if (modelClass.isAssignableFrom(TahunAjaranViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TahunAjaranViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
