/*
 * Tests the home screen against a real database: its counts, the screen each card and tab opens,
 * and that the counts still follow the data after a trip to backup and back. The data is written
 * through the repositories inside io, and the screen's text is awaited because it arrives
 * asynchronously.
 */
package com.obmeria.absensipintarqrcode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.obmeria.absensipintarqrcode.data.repository.KehadiranRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.ui.kelas.KelasActivity
import com.obmeria.absensipintarqrcode.ui.mapel.MapelActivity
import com.obmeria.absensipintarqrcode.ui.pengaturan.BackupRestoreActivity
import com.obmeria.absensipintarqrcode.ui.pengaturan.PengaturanActivity
import com.obmeria.absensipintarqrcode.ui.presensi.PresensiActivity
import com.obmeria.absensipintarqrcode.ui.rekap.RekapActivity
import com.obmeria.absensipintarqrcode.ui.siswa.SiswaActivity
import com.obmeria.absensipintarqrcode.ui.tahunajaran.TahunAjaranActivity
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {

    @Test
    fun dashboardCountsTheDataAndTodaysAttendance() {
        // The class needs a school year's id, so the year comes first and the class id is carried
        // into the next block.
        val idKelas = io {
            val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
            KelasRepository(db.kelasDao(), db.tahunAjaranDao()).tambahKelas(tahun, "X IPA 1", "10")
        }
        io {
            val mapel = MapelRepository(db.mapelDao()).tambahMapel("Matematika", null)
            val siswa = SiswaRepository(db.siswaDao())
            val budi = siswa.tambah(idKelas, "1001", null, "Budi")
            siswa.tambah(idKelas, "1002", null, "Citra")
            val pertemuan = PertemuanRepository(db.pertemuanDao())
                .tambah(mapel, idKelas, "2026-12-16", null, null, 1)
            // Only Budi is recorded present, out of two students in the class, which gives the
            // expected "1 / 2".
            KehadiranRepository(db.kehadiranDao()).simpanKehadiran(pertemuan, budi)
        }

        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // Awaited rather than asserted, since the counts are filled in after setup; the other
        // three are checked once it appears.
        awaitUntil { text(R.id.tvTotalHadir) == "1 / 2" }
        assertEquals("2", text(R.id.tvTotalSiswa))
        assertEquals("1", text(R.id.tvTotalKelas))
        assertEquals("1", text(R.id.tvTotalMapel))
    }

    @Test
    fun cardsAndBottomBarOpenTheirScreens() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Each view id maps to the activity its click must start; the Scan QR and Siswa tabs open
        // the same screens as the Scan QR button and the Siswa card.
        val targets = mapOf(
            R.id.cardMapel to MapelActivity::class.java,
            R.id.cardKelas to KelasActivity::class.java,
            R.id.cardSiswa to SiswaActivity::class.java,
            R.id.cardTahunAjaran to TahunAjaranActivity::class.java,
            R.id.btnScanQr to PresensiActivity::class.java,
            R.id.navRekap to RekapActivity::class.java,
            R.id.navScanQr to PresensiActivity::class.java,
            R.id.navSiswa to SiswaActivity::class.java,
            R.id.navPengaturan to PengaturanActivity::class.java
        )
        for ((id, target) in targets) {
            home.findViewById<android.view.View>(id).performClick()
            // nextStartedActivity consumes the intent, so each loop step sees only the one its own
            // click started.
            assertEquals(target.name, shadowOf(home).nextStartedActivity.component!!.className)
        }

        // Home is the screen itself, so its tab opens nothing.
        home.findViewById<android.view.View>(R.id.navHome).performClick()
        assertEquals(null, shadowOf(home).nextStartedActivity)

        home.findViewById<android.view.View>(R.id.cardAktivitasTerakhir).performClick()
        // With no attendance recorded, this card shows a toast instead of opening a screen.
        assertEquals("Belum ada aktivitas presensi", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun dashboardFollowsTheDataAfterABackup() {
        io { MapelRepository(db.mapelDao()).tambahMapel("Matematika", null) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val home = controller.get()
        val totalMapel = home.findViewById<TextView>(R.id.tvTotalMapel)
        awaitUntil { totalMapel.text == "1" }

        // Home -> Pengaturan -> Backup & Restore -> Backup into a chosen file, then back to Home.
        home.findViewById<View>(R.id.navPengaturan).performClick()
        // Robolectric doesn't start the intent itself, so the test builds PengaturanActivity from
        // it and pauses and stops home as the system would.
        val pengaturan = Robolectric.buildActivity(PengaturanActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        controller.pause().stop()
        pengaturan.findViewById<View>(R.id.cardBackupData).performClick()
        val backup = Robolectric.buildActivity(BackupRestoreActivity::class.java, shadowOf(pengaturan).nextStartedActivity).setup().get()
        backup.findViewById<View>(R.id.btnBackup).performClick()
        val uri = Uri.parse("content://files/backup.apnbackup")
        shadowOf(backup.contentResolver).registerOutputStream(uri, ByteArrayOutputStream())
        // The file picker is faked: the URI gets an in-memory stream, and the picker's result is
        // handed back for the request the button launched.
        shadowOf(backup).receiveResult(shadowOf(backup).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("Backup berhasil disimpan.", ShadowToast.getTextOfLatestToast())
        // Home returns to the foreground; the subject added next must still reach its counter, so
        // observing the data has to resume after the stop.
        controller.restart().resume()

        io { MapelRepository(db.mapelDao()).tambahMapel("Biologi", null) }
        awaitUntil { totalMapel.text == "2" }
    }
}
