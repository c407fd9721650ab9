/*
 * Lets the user see the meeting still in progress for a class, continue it in the QR scanner, mark
 * it finished, or start a new one for the subject and class ids passed in the intent. onCreate
 * checks both ids, builds the repository, binds the views and sets the click handlers.
 * cekPertemuanBerlangsung loads the in-progress meeting into pertemuanBerlangsung, which the
 * continue and finish buttons read. Starting a meeting checks the database again inside its
 * coroutine, inserts it with status "BERLANGSUNG" and opens the scanner with the new id. onResume
 * reloads this state whenever the screen returns.
 */
package com.obmeria.absensipintarqrcode.ui.pertemuan

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.entity.PertemuanEntity
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import com.obmeria.absensipintarqrcode.ui.scanner.QrScannerActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch

class PertemuanActivity : AppCompatActivity() {

    private lateinit var repository: PertemuanRepository
    /**
     * -1 marks a missing extra, and onCreate closes the screen when either id still holds it.
     */
    private var idMapel: Long = -1
    private var idKelas: Long = -1

    // View untuk pertemuan berlangsung
    private lateinit var layoutPertemuanBerlangsung: View
    private lateinit var tvPertemuanBerlangsung: TextView
    private lateinit var tvTanggalBerlangsung: TextView
    private lateinit var tvJamBerlangsung: TextView
    private lateinit var tvStatusBerlangsung: TextView
    private lateinit var btnLanjutkan: MaterialButton
    private lateinit var btnSelesaikan: MaterialButton

    // View untuk input pertemuan baru
    private lateinit var etPertemuanKe: EditText
    private lateinit var etJamMulai: EditText
    private lateinit var etJamSelesai: EditText
    private lateinit var etCatatan: EditText
    private lateinit var btnMulai: MaterialButton

    /**
     * Holds the result of the last lookup and is the only source the continue and finish buttons
     * read, so it can be stale until the next lookup completes.
     */
    private var pertemuanBerlangsung: PertemuanEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pertemuan)

        idMapel = intent.getLongExtra("id_mapel", -1)
        idKelas = intent.getLongExtra("id_kelas", -1)

        // The early return leaves repository uninitialized and no listeners set, which is why
        // onResume checks isInitialized.
        if (idMapel == -1L || idKelas == -1L) {
            Toast.makeText(this, "Data Mapel atau Kelas tidak valid", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        val db = DatabaseProvider.getDatabase(applicationContext)
        repository = PertemuanRepository(db.pertemuanDao())

        // Inisialisasi View
        etPertemuanKe = findViewById(R.id.etPertemuanKe)
        etJamMulai = findViewById(R.id.etJamMulai)
        etJamSelesai = findViewById(R.id.etJamSelesai)
        etCatatan = findViewById(R.id.etCatatan)
        btnMulai = findViewById(R.id.btnMulaiPertemuan)

        layoutPertemuanBerlangsung = findViewById(R.id.layoutPertemuanBerlangsung)
        tvPertemuanBerlangsung = findViewById(R.id.tvPertemuanBerlangsung)
        tvTanggalBerlangsung = findViewById(R.id.tvTanggalBerlangsung)
        tvJamBerlangsung = findViewById(R.id.tvJamBerlangsung)
        tvStatusBerlangsung = findViewById(R.id.tvStatusBerlangsung)
        btnLanjutkan = findViewById(R.id.btnLanjutkanPertemuan)
        btnSelesaikan = findViewById(R.id.btnSelesaikanPertemuan)

        // Taken once when the activity is created, so every meeting started from this instance
        // gets this date even if the clock passes midnight.
        val todayStr = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        findViewById<TextView>(R.id.tvTanggal).text = todayStr

        // Cek apakah ada pertemuan berlangsung
        cekPertemuanBerlangsung()

        btnMulai.setOnClickListener {
            mulaiPertemuan(todayStr)
        }

        btnLanjutkan.setOnClickListener {
            // The elvis branch runs only when no meeting is cached, and lanjutkanPertemuan checks
            // the id itself as well.
            pertemuanBerlangsung?.let { lanjutkanPertemuan(it.id) }
                ?: Toast.makeText(this, "Data pertemuan tidak valid", Toast.LENGTH_SHORT).show()
        }

        btnSelesaikan.setOnClickListener {
            konfirmasiSelesaikanPertemuan()
        }
    }

    private fun cekPertemuanBerlangsung() {
        // lifecycleScope runs this on the main thread and cancels it when the activity is
        // destroyed, so the views can be updated right after the repository call.
        lifecycleScope.launch {
            try {
                pertemuanBerlangsung = repository.getPertemuanBerlangsungByKelas(idKelas)
                if (pertemuanBerlangsung != null) {
                    tampilkanPertemuanBerlangsung(pertemuanBerlangsung!!)
                } else {
                    sembunyikanPertemuanBerlangsung()
                }
            } catch (e: Exception) {
                // On failure the cache and the panel keep whatever they showed before.
                Toast.makeText(this@PertemuanActivity, "Gagal memeriksa pertemuan: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun tampilkanPertemuanBerlangsung(pertemuan: PertemuanEntity) {
        layoutPertemuanBerlangsung.visibility = View.VISIBLE
        tvPertemuanBerlangsung.text = "Pertemuan ke-${pertemuan.pertemuanKe}"
        tvTanggalBerlangsung.text = "Tanggal: ${pertemuan.tanggal}"
        // With start "08:00" and end "09:40" this reads "Jam: 08:00 - 09:40". With only an end it
        // reads "Jam: - - 09:40", and with neither it reads "Jam: -".
        tvJamBerlangsung.text = "Jam: ${if (!pertemuan.jamMulai.isNullOrEmpty()) pertemuan.jamMulai else "-"}${if (!pertemuan.jamSelesai.isNullOrEmpty()) " - ${pertemuan.jamSelesai}" else ""}"
        tvStatusBerlangsung.text = "Status: ${pertemuan.status}"

        // Nonaktifkan tombol mulai pertemuan baru jika ada pertemuan berlangsung
        btnMulai.isEnabled = false
    }

    private fun sembunyikanPertemuanBerlangsung() {
        layoutPertemuanBerlangsung.visibility = View.GONE
        btnMulai.isEnabled = true
        // With the cache cleared, the finish button does nothing and the continue button only
        // shows its toast.
        pertemuanBerlangsung = null
    }

    private fun lanjutkanPertemuan(idPertemuan: Long) {
        // Ids of zero or below are rejected before the scanner is opened.
        if (idPertemuan <= 0L) {
            Toast.makeText(this, "Data pertemuan tidak valid", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(this, QrScannerActivity::class.java)
        intent.putExtra("id_pertemuan", idPertemuan)
        startActivity(intent)
        // Finishing here takes this screen off the back stack, so leaving the scanner does not
        // return to it.
        finish()
    }

    private fun konfirmasiSelesaikanPertemuan() {
        // With no cached meeting, the tap does nothing and no dialog appears.
        val pertemuan = pertemuanBerlangsung ?: return

        AlertDialog.Builder(this)
            .setTitle("Selesaikan Pertemuan?")
            .setMessage("Pertemuan ke-${pertemuan.pertemuanKe} akan ditandai sebagai selesai. Setelah selesai, pertemuan ini tidak dapat dilanjutkan untuk presensi.")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Selesaikan") { _, _ ->
                selesaikanPertemuan(pertemuan.id)
            }
            .show()
    }

    private fun selesaikanPertemuan(idPertemuan: Long) {
        lifecycleScope.launch {
            try {
                // Update status pertemuan menjadi SELESAI
                repository.updateStatus(idPertemuan, "SELESAI")

                Toast.makeText(this@PertemuanActivity, "Pertemuan berhasil diselesaikan", Toast.LENGTH_SHORT).show()

                // Refresh tampilan
                cekPertemuanBerlangsung()

            } catch (e: Exception) {
                Toast.makeText(this@PertemuanActivity, "Gagal menyelesaikan pertemuan: ${e.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun mulaiPertemuan(tanggal: String) {
        val pertemuanKeStr = etPertemuanKe.text.toString().trim()
        if (pertemuanKeStr.isEmpty()) {
            etPertemuanKe.error = "Pertemuan ke wajib diisi"
            etPertemuanKe.requestFocus()
            return
        }
        // "3" gives 3, while "0", "-2" or "3a" set the field error. The return inside run leaves
        // mulaiPertemuan entirely.
        val pertemuanKe = pertemuanKeStr.toIntOrNull()?.takeIf { it > 0 } ?: run {
            etPertemuanKe.error = "Masukkan nomor pertemuan yang valid"
            etPertemuanKe.requestFocus()
            return
        }

        // Blank optional fields are stored as null, not as empty strings.
        val jamMulai = etJamMulai.text.toString().trim().takeIf { it.isNotEmpty() }
        val jamSelesai = etJamSelesai.text.toString().trim().takeIf { it.isNotEmpty() }
        val catatan = etCatatan.text.toString().trim().takeIf { it.isNotEmpty() }

        // Disabled at once, so a second tap cannot pass the check below before this insert ends.
        btnMulai.isEnabled = false
        lifecycleScope.launch {
            try {
                // Cek apakah masih ada pertemuan berlangsung
                val sedangBerlangsung = repository.getPertemuanBerlangsungByKelas(idKelas)
                // The cache may be out of date, so the database is checked again here. In this
                // branch tampilkanPertemuanBerlangsung keeps the start button disabled.
                if (sedangBerlangsung != null) {
                    // Jika masih ada pertemuan berlangsung, arahkan ke tombol lanjutkan
                    pertemuanBerlangsung = sedangBerlangsung
                    tampilkanPertemuanBerlangsung(sedangBerlangsung)
                    Toast.makeText(this@PertemuanActivity, "Masih ada pertemuan yang sedang berlangsung", Toast.LENGTH_LONG).show()
                    return@launch
                }

                val idPertemuan = repository.tambah(
                    idMapel = idMapel,
                    idKelas = idKelas,
                    tanggal = tanggal,
                    jamMulai = jamMulai,
                    jamSelesai = jamSelesai,
                    pertemuanKe = pertemuanKe,
                    status = "BERLANGSUNG",
                    catatan = catatan
                )
                // A non-positive id counts as a failed insert and re-enables the button. On
                // success the button stays disabled and this activity stays open, so the lookup in
                // onResume resets the button when the user returns.
                if (idPertemuan > 0L) {
                    Toast.makeText(this@PertemuanActivity, "Pertemuan berhasil dimulai", Toast.LENGTH_SHORT).show()
                    val intent = Intent(this@PertemuanActivity, QrScannerActivity::class.java)
                    intent.putExtra("id_pertemuan", idPertemuan)
                    startActivity(intent)
                } else {
                    btnMulai.isEnabled = true
                    Toast.makeText(this@PertemuanActivity, "Gagal membuat pertemuan", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                btnMulai.isEnabled = true
                Toast.makeText(this@PertemuanActivity, "Gagal: ${e.message}", Toast.LENGTH_LONG).show()
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refresh status pertemuan saat kembali ke activity ini
        if (::repository.isInitialized) {
            cekPertemuanBerlangsung()
        }
    }
}
