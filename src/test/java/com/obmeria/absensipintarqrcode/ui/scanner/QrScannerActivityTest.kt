/*
 * Checks the QR scanner screen by feeding it camera frames that contain generated student codes,
 * then reading the status text and the counts. seed stores three students and one meeting in
 * progress for the first class. open grants the camera permission and starts the screen with an
 * optional meeting id, and start waits for the ready message before any scan. scan draws a code
 * into a frame and passes it to the shadow camera's preview callback. scanAndWait also waits out
 * the pause after a result so the next scan is read.
 */
package com.obmeria.absensipintarqrcode.ui.scanner

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.hardware.Camera
import android.os.Looper
import android.widget.TextView
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import com.obmeria.absensipintarqrcode.ui.siswa.QrCodeGenerator
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers.getField

class QrScannerActivityTest : AppTest() {

    private val pertemuan by lazy { PertemuanRepository(db.pertemuanDao()) }
    private val siswa by lazy { SiswaRepository(db.siswaDao()) }
    /**
     * The ready status, shown once the camera is on and again after each pause.
     */
    private val siap = "Arahkan kamera ke QR Code siswa"
    private var idPertemuan = 0L
    /**
     * Set by seed; reading any of these before seed runs throws.
     */
    private lateinit var budi: SiswaEntity
    private lateinit var citra: SiswaEntity
    private lateinit var dedi: SiswaEntity

    /**
     * Budi and Citra in the meeting's class, Dedi in another. Citra's code holds a finder-like
     * pattern in its data, which a plain QR reader takes for a corner.
     */
    private fun seed() = io {
        val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
        val kelas = KelasRepository(db.kelasDao(), db.tahunAjaranDao())
        val idKelas = kelas.tambahKelas(tahun, "X IPA", "10")
        val idLain = kelas.tambahKelas(tahun, "X IPS", "10")
        budi = siswa.findById(siswa.tambah(idKelas, "1001", null, "Budi"))!!
        // Added through tambahSemua with a fixed qrCode, so the code is known instead of
        // generated.
        citra = siswa.findById(siswa.tambahSemua(listOf(SiswaEntity(idKelas = idKelas, nis = "1002",
            namaSiswa = "Citra", qrCode = "ead36041-d9f2-4ba1-a47c-3717f3922a1a"))).single())!!
        dedi = siswa.findById(siswa.tambah(idLain, "2001", null, "Dedi"))!!
        val idMapel = MapelRepository(db.mapelDao()).tambahMapel("Matematika", null)
        idPertemuan = pertemuan.tambah(idMapel, idKelas, "2026-01-06", null, null, 1)
    }

    private fun open(id: Long?): QrScannerActivity {
        // Granted before the activity is built, so the permission check passes when the screen
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val intent = Intent(app, QrScannerActivity::class.java)
        // A null id leaves the extra out entirely.
        id?.let { intent.putExtra("id_pertemuan", it) }
        return Robolectric.buildActivity(QrScannerActivity::class.java, intent).setup().get()
    }

    /** Opens the scanner on a seeded meeting and waits until the camera is on. */
    private fun start(): QrScannerActivity {
        seed()
        return open(idPertemuan).also { s -> awaitUntil { s.text(R.id.tvScannerStatus) == siap } }
    }

    /** Shows [code] to the camera: a 640x480 NV21 frame with the QR code drawn into its Y plane. */
    private fun QrScannerActivity.scan(code: String) {
        // A 400x400 bitmap of the code.
        val qr = QrCodeGenerator.generate(code, 400)
        // NV21 at 640x480 has 307200 luma bytes followed by 153600 chroma bytes, 460800 in all.
        // Luma -1 is byte 0xFF, which is white, and chroma -128 is 0x80, the neutral value, so the
        // frame has no colour.
        val frame = ByteArray(640 * 480 * 3 / 2) { if (it < 640 * 480) -1 else -128 }
        // The code goes at x 120 to 519 and y 40 to 439, centred because (640-400)/2 = 120 and
        // (480-400)/2 = 40.
        for (y in 0 until 400) for (x in 0 until 400) {
            val c = qr.getPixel(x, y)
            // The mean of red, green and blue serves as luma; toByte turns 255 into -1.
            frame[(y + 40) * 640 + x + 120] = ((Color.red(c) + Color.green(c) + Color.blue(c)) / 3).toByte()
        }
        // Reaches the activity's qrScanner field and its camera by reflection, then calls the
        // preview callback the way the camera would.
        shadowOf(getField<Camera>(getField(this, "qrScanner"), "camera")).invokePreviewCallback(frame)
    }

    private fun QrScannerActivity.scanAndWait(code: String, status: String) {
        scan(code)
        awaitUntil { text(R.id.tvScannerStatus) == status }
        // Moves the main looper's clock 1300 ms past the result so the pause can end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        awaitUntil { text(R.id.tvScannerStatus) == siap }
    }

    private fun QrScannerActivity.counts() = listOf(R.id.tvTotalSiswa, R.id.tvHadir, R.id.tvBelumHadir).map { text(it) }

    @Test
    fun scanningAStudentMarksThemPresentAndSelesaiEndsTheMeeting() {
        val screen = start()
        screen.scan(budi.qrCode)
        // 2 students, 1 present, 1 not yet; Dedi belongs to another class and is not counted.
        awaitUntil { screen.text(R.id.tvScannerStatus) == "✓ HADIR\nBudi" && screen.counts() == listOf("2", "1", "1") }
        assertTrue(io { db.kehadiranDao().isAlreadyPresent(idPertemuan, budi.id) })

        screen.findViewById<TextView>(R.id.btnSelesaiPertemuan).performClick()
        awaitUntil { screen.isFinishing }
        assertEquals("SELESAI", io { pertemuan.findById(idPertemuan) }!!.status)
        assertEquals("Pertemuan berhasil diselesaikan", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun scanResultsAreToldApartAndOnlyTheFirstScanCounts() {
        val screen = start()
        screen.scan(budi.qrCode)
        awaitUntil { screen.text(R.id.tvScannerStatus) == "✓ HADIR\nBudi" }
        // Until the pause is over, another code is not even read.
        screen.scan(citra.qrCode)
        // The counts stay at 2, 1, 1, so Citra's code was not recorded during the pause.
        awaitUntil { screen.counts() == listOf("2", "1", "1") }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300))
        awaitUntil { screen.text(R.id.tvScannerStatus) == siap }

        // A repeat scan of Budi reports that he has already checked in.
        screen.scanAndWait(budi.qrCode, "✓ Budi\nSudah melakukan presensi")
        // A code that belongs to no student.
        screen.scanAndWait("bukan-siswa", "QR siswa tidak terdaftar")
        // Dedi's code is valid, but he is in another class.
        screen.scanAndWait(dedi.qrCode, "Siswa bukan dari kelas ini")

        // Finished elsewhere while the screen is open.
        io { pertemuan.updateStatus(idPertemuan, "SELESAI") }
        screen.scan(citra.qrCode)
        awaitUntil { screen.text(R.id.tvScannerStatus) == "Pertemuan sudah selesai" }
        // Only Budi's first scan was ever stored.
        assertEquals(1, io { db.kehadiranDao().getTotalKehadiran(idPertemuan) })
        assertEquals(listOf("2", "1", "1"), screen.counts())
    }

    @Test
    fun meetingsThatCannotBeScannedCloseTheScreen() {
        seed()
        io { pertemuan.updateStatus(idPertemuan, "SELESAI") }
        // No meeting id, an id no stored meeting has since seed stores only one, and the stored
        // meeting after it is finished.
        for ((id, toast) in listOf(null to "Data pertemuan tidak valid",
            999L to "Pertemuan tidak ditemukan", idPertemuan to "Pertemuan sudah selesai")) {
            val screen = open(id)
            awaitUntil { screen.isFinishing }
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
    }
}
