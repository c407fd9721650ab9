/*
 * A RecyclerView adapter that keeps its own copy of the subject list. submitList replaces the
 * whole copy and redraws every row. Each row shows the name and either the code or a placeholder,
 * and its delete button passes that row's entity to onDelete.
 */
package com.obmeria.absensipintarqrcode.ui.mapel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity

class MapelAdapter(
    private val onDelete: (MapelEntity) -> Unit
) : RecyclerView.Adapter<MapelAdapter.MapelViewHolder>() {

    /**
     * Elements are copied in, so later changes to the caller's list have no effect until the next
     * submitList.
     */
    private val items = mutableListOf<MapelEntity>()

    fun submitList(data: List<MapelEntity>) {
        items.clear()
        items.addAll(data)
        // No diffing is done: every row is rebound on each update.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MapelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mapel, parent, false)
        return MapelViewHolder(view)
    }

    override fun onBindViewHolder(holder: MapelViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Declared inner so bind can reach the adapter's onDelete.
     */
    inner class MapelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNama: TextView = itemView.findViewById(R.id.tvNamaMapel)
        private val tvKode: TextView = itemView.findViewById(R.id.tvKodeMapel)
        private val btnDelete: ImageButton = itemView.findViewById(R.id.btnDeleteMapel)

        fun bind(mapel: MapelEntity) {
            tvNama.text = mapel.namaMapel
            // A null, empty or whitespace-only code shows the placeholder text.
            tvKode.text = if (mapel.kodeMapel.isNullOrBlank()) "Tidak ada kode" else mapel.kodeMapel
            // The listener is reset on every bind, so a recycled row deletes the entity it
            // currently shows.
            btnDelete.setOnClickListener { onDelete(mapel) }
        }
    }
}
