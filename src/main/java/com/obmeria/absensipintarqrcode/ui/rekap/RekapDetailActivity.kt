/*
 * Shows the attendance detail of one meeting: header text comes from intent extras, and the
 * student list comes from the database. onCreate reads the meeting and class ids and closes the
 * screen if either is invalid. It then binds the views, sets up the list, and starts loading data.
 * loadData watches the class's students, and for each student list loadKehadiran watches the
 * meeting's attendance records. The two are merged into list items, totals and an empty-state
 * toggle.
 */
package com.obmeria.absensipintarqrcode.ui.rekap

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.data.repository.KehadiranRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RekapDetailActivity : AppCompatActivity() {

    private lateinit var tvMapel: TextView
    private lateinit var tvKelas: TextView
    private lateinit var tvTanggal: TextView
    private lateinit var tvJam: TextView
    private lateinit var tvPertemuan: TextView

    private lateinit var tvTotalSiswa: TextView
    private lateinit var tvTotalHadir: TextView
    private lateinit var tvTotalBelum: TextView

    private lateinit var rvSiswa: RecyclerView
    private lateinit var emptyState: View

    private lateinit var adapter: RekapDetailAdapter

    /**
     * Both ids default to -1 so that a missing extra fails the positive-id check in onCreate.
     */
    private var idPertemuan: Long = -1L
    private var idKelas: Long = -1L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rekap_detail)

        idPertemuan = intent.getLongExtra("id_pertemuan", -1L)
        idKelas = intent.getLongExtra("id_kelas", -1L)

        // A zero, negative or absent id ends the activity before any view is bound, so the
        // lateinit views are never touched on that path.
        if (idPertemuan <= 0L || idKelas <= 0L) {
            finish()
            return
        }

        // initView must run first, because the later setup calls read the lateinit views and would
        // throw if they were still unset.
        initView()
        setupRecycler()
        setupBack()
        setupHeader()
        loadData()
    }

    private fun initView() {
        tvMapel = findViewById(R.id.tvDetailMapel)
        tvKelas = findViewById(R.id.tvDetailKelas)
        tvTanggal = findViewById(R.id.tvDetailTanggal)
        tvJam = findViewById(R.id.tvDetailJam)
        tvPertemuan = findViewById(R.id.tvDetailPertemuan)

        tvTotalSiswa = findViewById(R.id.tvDetailTotalSiswa)
        tvTotalHadir = findViewById(R.id.tvDetailTotalHadir)
        tvTotalBelum = findViewById(R.id.tvDetailTotalBelum)

        rvSiswa = findViewById(R.id.rvDetailSiswa)
        emptyState = findViewById(R.id.emptyStateDetail)
    }

    private fun setupHeader() {
        tvMapel.text = intent.getStringExtra("nama_mapel") ?: "-"
        tvKelas.text = intent.getStringExtra("nama_kelas") ?: "-"
        tvTanggal.text = intent.getStringExtra("tanggal") ?: "-"

        val jamMulai = intent.getStringExtra("jam_mulai")
        val jamSelesai = intent.getStringExtra("jam_selesai")

        // Example: jam_mulai "08:00" with no jam_selesai gives "08:00 - -", and when both are null
        // or blank the text is just "-".
        tvJam.text = if (jamMulai.isNullOrBlank() && jamSelesai.isNullOrBlank()) {
            "-"
        } else {
            "${jamMulai ?: "-"} - ${jamSelesai ?: "-"}"
        }

        // A missing extra shows "Pertemuan ke-0".
        val pertemuanKe = intent.getIntExtra("pertemuan_ke", 0)
        tvPertemuan.text = "Pertemuan ke-$pertemuanKe"
    }

    private fun setupRecycler() {
        adapter = RekapDetailAdapter()
        rvSiswa.layoutManager = LinearLayoutManager(this)
        rvSiswa.adapter = adapter
    }

    private fun setupBack() {
        findViewById<ImageButton>(R.id.btnBackDetailRekap)
            .setOnClickListener {
                finish()
            }
    }

    private fun loadData() {
        val db = DatabaseProvider.getDatabase(applicationContext)

        val siswaRepo = SiswaRepository(db.siswaDao())
        val kehadiranRepo = KehadiranRepository(db.kehadiranDao())

        // collectLatest cancels the running attendance collection whenever a new student list
        // arrives, so merging always uses the current students. lifecycleScope cancels all of it
        // when the activity is destroyed.
        lifecycleScope.launch {
            siswaRepo.getByKelas(idKelas).collectLatest { daftarSiswa: List<SiswaEntity> ->
                loadKehadiran(daftarSiswa, kehadiranRepo)
            }
        }
    }

    private suspend fun loadKehadiran(
        daftarSiswa: List<SiswaEntity>,
        kehadiranRepository: KehadiranRepository
    ) {
        // This suspends while the attendance flow keeps emitting, and every emission rebuilds the
        // whole list against the same student list.
        kehadiranRepository.getByPertemuan(idPertemuan).collectLatest { daftarKehadiran ->
            val mapKehadiran = daftarKehadiran.associateBy { it.idSiswa }

            // Students with no record become "BELUM HADIR" with a null scan time, and records for
            // students outside this class are dropped.
            val hasil = daftarSiswa.map { siswa ->
                val absen = mapKehadiran[siswa.id]

                if (absen != null) {
                    RekapDetailItem(siswa.namaSiswa, siswa.nis, absen.status, absen.waktuScan)
                } else {
                    RekapDetailItem(siswa.namaSiswa, siswa.nis, "BELUM HADIR", null)
                }
            }

            // Any status other than exactly "HADIR" counts as not present, so the two totals
            // always add up to hasil.size. Example: three students, one HADIR, one with another
            // status and one without a record gives 1 and 2.
            val totalHadir = hasil.count { it.status == "HADIR" }
            val totalBelum = hasil.count { it.status != "HADIR" }

            tvTotalSiswa.text = hasil.size.toString()
            tvTotalHadir.text = totalHadir.toString()
            tvTotalBelum.text = totalBelum.toString()

            adapter.setData(hasil)

            // An empty class hides the list and shows the empty-state view instead.
            if (hasil.isEmpty()) {
                rvSiswa.visibility = View.GONE
                emptyState.visibility = View.VISIBLE
            } else {
                rvSiswa.visibility = View.VISIBLE
                emptyState.visibility = View.GONE
            }
        }
    }
}
