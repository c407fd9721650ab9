/*
 * Runs a QR attendance session for a single meeting whose id comes from the intent. A coroutine
 * first checks that the meeting exists, has a positive class id and has status "BERLANGSUNG"; only
 * after that does it start the list and counter collectors and then the camera scanner. Each
 * decoded code sets sudahScan so later decodes are dropped, and prosesPresensi then validates the
 * student and saves a "HADIR" record. Every path through prosesPresensi clears the flag again,
 * most of them through bukaScanLagi after a pause. The finish button marks the meeting "SELESAI"
 * and closes the screen, and onDestroy stops the scanner.
 */
package com.obmeria.absensipintarqrcode.ui.scanner

import android.content.Context
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.view.PreviewView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.dao.KehadiranDao
import com.obmeria.absensipintarqrcode.data.local.dao.PertemuanDao
import com.obmeria.absensipintarqrcode.data.repository.KehadiranRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class QrScannerActivity : AppCompatActivity() {

    /**
     * The same kehadiranDao is wrapped by kehadiranRepository for lookups and inserts, and is also
     * kept directly in kehadiranDao for the attendance total used by observeStatistik.
     */
    private lateinit var siswaRepository: SiswaRepository
    private lateinit var kehadiranRepository: KehadiranRepository
    private lateinit var pertemuanDao: PertemuanDao
    private lateinit var kehadiranDao: KehadiranDao

    private lateinit var kehadiranAdapter: KehadiranAdapter

    private lateinit var tvStatus: TextView
    private lateinit var tvTotalSiswa: TextView
    private lateinit var tvHadir: TextView
    private lateinit var tvBelumHadir: TextView

    private lateinit var btnSelesaiPertemuan: MaterialButton

    private lateinit var recyclerKehadiran: RecyclerView

    /**
     * Nullable because onCreate can finish and return before the scanner is built, in which case
     * onDestroy's stop call does nothing.
     */
    private var qrScanner: QrScanner? = null

    /**
     * -1 marks "not set": a missing intent extra yields -1, which the check in onCreate rejects
     * together with 0.
     */
    private var idPertemuan: Long = -1L
    /**
     * Filled from the loaded meeting before observeStatistik runs, because that collector filters
     * students by this class id.
     */
    private var idKelas: Long = -1L
    /**
     * Gate for the scan callback: while true, decoded codes are ignored, so each scan is handled
     * by a single prosesPresensi run at a time.
     */
    private var sudahScan = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_scanner)

        idPertemuan = intent.getLongExtra("id_pertemuan", -1L)

        if (idPertemuan <= 0) {
            Toast.makeText(this, "Data pertemuan tidak valid", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val database = DatabaseProvider.getDatabase(applicationContext)

        siswaRepository = SiswaRepository(database.siswaDao())
        kehadiranRepository = KehadiranRepository(database.kehadiranDao())
        pertemuanDao = database.pertemuanDao()
        kehadiranDao = database.kehadiranDao()

        val previewView = findViewById<PreviewView>(R.id.previewView)

        tvStatus = findViewById(R.id.tvScannerStatus)

        tvTotalSiswa = findViewById(R.id.tvTotalSiswa)
        tvHadir = findViewById(R.id.tvHadir)
        tvBelumHadir = findViewById(R.id.tvBelumHadir)

        btnSelesaiPertemuan = findViewById(R.id.btnSelesaiPertemuan)

        recyclerKehadiran = findViewById(R.id.recyclerKehadiran)

        kehadiranAdapter = KehadiranAdapter()
        recyclerKehadiran.layoutManager = LinearLayoutManager(this)
        recyclerKehadiran.adapter = kehadiranAdapter

        btnSelesaiPertemuan.setOnClickListener {
            selesaiPertemuan()
        }

        // The status text is set through runOnUiThread so it reaches the main thread whatever
        // thread the callback runs on; prosesPresensi then does its work in lifecycleScope.
        qrScanner = QrScanner(
            this,
            previewView
        ) { code ->
            // Ignore further scans until the current one has been handled
            if (!sudahScan) {
                sudahScan = true

                runOnUiThread {
                    tvStatus.text = "Memeriksa data siswa..."
                }

                prosesPresensi(code)
            }
        }

        // Validation happens before the collectors or the camera start, and any failed check
        // finishes the activity. For example, a meeting whose status is "SELESAI" closes the
        // screen here, before any code can be scanned.
        lifecycleScope.launch {
            try {
                val pertemuan = pertemuanDao.findById(idPertemuan)

                if (pertemuan == null) {
                    Toast.makeText(
                        this@QrScannerActivity,
                        "Pertemuan tidak ditemukan",
                        Toast.LENGTH_SHORT
                    ).show()

                    finish()
                    return@launch
                }

                idKelas = pertemuan.idKelas

                if (idKelas <= 0) {
                    Toast.makeText(
                        this@QrScannerActivity,
                        "Kelas pertemuan tidak valid",
                        Toast.LENGTH_SHORT
                    ).show()

                    finish()
                    return@launch
                }

                if (pertemuan.status != "BERLANGSUNG") {
                    Toast.makeText(
                        this@QrScannerActivity,
                        "Pertemuan sudah selesai",
                        Toast.LENGTH_SHORT
                    ).show()

                    finish()
                    return@launch
                }

                // Started only after idKelas has been assigned above, so the statistics query uses
                // the meeting's real class.
                observeKehadiran()
                observeStatistik()

                tvStatus.text = "Arahkan kamera ke QR Code siswa"

                // The camera is started last, so no code can reach the callback before every check
                // has passed.
                qrScanner?.start()

            } catch (e: Exception) {
                Toast.makeText(
                    this@QrScannerActivity,
                    "Gagal membuka scanner: ${e.message}",
                    Toast.LENGTH_LONG
                ).show()

                e.printStackTrace()
                finish()
            }
        }
    }

    private fun getarBerhasil() {
        // The as? cast gives null when the service is unavailable, and then no vibration happens.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        vibrator?.vibrate(
            VibrationEffect.createOneShot(
                150L,
                VibrationEffect.DEFAULT_AMPLITUDE
            )
        )
    }

    /**
     * Re-reads the meeting on every scan, so a meeting closed after this screen opened stops new
     * records. The checks run in order: meeting, status, student, class, duplicate, then save.
     */
    private fun prosesPresensi(qrCode: String) {
        lifecycleScope.launch {
            try {
                val pertemuan = pertemuanDao.findById(idPertemuan)

                if (pertemuan == null) {
                    tvStatus.text = "Pertemuan tidak ditemukan"
                    bukaScanLagi()
                    return@launch
                }

                if (pertemuan.status != "BERLANGSUNG") {
                    tvStatus.text = "Pertemuan sudah selesai"
                    // Unlike the other failure paths, this one clears the gate immediately without
                    // the delay, and the status message is not reset.
                    sudahScan = false
                    return@launch
                }

                val siswa = siswaRepository.findByQrCode(qrCode)

                if (siswa == null) {
                    tvStatus.text = "QR siswa tidak terdaftar"
                    bukaScanLagi()
                    return@launch
                }

                // Compares against the freshly loaded meeting's class rather than the cached
                // idKelas field.
                if (siswa.idKelas != pertemuan.idKelas) {
                    tvStatus.text = "Siswa bukan dari kelas ini"
                    bukaScanLagi()
                    return@launch
                }

                // Checked before inserting, so scanning the same student again shows their name
                // instead of adding a second record.
                val sudahAbsen = kehadiranRepository.sudahAbsen(
                    idPertemuan = idPertemuan,
                    idSiswa = siswa.id
                )

                if (sudahAbsen) {
                    tvStatus.text = "✓ ${siswa.namaSiswa}\nSudah melakukan presensi"
                    bukaScanLagi()
                    return@launch
                }

                val idKehadiran = kehadiranRepository.simpanKehadiran(
                    idPertemuan = idPertemuan,
                    idSiswa = siswa.id,
                    status = "HADIR"
                )

                // A positive row id counts as success, and only success triggers the vibration.
                if (idKehadiran > 0) {
                    getarBerhasil()
                    tvStatus.text = "✓ HADIR\n${siswa.namaSiswa}"
                } else {
                    tvStatus.text = "Presensi gagal disimpan"
                }

                bukaScanLagi()

            } catch (e: Exception) {
                tvStatus.text = "Terjadi kesalahan saat presensi"
                e.printStackTrace()
                bukaScanLagi()
            }
        }
    }

    /**
     * Rebuilds the whole list on each emission. Records whose student cannot be found are skipped,
     * so with 5 records and 1 missing student the list and tvHadir show 4. tvHadir is also written
     * by observeStatistik, so whichever collector updates last sets the value shown.
     */
    private fun observeKehadiran() {
        lifecycleScope.launch {
            kehadiranRepository.getByPertemuan(idPertemuan).collect { daftarKehadiran ->
                val items = ArrayList<KehadiranItem>()

                for (kehadiran in daftarKehadiran) {
                    val siswa = siswaRepository.findById(kehadiran.idSiswa)

                    if (siswa != null) {
                        items.add(
                            KehadiranItem(
                                siswa = siswa,
                                waktuScan = kehadiran.waktuScan
                            )
                        )
                    }
                }

                kehadiranAdapter.setData(items)
                tvHadir.text = items.size.toString()
            }
        }
    }

    private fun observeStatistik() {
        lifecycleScope.launch {
            // This recomputes when the class's student list or the meeting's attendance emits.
            combine(
                siswaRepository.getByKelas(idKelas),
                kehadiranRepository.getByPertemuan(idPertemuan)
            ) { daftarSiswa, _ -> daftarSiswa }.collect { daftarSiswa ->
                val totalSiswa = daftarSiswa.size
                val totalHadir = kehadiranDao.getTotalHadir(idPertemuan)
                // Clamped at zero: 30 students with 32 counted attendances shows 0 not yet present
                // rather than -2.
                val belumHadir = (totalSiswa - totalHadir).coerceAtLeast(0)

                tvTotalSiswa.text = totalSiswa.toString()
                tvHadir.text = totalHadir.toString()
                tvBelumHadir.text = belumHadir.toString()
            }
        }
    }

    /**
     * On an exception the screen stays open with an error toast; in every other outcome except a
     * missing meeting, it closes.
     */
    private fun selesaiPertemuan() {
        lifecycleScope.launch {
            try {
                val pertemuan = pertemuanDao.findById(idPertemuan)

                if (pertemuan == null) {
                    Toast.makeText(
                        this@QrScannerActivity,
                        "Pertemuan tidak ditemukan",
                        Toast.LENGTH_SHORT
                    ).show()

                    return@launch
                }

                // Already finished, so the screen just closes without writing the status again or
                // showing a toast.
                if (pertemuan.status == "SELESAI") {
                    finish()
                    return@launch
                }

                pertemuanDao.updateStatus(
                    id = idPertemuan,
                    status = "SELESAI"
                )

                Toast.makeText(
                    this@QrScannerActivity,
                    "Pertemuan berhasil diselesaikan",
                    Toast.LENGTH_SHORT
                ).show()

                finish()

            } catch (e: Exception) {
                Toast.makeText(
                    this@QrScannerActivity,
                    "Gagal menyelesaikan pertemuan",
                    Toast.LENGTH_LONG
                ).show()

                e.printStackTrace()
            }
        }
    }

    /**
     * During the 1200 ms pause sudahScan stays true, so a code still in front of the camera is not
     * processed again at once, and the result message stays visible before the prompt returns.
     */
    private fun bukaScanLagi() {
        lifecycleScope.launch {
            delay(1200L)
            sudahScan = false
            tvStatus.text = "Arahkan kamera ke QR Code siswa"
        }
    }

    override fun onDestroy() {
        // Stops the scanner before the activity is torn down by super.onDestroy.
        qrScanner?.stop()
        super.onDestroy()
    }
}
