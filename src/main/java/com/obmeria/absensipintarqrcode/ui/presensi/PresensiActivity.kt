/*
 * Lets the user pick a subject and a class from two spinners filled from the local database, then
 * opens PertemuanActivity with both chosen ids. Two coroutines on lifecycleScope each collect a
 * repository flow, copy the latest rows into a backing list and rebuild that spinner's adapter
 * with a placeholder entry at position 0. Spinner position p therefore maps to list index p - 1.
 * Selection listeners turn the position into an id or -1L, and the button click reads those two id
 * fields.
 */
package com.obmeria.absensipintarqrcode.ui.presensi

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import com.obmeria.absensipintarqrcode.data.local.entity.MapelEntity
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.ui.pertemuan.PertemuanActivity
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PresensiActivity : AppCompatActivity() {

    private lateinit var spinnerMapel: Spinner
    private lateinit var spinnerKelas: Spinner
    private lateinit var btnLanjutScan: MaterialButton

    /**
     * Each backing list holds rows in the same order as the spinner entries after the placeholder,
     * and is replaced as a whole on every emission.
     */
    private val daftarMapel = mutableListOf<MapelEntity>()
    private val daftarKelas = mutableListOf<KelasEntity>()
    /**
     * Both ids start at -1L, the value the button treats as nothing chosen, so a click before any
     * selection only shows a toast.
     */
    private var idMapel: Long = -1L
    private var idKelas: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_presensi)

        // Inisialisasi
        spinnerMapel = findViewById(R.id.spinnerMapel)
        spinnerKelas = findViewById(R.id.spinnerKelas)
        btnLanjutScan = findViewById(R.id.btnLanjutScan)

        // Until each flow emits, its spinner has no adapter and its id stays -1L.
        observeMapel()
        observeKelas()
        setupButton()
    }

    private fun observeMapel() {
        val mapelDao = DatabaseProvider.getDatabase(applicationContext).mapelDao()
        val repository = MapelRepository(mapelDao)

        lifecycleScope.launch {
            // collectLatest cancels an unfinished block when a newer list arrives, but this block
            // has no suspension points, so each emission runs to completion.
            repository.semuaMapel.collectLatest { listMapel ->
                daftarMapel.clear()
                daftarMapel.addAll(listMapel)

                // Tambahkan opsi default "Pilih Mata Pelajaran" di awal list
                val namaListMapel = mutableListOf("Pilih Mata Pelajaran")
                namaListMapel.addAll(listMapel.map { it.namaMapel })

                // Daftarkan data mata pelajaran ke dalam Spinner Adapter
                val adapter = ArrayAdapter(
                    this@PresensiActivity,
                    android.R.layout.simple_spinner_item,
                    namaListMapel
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinnerMapel.adapter = adapter
                // Selecting the placeholder on every emission means any database change shows the
                // placeholder again, so the user must choose again.
                spinnerMapel.setSelection(0)

                spinnerMapel.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Example: with rows [A id 7, B id 9], position 2 maps to daftarMapel[1],
                        // giving idMapel 9. Position 0, or a position past the list end, gives
                        // -1L.
                        idMapel = if (position > 0 && position - 1 < daftarMapel.size) {
                            daftarMapel[position - 1].id
                        } else {
                            -1L
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        idMapel = -1L
                    }
                }
            }
        }
    }

    private fun observeKelas() {
        val database = DatabaseProvider.getDatabase(applicationContext)
        val kelasDao = database.kelasDao()
        val tahunAjaranDao = database.tahunAjaranDao()
        val repository = KelasRepository(kelasDao, tahunAjaranDao)

        lifecycleScope.launch {
            // Unlike the subject list, the class list comes from a getAll() call on a repository
            // that also receives the academic-year DAO.
            repository.getAll().collectLatest { listKelas ->
                daftarKelas.clear()
                daftarKelas.addAll(listKelas)

                // Siapkan list nama kelas, diawali dengan opsi default "Pilih Kelas"
                val namaListKelas = mutableListOf("Pilih Kelas")
                namaListKelas.addAll(listKelas.map { it.namaKelas })

                // Pasang datanya ke Spinner Adapter
                val adapter = ArrayAdapter(
                    this@PresensiActivity,
                    android.R.layout.simple_spinner_item,
                    namaListKelas
                )
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                spinnerKelas.adapter = adapter
                spinnerKelas.setSelection(0)

                // Tangkap saat pilihan kelas di dropdown dipilih
                spinnerKelas.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        // Same offset mapping as for subjects: position 1 gives the first class
                        // row's id.
                        idKelas = if (position > 0 && position - 1 < daftarKelas.size) {
                            daftarKelas[position - 1].id
                        } else {
                            -1L // Index 0 adalah teks "Pilih Kelas"
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {
                        idKelas = -1L
                    }
                }
            }
        }
    }

    private fun setupButton() {
        btnLanjutScan.setOnClickListener {
            // The subject is checked first, so with neither chosen only the subject toast appears.
            if (idMapel == -1L) {
                Toast.makeText(this, "Silakan pilih mata pelajaran", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (idKelas == -1L) {
                 Toast.makeText(this, "Silakan pilih kelas", Toast.LENGTH_SHORT).show()
                 return@setOnClickListener
            }

            val intent = Intent(this, PertemuanActivity::class.java)
            // Both extras are Long values under the keys "id_mapel" and "id_kelas".
            // PertemuanActivity has to read them with these exact keys.
            intent.putExtra("id_mapel", idMapel)
            intent.putExtra("id_kelas", idKelas)
            startActivity(intent)
        }
    }
}
