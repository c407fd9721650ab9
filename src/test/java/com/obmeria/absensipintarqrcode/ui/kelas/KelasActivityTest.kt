/*
 * Tests the class screen: only classes of the active school year are listed, with their student
 * counts and total; a new class needs both fields and an active year; and a class is removed
 * through the confirm dialog. isiDialog opens the add dialog, fills it and presses save, returning
 * it for checks.
 */
package com.obmeria.absensipintarqrcode.ui.kelas

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import kotlinx.coroutines.flow.first
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class KelasActivityTest : AppTest() {

    /**
     * A getter, so each use builds the repository on the current db.
     */
    private val kelasRepository get() = KelasRepository(db.kelasDao(), db.tahunAjaranDao())

    private fun isiDialog(screen: KelasActivity, nama: String, tingkat: String): AlertDialog {
        screen.findViewById<View>(R.id.fabTambahKelas).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etNamaKelas).setText(nama)
        dialog.findViewById<EditText>(R.id.etTingkat).setText(tingkat)
        dialog.findViewById<View>(R.id.btnSimpanKelas).performClick()
        return dialog
    }

    @Test
    fun classesOfTheActiveYearAreAddedListedWithStudentCountsAndDeleted() {
        val tahunAjaran = TahunAjaranRepository(db.tahunAjaranDao())
        val lama = io { tahunAjaran.tambah("2024/2025") }
        // This class belongs to a year that is not made active, so it must stay out of the list
        // and survive the delete below.
        io { kelasRepository.tambahKelas(lama, "Kelas Lama", "9") }
        val aktif = io { tahunAjaran.tambah("2025/2026") }
        // The second year becomes the active one whose classes the screen shows.
        io { tahunAjaran.aktifkan(aktif) }

        val screen = Robolectric.buildActivity(KelasActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rvKelas)
        // The empty state shows that the first load found nothing for the active year, so the old
        // year's class was left out.
        awaitUntil { screen.findViewById<View>(R.id.emptyStateKelas).visibility == View.VISIBLE }

        val dialog = isiDialog(screen, "X IPA 1", "10")
        awaitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("Kelas berhasil ditambahkan", ShadowToast.getTextOfLatestToast())
        // The dialog closes after a successful save; in the next test a failed save leaves it
        // open.
        assertEquals(false, dialog.isShowing)
        val kelas = io { kelasRepository.getByTahunAjaran(aktif).first() }.single()
        assertEquals("10", kelas.tingkat)

        val siswa = SiswaRepository(db.siswaDao())
        io { siswa.tambah(kelas.id, null, null, "Budi") }
        // A student added straight through the repository updates the row's count, so the list
        // follows student changes too.
        awaitUntil { rv.row(0).findViewById<TextView>(R.id.tvJumlahSiswa).text == "1 siswa" }
        assertEquals("X IPA 1", rv.row(0).findViewById<TextView>(R.id.tvNamaKelas).text)
        assertEquals("1", screen.findViewById<TextView>(R.id.tvJumlahKelas).text)

        // A class that still holds students can't be deleted (siswa.idKelas is ON DELETE RESTRICT).
        io { siswa.hapus(siswa.getByKelasOnce(kelas.id).single().id) }
        rv.row(0).findViewById<View>(R.id.btnDeleteKelas).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirmed through the positive button; the row disappearing shows the delete went
        // through once the class was empty.
        awaitUntil { rv.adapter!!.itemCount == 0 }
        assertEquals(1, io { kelasRepository.getAll().first() }.size) // the old year's class stays
    }

    @Test
    fun aClassNeedsAnActiveYearAndBothFields() {
        val screen = Robolectric.buildActivity(KelasActivity::class.java).setup().get()

        // A name of one space is rejected like an empty one.
        val tanpaNama = isiDialog(screen, " ", "10")
        assertEquals("Nama kelas wajib diisi", tanpaNama.findViewById<EditText>(R.id.etNamaKelas).error)
        tanpaNama.dismiss()
        val tanpaTingkat = isiDialog(screen, "X IPA 1", "")
        assertEquals("Tingkat wajib diisi", tanpaTingkat.findViewById<EditText>(R.id.etTingkat).error)
        tanpaTingkat.dismiss()

        val dialog = isiDialog(screen, "X IPA 1", "10")
        // The fresh database has no active year, so the save ends in this toast with the dialog
        // still open and nothing stored.
        awaitUntil { ShadowToast.getTextOfLatestToast() == "Belum ada Tahun Ajaran Aktif" }
        assertEquals(true, dialog.isShowing)
        assertEquals(0, io { kelasRepository.getAll().first() }.size)
    }
}
