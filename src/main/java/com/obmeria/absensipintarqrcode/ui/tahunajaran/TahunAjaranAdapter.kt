/*
 * Shows the school years, each with its name, its active status and two buttons. submitList
 * replaces the rows, and a tap on Aktifkan or Hapus passes that row's entity to the callbacks the
 * screen supplies.
 */
package com.obmeria.absensipintarqrcode.ui.tahunajaran

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity

/**
 * The callbacks only report the tap; rows change only through submitList.
 */
class TahunAjaranAdapter(
    private val onClickAktifkan: (TahunAjaranEntity) -> Unit,
    private val onClickHapus: (TahunAjaranEntity) -> Unit
) : RecyclerView.Adapter<TahunAjaranAdapter.TahunAjaranViewHolder>() {

    /**
     * Replaced as a whole by submitList; onBindViewHolder reads from it by position.
     */
    private val items = mutableListOf<TahunAjaranEntity>()

    fun submitList(data: List<TahunAjaranEntity>) {
        items.clear()
        items.addAll(data)
        // Every row is bound again, which also updates the Aktifkan button's visibility after a
        // year's status changes.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TahunAjaranViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_tahun_ajaran, parent, false)
        return TahunAjaranViewHolder(view)
    }

    override fun onBindViewHolder(holder: TahunAjaranViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * inner, so each row can reach the adapter's two callbacks.
     */
    inner class TahunAjaranViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNama: TextView = itemView.findViewById(R.id.tvNamaTahunAjaran)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvStatusTahunAjaran)
        private val btnAktifkan: MaterialButton = itemView.findViewById(R.id.btnAktifkanTahunAjaran)
        private val btnHapus: MaterialButton = itemView.findViewById(R.id.btnHapusTahunAjaran)

        fun bind(tahunAjaran: TahunAjaranEntity) {
            tvNama.text = tahunAjaran.nama
            tvStatus.text = if (tahunAjaran.aktif) "Aktif" else "Tidak aktif"
            // The active year has nothing to activate.
            btnAktifkan.visibility = if (tahunAjaran.aktif) View.GONE else View.VISIBLE
            // The listeners are set on every bind because a recycled holder must report the entity
            // it shows now, not the one it was first bound to.
            btnAktifkan.setOnClickListener { onClickAktifkan(tahunAjaran) }
            btnHapus.setOnClickListener { onClickHapus(tahunAjaran) }
        }
    }
}
