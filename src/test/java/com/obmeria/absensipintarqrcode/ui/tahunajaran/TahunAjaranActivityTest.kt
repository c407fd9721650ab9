/*
 * Exercises TahunAjaranActivity and TahunAjaranRepository: adding a year through the dialog,
 * activating it, and the rules for deleting. tambahLewatDialog opens the add dialog, types the
 * name and clicks the save view. It returns the dialog so the caller can read a field error. Some
 * states are set up through repository calls while the screen is open, and the screen's list and
 * header are then awaited until they catch up.
 */
package com.obmeria.absensipintarqrcode.ui.tahunajaran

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
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class TahunAjaranActivityTest : AppTest() {

    /**
     * A getter, so each access builds a new repository over the same DAO.
     */
    private val repository get() = TahunAjaranRepository(db.tahunAjaranDao())

    /**
     * The looper is not idled here, so callers wait for the list or read the toast themselves.
     */
    private fun tambahLewatDialog(screen: TahunAjaranActivity, nama: String): AlertDialog {
        screen.findViewById<View>(R.id.fabTambahTahunAjaran).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.etTahunAjaran).setText(nama)
        dialog.findViewById<View>(R.id.btnSimpanTahunAjaran).performClick()
        return dialog
    }

    @Test
    fun yearIsAddedListedActivatedAndDeleted() {
        val screen = Robolectric.buildActivity(TahunAjaranActivity::class.java).setup().get()

        // A blank name puts an error on the field and saves nothing. The dialog stays open, so it
        // is dismissed by hand.
        val kosong = tambahLewatDialog(screen, "   ")
        assertEquals("Tahun ajaran wajib diisi", kosong.findViewById<EditText>(R.id.etTahunAjaran).error)
        assertEquals(0, io { repository.getAll().first() }.size)
        kosong.dismiss()

        tambahLewatDialog(screen, "2025/2026")
        val rv = screen.findViewById<RecyclerView>(R.id.rvTahunAjaran)
        // The list fills asynchronously after the save.
        awaitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals("Tahun ajaran berhasil ditambahkan", ShadowToast.getTextOfLatestToast())

        rv.row(0).findViewById<View>(R.id.btnAktifkanTahunAjaran).performClick()
        val aktif = screen.findViewById<TextView>(R.id.tvTahunAjaranAktif)
        // The header and the list follow two queries; wait for both.
        awaitUntil { aktif.text == "2025/2026" && rv.row(0).findViewById<TextView>(R.id.tvStatusTahunAjaran).text == "Aktif" }

        // The active year can't be deleted; once another one is active, it can.
        rv.row(0).findViewById<View>(R.id.btnHapusTahunAjaran).performClick()
        assertEquals("Tahun ajaran aktif tidak dapat dihapus", ShadowToast.getTextOfLatestToast())
        // The second year is added and activated behind the screen, which must then update on its
        // own.
        val baru = io { repository.tambah("2026/2027") }
        io { repository.aktifkan(baru) }
        // The old year's position is looked up from the repository order rather than assumed.
        val lama = io { repository.getAll().first() }.indexOfFirst { it.nama == "2025/2026" }
        awaitUntil {
            aktif.text == "2026/2027" && rv.adapter!!.itemCount == 2 &&
                rv.row(lama).findViewById<TextView>(R.id.tvStatusTahunAjaran).text == "Tidak aktif"
        }
        rv.row(lama).findViewById<View>(R.id.btnHapusTahunAjaran).performClick()
        // Deleting a year that is not active first asks for confirmation, and the positive button
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUntil { rv.adapter!!.itemCount == 1 }
        assertEquals(listOf("2026/2027"), io { repository.getAll().first() }.map { it.nama })
    }

    @Test
    fun activatingKeepsExactlyOneYearActive() {
        val ids = io { listOf("2024/2025", "2025/2026", "2026/2027").map { repository.tambah(it) } }
        // A new year starts inactive, so at first no year is active.
        assertNull(io { repository.getAktif().first() })

        io { repository.aktifkan(ids[0]) }
        // Activating a second year deactivates the first, so exactly one stays active.
        io { repository.aktifkan(ids[2]) }
        val semua = io { repository.getAll().first() }
        assertEquals(listOf(ids[2]), semua.filter { it.aktif }.map { it.id })
        assertEquals(ids[2], io { repository.getAktif().first() }!!.id)
    }

    @Test
    fun deletingAYearWhoseClassesHoldStudentsIsReportedAndKeepsIt() {
        val tahun = io { repository.tambah("2024/2025") }
        io {
            // A class in the year that holds one student.
            val kelas = KelasRepository(db.kelasDao(), db.tahunAjaranDao()).tambahKelas(tahun, "VII A", "7")
            SiswaRepository(db.siswaDao()).tambah(kelas, null, null, "Dewi")
        }
        val screen = Robolectric.buildActivity(TahunAjaranActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rvTahunAjaran)
        awaitUntil { rv.adapter!!.itemCount == 1 }

        rv.row(0).findViewById<View>(R.id.btnHapusTahunAjaran).performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The delete is refused with a toast that starts with this text, and the year stays in the
        // repository.
        awaitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("Gagal menghapus tahun ajaran") == true }
        assertEquals(1, io { repository.getAll().first() }.size)
    }
}
