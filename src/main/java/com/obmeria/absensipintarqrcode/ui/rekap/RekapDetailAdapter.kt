/*
 * Shows one attendance card per student in a RecyclerView list. setData replaces the whole backing
 * list and forces a full redraw. onCreateViewHolder inflates the row layout, and ViewHolder looks
 * up its views once so each rebind reuses them. onBindViewHolder hands the item at that position
 * to bind, which fills in the name and NIS and then picks either the green present style with the
 * scan time or the orange not-yet style.
 */
package com.obmeria.absensipintarqrcode.ui.rekap

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.obmeria.absensipintarqrcode.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RekapDetailAdapter :
    RecyclerView.Adapter<RekapDetailAdapter.ViewHolder>() {

    /**
     * Only setData changes this list, so getItemCount and onBindViewHolder always read the same
     * contents.
     */
    private val data = mutableListOf<RekapDetailItem>()

    fun setData(items: List<RekapDetailItem>) {
        data.clear()
        data.addAll(items)
        // Refreshes the whole list with no per-item diff, so every visible row binds again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_rekap_detail, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val cardStatus: MaterialCardView = itemView.findViewById(R.id.cardStatusSiswa)
        private val tvNama: TextView = itemView.findViewById(R.id.tvDetailNamaSiswa)
        private val tvNis: TextView = itemView.findViewById(R.id.tvDetailNisSiswa)
        private val tvStatus: TextView = itemView.findViewById(R.id.tvDetailStatus)
        private val tvWaktu: TextView = itemView.findViewById(R.id.tvDetailWaktu)

        fun bind(item: RekapDetailItem) {

            tvNama.text = item.namaSiswa
            // A null, empty or whitespace-only NIS shows as "NIS: -".
            tvNis.text = if (!item.nis.isNullOrBlank()) "NIS: ${item.nis}" else "NIS: -"

            // Status & Warna
            if (item.status == "HADIR") {

                tvStatus.text = "HADIR"

                // Warna teks hijau
                tvStatus.setTextColor(Color.parseColor("#219653"))

                // Background hijau muda lembut
                cardStatus.setCardBackgroundColor(Color.parseColor("#E8F5EE"))

                // Waktu scan
                tvWaktu.text = item.waktuScan?.let { formatJam(it) } ?: "-"

            } else {

                tvStatus.text = "BELUM HADIR"

                // Warna orange-tegas
                tvStatus.setTextColor(Color.parseColor("#D97706"))

                // Background orange lembut (badge)
                cardStatus.setCardBackgroundColor(Color.parseColor("#FFF4E5"))

                tvWaktu.text = "Belum scan"
            }
        }

        /**
         * Reads the value as epoch milliseconds and shows a 24-hour hour:minute in the device's
         * default time zone, so a scan at 07:05:59 shows as 07:05.
         */
        private fun formatJam(waktu: Long): String {
            val sdf = SimpleDateFormat("HH:mm", Locale.getDefault())
            return sdf.format(Date(waktu))
        }
    }
}
