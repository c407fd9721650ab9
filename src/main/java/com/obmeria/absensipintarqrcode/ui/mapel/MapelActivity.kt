/*
 * Shows the list of subjects (mapel) stored in the local database and lets the user add or delete
 * them. onCreate loads a banner ad, creates the adapter, wires the back and add buttons, then
 * starts collecting the view model's list flow. Each emission refreshes the adapter, the count
 * text and the empty-state view. Adding and deleting go through dialogs that call the view model,
 * and the list then updates through the same flow.
 */
package com.obmeria.absensipintarqrcode.ui.mapel

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.ads.AdMobHelper
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MapelActivity : AppCompatActivity() {
    /**
     * This lambda runs on the first access of viewModel, and the factory it returns is used only
     * if no MapelViewModel is already stored for this activity.
     */
    private val viewModel: MapelViewModel by viewModels {
        val db = DatabaseProvider.getDatabase(applicationContext)
        val repository = MapelRepository(db.mapelDao())
        MapelViewModelFactory(repository)
    }

    /**
     * Set in setupRecyclerView, which must run before observeData because the collector calls
     * adapter.submitList.
     */
    private lateinit var adapter: MapelAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mapel)

        val adView = findViewById<AdView>(R.id.adView)
        AdMobHelper.loadBanner(this, adView)

        // The order matters: the adapter has to exist before observeData starts delivering lists.
        setupRecyclerView()
        setupButtons()
        observeData()
    }

    private fun setupRecyclerView() {
        adapter = MapelAdapter(onDelete = { mapel -> konfirmasiHapus(mapel) })
        val rv = findViewById<RecyclerView>(R.id.rvMapel)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun setupButtons() {
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabTambahMapel).setOnClickListener {
            tampilkanDialogTambah()
        }
    }

    private fun observeData() {
        // The coroutine lives until the activity is destroyed. The StateFlow first emits its empty
        // initial value, so the empty state is visible until the database rows arrive.
        lifecycleScope.launch {
            // The handler has no suspension points, so each emitted list is applied in full before
            // the next one.
            viewModel.mapel.collectLatest { list ->
                adapter.submitList(list)
                // For example, three subjects set the text to "3".
                findViewById<TextView>(R.id.tvJumlahMapel).text = list.size.toString()

                val emptyState = findViewById<View>(R.id.emptyState)
                emptyState.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    private fun tampilkanDialogTambah() {
        // Inflated with no parent because AlertDialog attaches the view itself.
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tambah_mapel, null)
        val dialog = AlertDialog.Builder(this).setView(dialogView).create()

        val etNama = dialogView.findViewById<EditText>(R.id.etNamaMapel)
        val etKode = dialogView.findViewById<EditText>(R.id.etKodeMapel)

        val btnBatal = dialogView.findViewById<MaterialButton>(R.id.btnBatal)
        val btnSimpan = dialogView.findViewById<MaterialButton>(R.id.btnSimpan)

        btnBatal.setOnClickListener { dialog.dismiss() }

        // The buttons come from the layout and the dialog is dismissed explicitly, so an invalid
        // entry leaves the dialog open.
        btnSimpan.setOnClickListener {
            val nama = etNama.text.toString().trim()
            val kode = etKode.text.toString().trim()

            // The name is trimmed first, so input made only of spaces is rejected.
            if (nama.isEmpty()) {
                etNama.error = "Nama mata pelajaran wajib diisi"
                etNama.requestFocus()
                return@setOnClickListener
            }

            // A code that is empty after trimming is stored as null. For example, "  " becomes ""
            // and then null.
            viewModel.tambahMapel(
                namaMapel = nama,
                kodeMapel = kode.ifEmpty { null }
            )
            Toast.makeText(this, "Mata pelajaran berhasil ditambahkan", Toast.LENGTH_SHORT).show()
            dialog.dismiss()
        }

        dialog.show()
    }

    /**
     * Called from the adapter's delete button. The record is deleted by its id only after the
     * positive button is pressed.
     */
    private fun konfirmasiHapus(mapel: MapelEntity) {
        AlertDialog.Builder(this)
            .setTitle("Hapus Mata Pelajaran?")
            .setMessage("Apakah Anda yakin ingin menghapus ${mapel.namaMapel}?")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Hapus") { _, _ ->
                viewModel.hapusMapel(mapel.id)
                Toast.makeText(this, "Mata pelajaran dihapus", Toast.LENGTH_SHORT).show()
            }
            .show()
    }
}
