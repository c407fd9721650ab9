/*
 * Tests the subject screen: adding through the dialog with its name check, the sorted list and its
 * counter, deleting a row, and that a subject used by a meeting survives a delete attempt without
 * a crash. tambah opens the add dialog, fills name and code and presses save.
 */
package com.obmeria.absensipintarqrcode.ui.mapel

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog

class MapelActivityTest : AppTest() {

    private fun tambah(screen: MapelActivity, nama: String, kode: String): AlertDialog {
        screen.findViewById<View>(R.id.fabTambahMapel).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etNamaMapel).setText(nama)
        dialog.findViewById<EditText>(R.id.etKodeMapel).setText(kode)
        dialog.findViewById<View>(R.id.btnSimpan).performClick()
        return dialog
    }

    @Test
    fun subjectsAreAddedListedAndDeleted() {
        val screen = Robolectric.buildActivity(MapelActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rvMapel)

        // A whitespace-only name fails the check; the test dismisses the dialog so the next tambah
        // opens a fresh one.
        val kosong = tambah(screen, "  ", "MTK")
        assertEquals("Nama mata pelajaran wajib diisi", kosong.findViewById<EditText>(R.id.etNamaMapel).error)
        kosong.dismiss()

        // Two saves in a row without waiting; the awaited count below covers both.
        tambah(screen, "Matematika", " ")
        tambah(screen, "Biologi", "BIO")
        awaitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals("2", screen.findViewById<TextView>(R.id.tvJumlahMapel).text)
        // Sorted by name; a blank code is stored as null and shown as the placeholder.
        val mapel = io { MapelRepository(db.mapelDao()).semuaMapel.first() }
        assertEquals(listOf("Biologi" to "BIO", "Matematika" to null), mapel.map { it.namaMapel to it.kodeMapel })
        assertEquals("Tidak ada kode", rv.row(1).findViewById<TextView>(R.id.tvKodeMapel).text)

        // Row 0 is Biologi, since the list is sorted by name, so Matematika is the row left.
        rv.row(0).findViewById<View>(R.id.btnDeleteMapel).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("Matematika", rv.row(0).findViewById<TextView>(R.id.tvNamaMapel).text)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.emptyState).visibility)
    }

    @Test
    fun aSubjectThatAMeetingUsesStaysListed() {
        io {
            val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
            val idKelas = KelasRepository(db.kelasDao(), db.tahunAjaranDao()).tambahKelas(tahun, "X IPA", "10")
            val idMapel = MapelRepository(db.mapelDao()).tambahMapel("Matematika", null)
            // This meeting refers to the subject, which is what makes its delete fail.
            PertemuanRepository(db.pertemuanDao()).tambah(idMapel, idKelas, "2026-12-16", null, null, 1)
        }
        val screen = Robolectric.buildActivity(MapelActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rvMapel)
        awaitUntil { rv.adapter!!.itemCount == 1 }

        // The refused delete must not reach the main thread's uncaught-exception handler, which
        // stops the app on a device.
        val crashes = mutableListOf<Throwable>()
        // Set on the test thread, which Robolectric uses as the main thread.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        rv.row(0).findViewById<View>(R.id.btnDeleteMapel).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Thread.sleep(500)
        // The sleep gives the refused delete time to fail on Room's thread; awaitUntil { true }
        // then runs the main looper once to deliver whatever was posted.
        awaitUntil { true }
        // Restores the default so later code doesn't report into this list.
        Thread.currentThread().setUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(1, io { MapelRepository(db.mapelDao()).semuaMapel.first() }.size)
        // Both the database and the list still hold the subject.
        assertEquals(1, rv.adapter!!.itemCount)
    }
}
