/*
 * Shows student records in a RecyclerView, one row per record inflated from item_siswa and filled
 * by SiswaViewHolder.bind with the name, NIS, NISN and a QR image drawn from the record's qrCode.
 * Taps on the QR image and on the edit and delete buttons go to the three constructor callbacks,
 * so the owning screen decides what each tap does. Lists arrive through submitList, and
 * DiffCallback decides which rows move or are redrawn.
 */
package com.obmeria.absensipintarqrcode.ui.siswa

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity

class SiswaAdapter(
    private val onEdit: (SiswaEntity) -> Unit,
    private val onDelete: (SiswaEntity) -> Unit,
    private val onQrClick: (SiswaEntity) -> Unit
) : ListAdapter<SiswaEntity, SiswaAdapter.SiswaViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SiswaViewHolder {
        // Passing parent with attachToRoot false gives the row its layout params while leaving it
        // to RecyclerView to attach the view.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_siswa, parent, false)
        return SiswaViewHolder(view)
    }

    override fun onBindViewHolder(holder: SiswaViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class SiswaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvNama: TextView = itemView.findViewById(R.id.tvNamaSiswa)
        private val tvNis: TextView = itemView.findViewById(R.id.tvNisSiswa)
        private val tvNisn: TextView = itemView.findViewById(R.id.tvNisnSiswa)
        private val tvQrCode: TextView = itemView.findViewById(R.id.tvQrCodeSiswa)
        private val imgQrCode: ImageView = itemView.findViewById(R.id.imgQrCodeSiswa)
        private val btnEdit: MaterialButton = itemView.findViewById(R.id.btnEditSiswa)
        private val btnHapus: MaterialButton = itemView.findViewById(R.id.btnHapusSiswa)

        fun bind(siswa: SiswaEntity) {
            tvNama.text = siswa.namaSiswa
            // A null or blank NIS shows "NIS: -" rather than an empty label, and NISN below
            // follows the same rule.
            tvNis.text = if (siswa.nis.isNullOrBlank()) "NIS: -" else "NIS: ${siswa.nis}"
            tvNisn.text = if (siswa.nisn.isNullOrBlank()) "NISN: -" else "NISN: ${siswa.nisn}"

            try {
                val bitmap = QrCodeGenerator.generate(siswa.qrCode, 300)
                imgQrCode.setImageBitmap(bitmap)
            } catch (e: Exception) {
                imgQrCode.setImageDrawable(null)
                e.printStackTrace()
            }

            tvQrCode.text = siswa.qrCode

            // Listeners are set again on every bind so each lambda holds the record currently
            // shown in this recycled holder.
            imgQrCode.setOnClickListener {
                onQrClick(siswa)
            }

            btnEdit.setOnClickListener {
                onEdit(siswa)
            }

            btnHapus.setOnClickListener {
                onDelete(siswa)
            }
        }
    }

    class DiffCallback : DiffUtil.ItemCallback<SiswaEntity>() {
        override fun areItemsTheSame(oldItem: SiswaEntity, newItem: SiswaEntity): Boolean {
            // Rows count as the same item when their ids match, even if other fields have changed.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: SiswaEntity, newItem: SiswaEntity): Boolean {
            // Uses the entity's equals, so any field difference redraws the row.
            return oldItem == newItem
        }
    }
}
