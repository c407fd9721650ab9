/*
 * Checks the meeting screen, which starts, continues and finishes a meeting for one subject and
 * one class. seed stores a year, one subject and two classes and keeps their ids in fields. open
 * builds the screen from those ids as intent extras, so seed has to run first. Each test presses
 * buttons, waits for the screen's work with awaitUntil, and then compares the views, the latest
 * toast, the next started activity and the stored meeting read back through the repository.
 */
package com.obmeria.absensipintarqrcode.ui.pertemuan

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import com.obmeria.absensipintarqrcode.ui.scanner.QrScannerActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class PertemuanActivityTest : AppTest() {

    /**
     * Lazy, so the repository is only built the first time a test uses it.
     */
    private val pertemuan by lazy { PertemuanRepository(db.pertemuanDao()) }
    /**
     * These stay 0 until seed runs; open treats a class id of 0 as no class at all.
     */
    private var idMapel = 0L
    private var idKelas = 0L
    /**
     * A second class in the same year; its meeting in progress must not block a start in the class
     * under test.
     */
    private var idKelasLain = 0L

    private fun seed() = io {
        val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
        val kelas = KelasRepository(db.kelasDao(), db.tahunAjaranDao())
        idMapel = MapelRepository(db.mapelDao()).tambahMapel("Matematika", null)
        idKelasLain = kelas.tambahKelas(tahun, "X IPA", "10")
        idKelas = kelas.tambahKelas(tahun, "XI IPS", "11")
    }

    private fun open(kelas: Long = idKelas): PertemuanActivity {
        val intent = Intent(app, PertemuanActivity::class.java).putExtra("id_mapel", idMapel)
        // With kelas = 0 the id_kelas extra is left out entirely, which is how the missing-class
        // case is produced.
        if (kelas != 0L) intent.putExtra("id_kelas", kelas)
        return Robolectric.buildActivity(PertemuanActivity::class.java, intent).setup().get()
    }

    private fun PertemuanActivity.click(id: Int) = findViewById<View>(id).performClick()
    private fun PertemuanActivity.ke(text: String) = findViewById<EditText>(R.id.etPertemuanKe).setText(text)
    /**
     * A visible panel means the screen has found a meeting in progress for this class.
     */
    private fun panelShown(s: PertemuanActivity) =
        s.findViewById<View>(R.id.layoutPertemuanBerlangsung).visibility == View.VISIBLE
    /**
     * Opens the finish confirmation and presses the given button, so both answers go through the
     * same dialog.
     */
    private fun PertemuanActivity.dialogButton(which: Int) {
        click(R.id.btnSelesaikanPertemuan)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()
        awaitUntil { true }
    }

    @Test
    fun startingAMeetingOpensTheScanner() {
        seed()
        val screen = open()
        // The padding around the number is accepted: the stored meeting number is 3.
        screen.ke(" 3 ")
        screen.click(R.id.btnMulaiPertemuan)
        // The scanner is only started after the meeting is stored, so the test waits for the
        // started activity before it reads the database.
        awaitUntil { shadowOf(screen).peekNextStartedActivity() != null }

        val saved = io { pertemuan.getPertemuanBerlangsungByKelas(idKelas) }!!
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(QrScannerActivity::class.java.name, next.component!!.className)
        // The scanner gets the id of the row that was just stored for this class.
        assertEquals(saved.id, next.getLongExtra("id_pertemuan", 0))
        assertEquals(idMapel to 3, saved.idMapel to saved.pertemuanKe)
        // The stored date is today's, formatted as yyyy-MM-dd in the default locale.
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date()), saved.tanggal)
    }

    @Test
    fun badInputIsRefused() {
        seed()
        val noClass = open(kelas = 0)
        // Without id_kelas, the screen shows a toast and closes instead of showing the form.
        assertTrue(noClass.isFinishing)
        assertEquals("Data Mapel atau Kelas tidak valid", ShadowToast.getTextOfLatestToast())

        val screen = open()
        val field = screen.findViewById<EditText>(R.id.etPertemuanKe)
        val invalid = "Masukkan nomor pertemuan yang valid"
        // Blank input gets the required-field error. Both 0 and 99999999999, which is above Int's
        // maximum of 2147483647, get the invalid-number error.
        for ((input, error) in listOf("  " to "Pertemuan ke wajib diisi", "0" to invalid, "99999999999" to invalid)) {
            field.setText(input)
            screen.click(R.id.btnMulaiPertemuan)
            awaitUntil { true }
            // The input is used as the assertion message, so a failure names the entry that broke.
            assertEquals(input, error, field.error?.toString())
        }
        assertNull(shadowOf(screen).nextStartedActivity)
        // None of the refused inputs stored a meeting or opened the scanner.
        assertNull(io { pertemuan.getPertemuanBerlangsungByKelas(idKelas) })
    }

    @Test
    fun aMeetingInProgressBlocksANewOneAndCanBeContinued() {
        seed()
        // Neither another class's meeting nor a finished one blocks a start.
        io { pertemuan.tambah(idMapel, idKelasLain, "2026-01-05", null, null, 7) }
        // Meeting 1 of the class under test is already SELESAI, so it does not count as in
        // progress.
        io { pertemuan.tambah(idMapel, idKelas, "2026-01-05", null, null, 1, status = "SELESAI") }
        val screen = open()
        screen.ke("2")
        screen.click(R.id.btnMulaiPertemuan)
        awaitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        // The id of meeting 2, the only meeting of this class in progress.
        val id = shadowOf(screen).nextStartedActivity.getLongExtra("id_pertemuan", 0)

        // A second start finds the meeting in progress instead of adding another.
        screen.ke("3")
        screen.click(R.id.btnMulaiPertemuan)
        awaitUntil { panelShown(screen) }
        assertEquals("Masih ada pertemuan yang sedang berlangsung", ShadowToast.getTextOfLatestToast())
        // The panel shows the meeting in progress, number 2, not the 3 just typed.
        assertEquals("Pertemuan ke-2", screen.text(R.id.tvPertemuanBerlangsung))
        // Start stays disabled while a meeting is in progress.
        assertFalse(screen.findViewById<View>(R.id.btnMulaiPertemuan).isEnabled)
        // Still the same row, so the second press added no meeting.
        assertEquals(id, io { pertemuan.getPertemuanBerlangsungByKelas(idKelas) }!!.id)

        screen.click(R.id.btnLanjutkanPertemuan)
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(QrScannerActivity::class.java.name, next.component!!.className)
        assertEquals(id, next.getLongExtra("id_pertemuan", 0))
        // Continuing hands the meeting to the scanner and closes this screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun selesaikanAsksFirstThenFinishesTheMeeting() {
        seed()
        // Stored as in progress before the screen opens, so the panel appears as soon as the
        // screen loads.
        val id = io { pertemuan.tambah(idMapel, idKelas, "2026-01-06", null, null, 4) }
        val screen = open()
        awaitUntil { panelShown(screen) }

        screen.dialogButton(DialogInterface.BUTTON_NEGATIVE)
        // Cancelling the dialog leaves the meeting in progress.
        assertEquals("BERLANGSUNG", io { pertemuan.findById(id) }!!.status)

        screen.dialogButton(DialogInterface.BUTTON_POSITIVE)
        awaitUntil { !panelShown(screen) }
        assertEquals("SELESAI", io { pertemuan.findById(id) }!!.status)
        assertEquals("Pertemuan berhasil diselesaikan", ShadowToast.getTextOfLatestToast())
        // Once no meeting is in progress, starting a new one is allowed again.
        assertTrue(screen.findViewById<View>(R.id.btnMulaiPertemuan).isEnabled)

        // The finished meeting can no longer be continued.
        screen.click(R.id.btnLanjutkanPertemuan)
        assertEquals("Data pertemuan tidak valid", ShadowToast.getTextOfLatestToast())
        // The finished meeting gets a toast and no scanner.
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
