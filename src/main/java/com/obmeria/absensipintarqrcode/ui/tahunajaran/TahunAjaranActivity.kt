/*
 * Shows the school years stored in the local Room database, which one is active, and lets the user
 * add, activate or delete entries. Data comes from the DAO through the repository and view model;
 * the activity collects two flows, the full list for the adapter and empty-state view and the
 * active entry for the header text. User actions go to view model methods whose callbacks return a
 * success flag and a message, which becomes a toast. setupRecyclerView must run before
 * observeData, because the list collector uses the lateinit adapter.
 */
package com.obmeria.absensipintarqrcode.ui.tahunajaran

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
import com.obmeria.absensipintarqrcode.data.local.entity.TahunAjaranEntity
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TahunAjaranActivity : AppCompatActivity() {

    private lateinit var adapter: TahunAjaranAdapter

    /**
     * Built lazily on first access, so the database, repository and factory are created only when
     * the view model is first needed.
     */
    private val viewModel: TahunAjaranViewModel by viewModels {
        val database = DatabaseProvider.getDatabase(applicationContext)
        val repository = TahunAjaranRepository(database.tahunAjaranDao())
        TahunAjaranViewModelFactory(repository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tahun_ajaran)

        val adView = findViewById<AdView>(R.id.adView)
        AdMobHelper.loadBanner(this, adView)

        // Order matters: the adapter is assigned here, before observeData starts the collector
        // that calls submitList on it.
        setupRecyclerView()
        setupButtons()
        observeData()
    }

    private fun setupRecyclerView() {
        adapter = TahunAjaranAdapter(
            onClickAktifkan = { tahunAjaran ->
                viewModel.aktifkan(tahunAjaran.id) { berhasil, pesan ->
                    runOnUiThread {
                        Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()
                    }
                }
            },
            onClickHapus = { tahunAjaran ->
                konfirmasiHapus(tahunAjaran)
            }
        )

        findViewById<RecyclerView>(R.id.rvTahunAjaran).apply {
            layoutManager = LinearLayoutManager(this@TahunAjaranActivity)
            // The qualified reference is needed because inside apply a bare adapter would mean the
            // RecyclerView's own property.
            adapter = this@TahunAjaranActivity.adapter
        }
    }

    private fun setupButtons() {
        findViewById<ImageButton>(R.id.btnBackTahunAjaran).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabTambahTahunAjaran).setOnClickListener {
            tampilkanDialogTambah()
        }
    }

    private fun observeData() {
        lifecycleScope.launch {
            // collectLatest cancels an unfinished handler when a newer list is emitted, so only
            // the latest list is shown.
            viewModel.tahunAjaran.collectLatest { data: List<TahunAjaranEntity> ->
                adapter.submitList(data)

                val emptyState = findViewById<View>(R.id.emptyStateTahunAjaran)

                // Only the empty-state view is toggled; an empty list is still submitted, which
                // clears any rows shown before.
                emptyState.visibility =
                    if (data.isEmpty()) View.VISIBLE
                    else View.GONE
            }
        }

        lifecycleScope.launch {
            viewModel.tahunAjaranAktif.collectLatest { tahunAktif ->
                val tvTahun = findViewById<TextView>(R.id.tvTahunAjaranAktif)
                val tvStatus = findViewById<TextView>(R.id.tvStatusAktif)

                // A null value means no entry is active, so the header shows placeholder text
                // instead of a name.
                if (tahunAktif != null) {
                    tvTahun.text = tahunAktif.nama
                    tvStatus.text = "Tahun ajaran yang sedang aktif"
                } else {
                    tvTahun.text = "Belum ada"
                    tvStatus.text = "Belum ada tahun ajaran aktif"
                }
            }
        }
    }

    private fun tampilkanDialogTambah() {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_tambah_tahun_ajaran, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        val etTahun = dialogView.findViewById<EditText>(R.id.etTahunAjaran)

        dialogView.findViewById<MaterialButton>(R.id.btnBatalTahunAjaran).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<MaterialButton>(R.id.btnSimpanTahunAjaran).setOnClickListener {
            // Trimming makes whitespace-only input count as empty; for example "   " shows the
            // error and nothing is saved.
            val nama = etTahun.text.toString().trim()

            if (nama.isEmpty()) {
                etTahun.error = "Tahun ajaran wajib diisi"
                etTahun.requestFocus()
                return@setOnClickListener
            }

            viewModel.tambahTahunAjaran(nama) { berhasil, pesan ->
                runOnUiThread {
                    Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()
                    // On failure the dialog stays open with the typed text, so the user can
                    // correct it after reading the message.
                    if (berhasil) dialog.dismiss()
                }
            }
        }

        dialog.show()
    }

    private fun konfirmasiHapus(tahunAjaran: TahunAjaranEntity) {
        // Active entries are refused before any confirmation appears, so hapus is only reached for
        // inactive ones.
        if (tahunAjaran.aktif) {
            Toast.makeText(
                this,
                "Tahun ajaran aktif tidak dapat dihapus",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        AlertDialog.Builder(this)
            .setTitle("Hapus Tahun Ajaran?")
            .setMessage("Apakah Anda yakin ingin menghapus ${tahunAjaran.nama}?")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Hapus") { _, _ ->
                viewModel.hapus(tahunAjaran.id) { berhasil, pesan ->
                    Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }
}
