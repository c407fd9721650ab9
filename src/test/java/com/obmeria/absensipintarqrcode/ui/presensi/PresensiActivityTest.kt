/*
 * Checks the attendance start screen, where a subject and a class are chosen from two spinners
 * before moving on to the meeting screen. seed adds the names out of alphabetical order and
 * returns a map from name to id. This lets a test tell whether the screen passes the id of the
 * chosen row rather than its position. pick selects a row by its label once the list has loaded,
 * and lanjut presses the continue button and returns the latest toast.
 */
package com.obmeria.absensipintarqrcode.ui.presensi

import android.widget.Spinner
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.TahunAjaranRepository
import com.obmeria.absensipintarqrcode.ui.pertemuan.PertemuanActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

class PresensiActivityTest : AppTest() {

    /**
     * Lazy, so the repository is built only when a test first uses it.
     */
    private val mapel by lazy { MapelRepository(db.mapelDao()) }

    /** Seeds subjects and classes out of name order, so list position and id differ. */
    private fun seed(): Map<String, Long> = io {
        val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
        val kelas = KelasRepository(db.kelasDao(), db.tahunAjaranDao())
        mapOf(
            "Matematika" to mapel.tambahMapel("Matematika", null),
            "Biologi" to mapel.tambahMapel("Biologi", null),
            "XI IPS" to kelas.tambahKelas(tahun, "XI IPS", "11"),
            "X IPA" to kelas.tambahKelas(tahun, "X IPA", "10")
        )
    }

    private fun PresensiActivity.pick(spinner: Int, name: String) {
        val s = findViewById<Spinner>(spinner)
        // Each seeded list has a placeholder row plus two names, so more than 2 rows means the
        // stored names have arrived.
        awaitUntil { s.count > 2 }
        // first throws if no row carries that label, which fails the test.
        s.setSelection((0 until s.count).first { s.getItemAtPosition(it) == name })
        // Idling lets the spinner's selection callback run before the next step.
        ShadowLooper.idleMainLooper()
    }

    private fun PresensiActivity.lanjut(): String? {
        findViewById<android.view.View>(R.id.btnLanjutScan).performClick()
        // Returns the latest toast, which may still be one from an earlier press if this press
        // shows none.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun chosenSubjectAndClassOpenTheMeetingScreen() {
        val ids = seed()
        val screen = Robolectric.buildActivity(PresensiActivity::class.java).setup().get()
        screen.pick(R.id.spinnerMapel, "Matematika")
        screen.pick(R.id.spinnerKelas, "XI IPS")
        screen.lanjut()

        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PertemuanActivity::class.java.name, next.component!!.className)
        // The extras must be the stored ids of the chosen names, not their row positions.
        assertEquals(ids["Matematika"], next.getLongExtra("id_mapel", 0))
        assertEquals(ids["XI IPS"], next.getLongExtra("id_kelas", 0))
    }

    @Test
    fun bothChoicesAreRequiredAndANewListClearsThem() {
        seed()
        val screen = Robolectric.buildActivity(PresensiActivity::class.java).setup().get()
        // 3 rows: the placeholder and the two classes.
        awaitUntil { screen.findViewById<Spinner>(R.id.spinnerKelas).count == 3 }
        assertEquals("Silakan pilih mata pelajaran", screen.lanjut())

        screen.pick(R.id.spinnerKelas, "X IPA")
        assertEquals("Silakan pilih mata pelajaran", screen.lanjut())
        screen.pick(R.id.spinnerMapel, "Biologi")
        // Choosing the placeholder row again counts as having no class.
        screen.pick(R.id.spinnerKelas, "Pilih Kelas")
        assertEquals("Silakan pilih kelas", screen.lanjut())

        // A subject added meanwhile rebuilds the list and drops the earlier choice.
        screen.pick(R.id.spinnerKelas, "X IPA")
        io { mapel.tambahMapel("Kimia", null) }
        // 4 rows once Kimia arrives: the placeholder and three subjects.
        awaitUntil { screen.findViewById<Spinner>(R.id.spinnerMapel).count == 4 }
        // The subject choice was dropped even though a class is still chosen.
        assertEquals("Silakan pilih mata pelajaran", screen.lanjut())
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
