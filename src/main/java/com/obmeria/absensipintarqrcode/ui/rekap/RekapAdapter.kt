/*
 * Shows a list of RekapPertemuanItem rows in a RecyclerView, each with text fields and two
 * buttons. The caller passes a full list through setData, which replaces the adapter's own copy
 * and redraws every row. onBindViewHolder gives each item and both constructor callbacks to
 * ViewHolder.bind. bind fills the texts and routes button clicks back to the caller.
 */
package com.obmeria.absensipintarqrcode.ui.rekap

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.RekapPertemuanItem

class RekapAdapter(
    private val onDetail: (RekapPertemuanItem) -> Unit,
    private val onDelete: (RekapPertemuanItem) -> Unit
) : RecyclerView.Adapter<RekapAdapter.ViewHolder>() {

    /**
     * Holds its own copy, so changes to the caller's list show only after setData is called again.
     */
    private val data = mutableListOf<RekapPertemuanItem>()

    /**
     * Replaces all contents rather than merging; an empty list clears every row, and
     * notifyDataSetChanged rebinds all rows without diffing.
     */
    fun setData(items: List<RekapPertemuanItem>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rekap_pertemuan, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position], onDetail, onDelete)
    }

    override fun getItemCount() = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder and reused each time the row is recycled.
         */
        private val tvMapel: TextView = itemView.findViewById(R.id.tvRekapMapel)
        private val tvKelas: TextView = itemView.findViewById(R.id.tvRekapKelas)
        private val tvTanggal: TextView = itemView.findViewById(R.id.tvRekapTanggal)
        private val tvPertemuan: TextView = itemView.findViewById(R.id.tvRekapPertemuan)
        private val tvJumlah: TextView = itemView.findViewById(R.id.tvRekapJumlah)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvRekapStatus)
        private val btnDetail: MaterialButton = itemView.findViewById(R.id.btnLihatDetail)
        private val btnHapus: MaterialButton = itemView.findViewById(R.id.btnHapusPertemuan)

        fun bind(
            item: RekapPertemuanItem,
            onDetail: (RekapPertemuanItem) -> Unit,
            onDelete: (RekapPertemuanItem) -> Unit
        ) {
            tvMapel.text = item.namaMapel
            tvKelas.text = item.namaKelas
            tvTanggal.text = item.tanggal
            tvPertemuan.text = "Pertemuan ke-${item.pertemuanKe}"
            // For example, totalHadir 18 and totalSiswa 20 give "18/20 siswa hadir".
            tvJumlah.text = "${item.totalHadir}/${item.totalSiswa} siswa hadir"
            tvStatus.text = item.statusPertemuan

            // Listeners are reset on every bind, so a recycled row passes the item it currently
            // shows, not an earlier one.
            btnDetail.setOnClickListener { onDetail(item) }
            btnHapus.setOnClickListener { onDelete(item) }
        }
    }
}
