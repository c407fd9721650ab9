/*
 * Shows class rows in a RecyclerView, each with its name, a student count looked up by class id,
 * and a delete button that passes the row's entity to onDelete. submitList replaces both the rows
 * and the counts and redraws every row, so the counts must be passed again with each new list.
 */
package com.obmeria.absensipintarqrcode.ui.kelas

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity

class KelasAdapter(
    private val onDelete: (KelasEntity) -> Unit
) : RecyclerView.Adapter<KelasAdapter.KelasViewHolder>() {

    private val items = mutableListOf<KelasEntity>()
    /**
     * Keyed by KelasEntity.id and read only when a row binds, so it must be filled before the
     * redraw.
     */
    private val jumlahSiswaPerKelas = mutableMapOf<Long, Int>()

    fun submitList(data: List<KelasEntity>, jumlahSiswa: Map<Long, Int> = emptyMap()) {
        items.clear()
        items.addAll(data)
        jumlahSiswaPerKelas.clear()
        jumlahSiswaPerKelas.putAll(jumlahSiswa)
        // No diffing: every visible row rebinds, even when only one class changed.
        notifyDataSetChanged()
    }

    inner class KelasViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        private val tvNamaKelas = itemView.findViewById<TextView>(R.id.tvNamaKelas)
        private val tvJumlahSiswa = itemView.findViewById<TextView>(R.id.tvJumlahSiswa)
        private val btnDelete = itemView.findViewById<ImageButton>(R.id.btnDeleteKelas)

        fun bind(kelas: KelasEntity) {
            tvNamaKelas.text = kelas.namaKelas
            
            // Get jumlah siswa from map
            val jumlah = jumlahSiswaPerKelas[kelas.id] ?: 0
            // A class missing from the map shows "0 siswa", for example after submitList was
            // called with the default empty map.
            tvJumlahSiswa.text = "$jumlah siswa"

            // The listener is set again on each bind, so a recycled holder deletes the class it
            // now shows, not one it showed earlier.
            btnDelete.setOnClickListener {
                onDelete(kelas)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KelasViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_kelas, parent, false)
        return KelasViewHolder(view)
    }

    override fun onBindViewHolder(holder: KelasViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
