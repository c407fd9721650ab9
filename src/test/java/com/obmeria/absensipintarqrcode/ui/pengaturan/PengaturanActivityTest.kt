/*
 * Drives the settings, backup/restore and about screens through Robolectric and checks what the
 * user sees and what ends up in the database. The backup and restore tests share pick. It clicks a
 * button, confirms the restore dialog, maps a temp file to a content Uri on the shadow content
 * resolver, and then hands the pending activity result back to the screen. namaKelas reads the
 * stored classes back after each step. Each test builds its own activities, so the only thing they
 * share is the inherited db.
 */
package com.obmeria.absensipintarqrcode.ui.pengaturan

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class PengaturanActivityTest : AppTest() {

    @Test
    fun settingsCardsOpenBackupRestoreAndAbout() {
        // setup() takes the activity through create, start and resume, so the card click listeners
        // are attached before the clicks below.
        val pengaturan = Robolectric.buildActivity(PengaturanActivity::class.java).setup().get()
        pengaturan.findViewById<View>(R.id.cardBackupData).performClick()
        assertEquals(BackupRestoreActivity::class.java.name,
            shadowOf(pengaturan).nextStartedActivity.component!!.className)
        pengaturan.findViewById<View>(R.id.cardTentang).performClick()
        assertEquals(TentangActivity::class.java.name,
            shadowOf(pengaturan).nextStartedActivity.component!!.className)
    }

    /**
     * A getter, so each use builds a new repository over the current db; it needs the year DAO as
     * well as the class DAO.
     */
    private val kelas get() = KelasRepository(db.kelasDao(), db.tahunAjaranDao())

    /**
     * Takes only the first emission of the class flow, so the result is the database as it stands
     * at the moment of the call.
     */
    private fun namaKelas() = io { kelas.getAll().first().map { it.namaKelas } }

    private fun tambahKelas(nama: String) = io {
        // Each added class gets a year labelled 2025/2026, added just before it.
        val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
        kelas.tambahKelas(tahun, nama, "10")
    }

    /** Clicks [button] (and confirms a restore) and picks [file], or cancels if there is none. */
    private fun pick(screen: Activity, button: Int, file: File?) {
        screen.findViewById<View>(button).performClick()
        // Restore asks for confirmation before opening the picker; idling the main looper lets the
        // positive click's work run, so the picker request exists when it is read below.
        if (button == R.id.btnRestore) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        // Read before the result is sent: this is the request the screen is waiting on, and its
        // intent is passed back unchanged in receiveResult.
        val request = shadowOf(screen).nextStartedActivityForResult
        // The Uri only has to tell files apart; the shadow resolver below maps it to the temp
        // file's stream.
        val uri = file?.let { Uri.parse("content://files/${it.name}") }
        if (file != null) {
            val resolver = shadowOf(screen.contentResolver)
            // Backup writes to the chosen document and restore reads from it, so the stream
            // direction follows the button.
            if (button == R.id.btnBackup) resolver.registerOutputStream(uri, file.outputStream())
            else resolver.registerInputStream(uri, file.inputStream())
        }
        // A null file stands for a cancelled picker: RESULT_CANCELED with a data intent whose Uri
        // is null.
        val result = if (file == null) Activity.RESULT_CANCELED else Activity.RESULT_OK
        shadowOf(screen).receiveResult(request.intent, result, Intent().setData(uri))
        // Lets the work started by the result run, so the toast can be read as soon as pick
        // returns.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun backupZipsTheDatabaseAndRestoreBringsItBack() {
        tambahKelas("X IPA 1")
        val file = File.createTempFile("backup", ".apnbackup")
        val screen = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()

        pick(screen, R.id.btnBackup, file)
        assertEquals("Backup berhasil disimpan.", ShadowToast.getTextOfLatestToast())
        // The backup must hold exactly one entry, the database file; the second nextEntry
        // returning null proves there is nothing else in it.
        ZipInputStream(file.inputStream()).use { zip ->
            assertEquals("absensi_pintar.db", zip.nextEntry!!.name)
            assertNull(zip.nextEntry)
        }

        // Added after the backup was taken, so a correct restore has to remove it.
        tambahKelas("XI IPS 2")
        assertEquals(listOf("X IPA 1", "XI IPS 2"), namaKelas().sorted())
        pick(screen, R.id.btnRestore, file)
        assertEquals("Restore berhasil. Silakan buka ulang aplikasi.", ShadowToast.getTextOfLatestToast())
        // Only the class from before the backup is left, which shows the restore replaced the data
        // instead of merging into it.
        assertEquals(listOf("X IPA 1"), namaKelas())
    }

    @Test
    fun invalidBackupIsRefusedAndCancelledPickersDoNothing() {
        tambahKelas("X IPA 1")
        val screen = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()

        // Both pickers are cancelled, so neither may show a toast.
        pick(screen, R.id.btnBackup, null)
        pick(screen, R.id.btnRestore, null)
        assertNull(ShadowToast.getTextOfLatestToast())

        // Neither a plain file nor a zip without the database entry may replace the data.
        fun zip(entry: String) = File.createTempFile("zip", ".apnbackup").apply {
            // A real zip whose single entry has a name other than the database's and holds plain
            // text.
            ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry(entry)); it.write("bukan database".toByteArray()) }
        }
        val plain = File.createTempFile("plain", ".apnbackup").apply { writeText("bukan backup") }
        for (file in listOf(plain, zip("lain.db"))) {
            // Cleared on each round so the toast checked below comes from this file and not from
            // the one before.
            ShadowToast.reset()
            pick(screen, R.id.btnRestore, file)
            assertEquals("Restore gagal: File backup tidak valid.", ShadowToast.getTextOfLatestToast())
            assertEquals(listOf("X IPA 1"), namaKelas())
        }
    }

    @Test
    fun aBackupCutShortIsRefusedAndTheDataKept() {
        tambahKelas("X IPA 1")
        val file = File.createTempFile("backup", ".apnbackup")
        val screen = Robolectric.buildActivity(BackupRestoreActivity::class.java).setup().get()
        pick(screen, R.id.btnBackup, file)
        // Keeps the first half of the bytes, for example 2000 of a 4000-byte backup, so the zip
        // ends partway through.
        file.writeBytes(file.readBytes().copyOf(file.length().toInt() / 2))

        pick(screen, R.id.btnRestore, file)
        // Only the prefix of the failure message is fixed here.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Restore gagal: "))
        // The failed restore leaves the class added before the backup in place.
        assertEquals(listOf("X IPA 1"), namaKelas())
    }

    @Test
    fun aboutShowsTheVersionAndSaysWhenNoVideoIsAvailable() {
        val tentang = Robolectric.buildActivity(TentangActivity::class.java).setup().get()
        assertEquals("Versi 1.0", tentang.findViewById<TextView>(R.id.tvVersion).text.toString())

        // Every tap starts a new load once the previous one has failed.
        repeat(2) {
            // Cleared on each round so shownToastCount counts only this tap's toasts.
            ShadowToast.reset()
            tentang.findViewById<View>(R.id.cardTontonVideo).performClick()
            assertEquals("Menyiapkan video...", ShadowToast.getTextOfLatestToast())
            ShadowLooper.idleMainLooper()
            assertEquals("Video belum tersedia. Silakan coba lagi.", ShadowToast.getTextOfLatestToast())
            // Each tap shows exactly two toasts, the preparing one and the failure; because of the
            // reset, the second round also counts 2.
            assertEquals(2, ShadowToast.shownToastCount())
        }
    }
}
