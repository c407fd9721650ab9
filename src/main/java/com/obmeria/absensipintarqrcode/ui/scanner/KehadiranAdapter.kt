/*
 * Lists the students scanned present, one row each with name, NIS and scan time; setData replaces
 * the whole list, and each ViewHolder fills its row from one KehadiranItem.
 */
package com.obmeria.absensipintarqrcode.ui.scanner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class KehadiranAdapter : RecyclerView.Adapter<KehadiranAdapter.ViewHolder>() {

    /**
     * Belongs to the adapter: setData copies the items into it, so later changes to the caller's
     * list reach the rows only through another setData.
     */
    private val data = mutableListOf<KehadiranItem>()

    /**
     * Copies the items and redraws every row.
     */
    fun setData(items: List<KehadiranItem>) {
        data.clear()
        data.addAll(items)
        // The whole list is swapped, so no finer change notice fits; every visible row is bound
        // again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_kehadiran, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNama: TextView = itemView.findViewById(R.id.tvNamaKehadiran)
        private val tvNis: TextView = itemView.findViewById(R.id.tvNisKehadiran)
        private val tvWaktu: TextView = itemView.findViewById(R.id.tvWaktuKehadiran)

        fun bind(item: KehadiranItem) {
            tvNama.text = item.siswa.namaSiswa
            // A null or blank NIS shows "NIS: -" rather than an empty label.
            tvNis.text = if (item.siswa.nis.isNullOrBlank()) "NIS: -" else "NIS: ${item.siswa.nis}"
            // Scan time in the device's time zone, e.g. "07:15:02".
            tvWaktu.text = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(item.waktuScan))
        }
    }
}
