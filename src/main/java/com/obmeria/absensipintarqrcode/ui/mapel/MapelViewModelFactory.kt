/*
 * Creates MapelViewModel for a ViewModelProvider and hands it the one MapelRepository given to
 * this factory. A request for any class that MapelViewModel cannot be assigned to fails with
 * IllegalArgumentException.
 */
package com.obmeria.absensipintarqrcode.ui.mapel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository

class MapelViewModelFactory(
    private val repository: MapelRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(MapelViewModel::class.java)) {

            @Suppress("UNCHECKED_CAST")
            return MapelViewModel(repository) as T
        }

        throw IllegalArgumentException(
            "Unknown ViewModel class"
        )
    }
}
