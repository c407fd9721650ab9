/*
 * Turns the repository's subject flow into a StateFlow for the screen. It runs add and delete
 * calls on viewModelScope, which cancels them when the view model is cleared.
 */
package com.obmeria.absensipintarqrcode.ui.mapel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MapelViewModel(private val repository: MapelRepository) : ViewModel() {
    /**
     * Starts as an empty list. The upstream stays active for 5000 ms after the last collector
     * leaves, so a quick re-subscription reuses it instead of restarting it.
     */
    val mapel: StateFlow<List<MapelEntity>> = repository.semuaMapel
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = emptyList()
        )

    fun tambahMapel(namaMapel: String, kodeMapel: String?) {
        viewModelScope.launch {
            repository.tambahMapel(namaMapel, kodeMapel)
        }
    }

    /**
     * Any Exception thrown by the deletion is printed and not rethrown, so the caller gets no
     * failure signal.
     */
    fun hapusMapel(id: Long) {
        viewModelScope.launch {
            try {
                repository.hapusMapel(id)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
