/*
 * Shows the list of KelasEntity items, each with its number of students, and lets the user add a
 * class through a dialog or delete one after a confirmation. The ViewModel's class flow and the
 * student repository's flow are combined, so the list, the total and the empty-state view refresh
 * whenever either one emits. Both repositories are built from the database returned by
 * DatabaseProvider. Adding and deleting go through the ViewModel, which reports back with a
 * success flag and a message that is shown as a toast.
 */
package com.obmeria.absensipintarqrcode.ui.kelas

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
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class KelasActivity : AppCompatActivity() {

    /**
     * Assigned in setupRecyclerView and later used by the collector in observeData, so it must be
     * set before collection starts.
     */
    private lateinit var adapter: KelasAdapter
    private lateinit var siswaRepository: SiswaRepository

    /**
     * The factory lambda runs only when viewModel is first read, which is in observeData. It
     * builds KelasRepository from the kelas and tahun ajaran DAOs of the same database.
     */
    private val viewModel: KelasViewModel by viewModels {
        val db = DatabaseProvider.getDatabase(applicationContext)
        val repo = KelasRepository(db.kelasDao(), db.tahunAjaranDao())
        KelasViewModelFactory(repo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_kelas)

        val db = DatabaseProvider.getDatabase(applicationContext)
        siswaRepository = SiswaRepository(db.siswaDao())

        val adView = findViewById<AdView>(R.id.adView)
        AdMobHelper.loadBanner(this, adView)

        // Order matters here: observeData calls adapter.submitList, so running it before
        // setupRecyclerView would hit an uninitialized lateinit property.
        setupRecyclerView()
        setupButtons()
        observeData()
    }

    private fun setupRecyclerView() {
        adapter = KelasAdapter { kelas ->
            konfirmasiHapus(kelas)
        }
        val rv = findViewById<RecyclerView>(R.id.rvKelas)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
    }

    private fun setupButtons() {
        findViewById<ImageButton>(R.id.btnBackKelas).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabTambahKelas).setOnClickListener {
            tampilkanDialogTambah()
        }
    }

    private fun observeData() {
        lifecycleScope.launch {
            // Each emission of either flow recomputes the pair. groupingBy/eachCount maps idKelas
            // to a student count. For example, students with idKelas 1, 1 and 2 give {1=2, 2=1},
            // and a class with no students has no key at all.
            combine(
                viewModel.kelas,
                siswaRepository.getAll()
            ) { daftarKelas, daftarSiswa ->
                Pair(daftarKelas, daftarSiswa.groupingBy { it.idKelas }.eachCount())
            }.collectLatest { (daftarKelas, jumlahSiswaPerKelas) ->
                adapter.submitList(daftarKelas, jumlahSiswaPerKelas)

                findViewById<TextView>(R.id.tvJumlahKelas).text =
                    daftarKelas.size.toString()

                // The empty state depends only on the class list, so it shows even when there are
                // students but no classes.
                findViewById<View>(R.id.emptyStateKelas)
                    .visibility = if (daftarKelas.isEmpty())
                        View.VISIBLE
                    else
                        View.GONE
            }
        }
    }

    private fun tampilkanDialogTambah() {
        // The view is inflated with a null parent because the AlertDialog provides the container
        // once setView attaches it.
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_tambah_kelas, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        val etNamaKelas = dialogView.findViewById<EditText>(R.id.etNamaKelas)
        val etTingkat   = dialogView.findViewById<EditText>(R.id.etTingkat)

        dialogView.findViewById<MaterialButton>(R.id.btnBatalKelas).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<MaterialButton>(R.id.btnSimpanKelas).setOnClickListener {
            // Inputs are trimmed, so a field holding only whitespace counts as empty. The name is
            // checked before the level, and only the first empty field gets an error and focus.
            val namaKelas = etNamaKelas.text.toString().trim()
            val tingkat   = etTingkat.text.toString().trim()

            if (namaKelas.isEmpty()) {
                etNamaKelas.error = "Nama kelas wajib diisi"
                etNamaKelas.requestFocus()
                return@setOnClickListener
            }

            if (tingkat.isEmpty()) {
                etTingkat.error = "Tingkat wajib diisi"
                etTingkat.requestFocus()
                return@setOnClickListener
            }

            // runOnUiThread posts the toast and dismiss to the main thread whichever thread the
            // callback arrives on. On failure the dialog stays open so the input can be corrected.
            viewModel.tambahKelas(namaKelas, tingkat) { berhasil, pesan ->
                runOnUiThread {
                    Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()
                    if (berhasil) dialog.dismiss()
                }
            }
        }

        dialog.show()
    }

    /**
     * Called from the adapter's row callback. The delete happens only after "Hapus" is pressed,
     * while "Batal" with a null listener just closes the dialog. The success flag is ignored, and
     * the message is shown either way.
     */
    private fun konfirmasiHapus(kelas: KelasEntity) {
        AlertDialog.Builder(this)
            .setTitle("Hapus Kelas?")
            .setMessage("Apakah Anda yakin ingin menghapus ${kelas.namaKelas}?")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Hapus") { _, _ ->
                viewModel.hapusKelas(kelas.id) { _, pesan ->
                    Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()
                }
            }
            .show()
    }
}
