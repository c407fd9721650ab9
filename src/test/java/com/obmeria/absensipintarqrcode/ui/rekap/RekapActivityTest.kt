/*
 * Checks the recap list of meetings and its detail screen, on a tall screen so every row gets laid
 * out. seed builds three classes, two subjects, three students and four meetings with two
 * attendance rows. It keeps the ids the tests need in fields, with the meeting ids in p in date
 * order. The list tests read row text through shown and rows, change the spinner filters and the
 * search field, and wait with awaitUntil because the screen redraws from the database after each
 * change. The detail tests start RekapDetailActivity with hand-built extras and check its header,
 * rows and totals.
 */
package com.obmeria.absensipintarqrcode.ui.rekap

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.KehadiranEntity
import com.obmeria.absensipintarqrcode.data.repository.*
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w400dp-h2000dp")
class RekapActivityTest : AppTest() {

    /**
     * Filled by seed; each test calls seed before reading these.
     */
    private var kelasA = 0L
    private var kelasC = 0L
    private var budi = 0L
    private var citra = 0L
    /**
     * The four meeting ids from seed: p[0] 01-10, p[1] 01-11, p[2] 01-12, p[3] 01-13 in XII
     * Kosong.
     */
    private val p = LongArray(4)

    /**
     * X IPA 1 (Budi, Citra) and XI IPS 2 (Dedi) have meetings on 01-10 (Matematika, SELESAI,
     * Budi came), 01-11 (Fisika, nobody) and 01-12 (Fisika in XI IPS 2, Dedi came); XII Kosong
     * has no students, so its meeting is left out of the recap.
     */
    private fun seed() = io {
        val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
        val kelas = KelasRepository(db.kelasDao(), db.tahunAjaranDao())
        kelasA = kelas.tambahKelas(tahun, "X IPA 1", "10")
        val kelasB = kelas.tambahKelas(tahun, "XI IPS 2", "11")
        kelasC = kelas.tambahKelas(tahun, "XII Kosong", "12")
        val mapel = MapelRepository(db.mapelDao())
        val mtk = mapel.tambahMapel("Matematika", null)
        val fis = mapel.tambahMapel("Fisika", null)
        val siswa = SiswaRepository(db.siswaDao())
        budi = siswa.tambah(kelasA, "1001", null, "Budi")
        // Citra has no NIS, which the detail row shows as "-".
        citra = siswa.tambah(kelasA, null, null, "Citra")
        val dedi = siswa.tambah(kelasB, "2001", null, "Dedi")
        val pertemuan = PertemuanRepository(db.pertemuanDao())
        p[0] = pertemuan.tambah(mtk, kelasA, "2026-01-10", "07:00", "08:30", 1)
        p[1] = pertemuan.tambah(fis, kelasA, "2026-01-11", null, null, 2)
        p[2] = pertemuan.tambah(fis, kelasB, "2026-01-12", null, null, 1)
        p[3] = pertemuan.tambah(mtk, kelasC, "2026-01-13", null, null, 1)
        // Only the first meeting is SELESAI and the rest stay in progress, which is what the
        // status filter splits on.
        pertemuan.updateStatus(p[0], "SELESAI")
        val kehadiran = KehadiranRepository(db.kehadiranDao())
        kehadiran.simpanKehadiran(p[0], budi)
        kehadiran.simpanKehadiran(p[2], dedi)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Only rows that are attached as children count; the tall screen keeps all of them attached.
     */
    private fun rows(rv: RecyclerView) = (0 until rv.childCount).map { rv.getChildAt(it) }

    /** The dates of the listed meetings, top to bottom. */
    private fun RekapActivity.shown(): List<String> {
        val rv = findViewById<RecyclerView>(R.id.rvRekap)
        // A hidden list counts as empty, so a filter that matches nothing compares equal to
        // emptyList().
        if (rv.visibility != View.VISIBLE) return emptyList()
        return rows(rv).map { it.text(R.id.tvRekapTanggal) }
    }

    @Test
    fun recapListsMeetingsWithCountsAndOpensTheDetail() {
        seed()
        val rekap = Robolectric.buildActivity(RekapActivity::class.java).setup().get()
        // Three rows, not four, because the XII Kosong meeting has no students.
        awaitUntil { rekap.shown().size == 3 }
        // Newest date first.
        assertEquals(listOf("2026-01-12", "2026-01-11", "2026-01-10"), rekap.shown())
        val rv = rekap.findViewById<RecyclerView>(R.id.rvRekap)
        // Each row reads present over the class size: 01-12 has Dedi of 1, 01-11 nobody of 2, and
        // 01-10 Budi of 2.
        assertEquals(
            listOf("1/1 siswa hadir", "0/2 siswa hadir", "1/2 siswa hadir"),
            rows(rv).map { it.text(R.id.tvRekapJumlah) }
        )
        // The totals are 3 meetings, present 1+0+1 = 2, and not yet (1-1)+(2-0)+(2-1) = 3. The
        // test waits for them because they may arrive after the rows.
        awaitUntil { rekap.text(R.id.tvTotalBelumRekap) == "3" }
        assertEquals("3", rekap.text(R.id.tvTotalPertemuan))
        assertEquals("2", rekap.text(R.id.tvTotalHadirRekap))

        // Row 2 is the oldest, 01-10, so its extras must be those of p[0] in X IPA 1.
        rows(rv)[2].findViewById<View>(R.id.btnLihatDetail).performClick()
        val intent = shadowOf(rekap).nextStartedActivity
        assertEquals(RekapDetailActivity::class.java.name, intent.component!!.className)
        assertEquals(p[0], intent.getLongExtra("id_pertemuan", -1))
        assertEquals(kelasA, intent.getLongExtra("id_kelas", -1))
        assertEquals("Matematika", intent.getStringExtra("nama_mapel"))
        assertEquals("07:00", intent.getStringExtra("jam_mulai"))
        assertEquals(1, intent.getIntExtra("pertemuan_ke", 0))

        // A scan with the recap open: hadir goes up and belum down, with the same student total.
        io { KehadiranRepository(db.kehadiranDao()).simpanKehadiran(p[1], citra) }
        // Citra joins the 01-11 meeting, so present goes from 2 to 3 and not yet from 3 to 2,
        // while the student total stays 5.
        awaitUntil { rekap.text(R.id.tvTotalHadirRekap) == "3" }
        awaitUntil { rekap.text(R.id.tvTotalBelumRekap) == "2" }
    }

    @Test
    fun filtersStackAndLooseningThemBringsRowsBack() {
        seed()
        val rekap = Robolectric.buildActivity(RekapActivity::class.java).setup().get()
        // Spinner rows: kelas [Semua, X IPA 1, XI IPS 2, XII Kosong], mapel [Semua, Fisika,
        // Matematika], status [Semua, BERLANGSUNG, SELESAI].
        fun count(id: Int) = rekap.findViewById<Spinner>(id).count
        // Waits until both the list and the two filled filter spinners have loaded.
        awaitUntil { rekap.shown().size == 3 && count(R.id.spinnerFilterKelas) == 4 && count(R.id.spinnerFilterMapel) == 3 }
        fun select(id: Int, i: Int, expected: List<String>) {
            rekap.findViewById<Spinner>(id).setSelection(i)
            awaitUntil { rekap.shown() == expected }
        }
        // Class X IPA 1 keeps its two meetings.
        select(R.id.spinnerFilterKelas, 1, listOf("2026-01-11", "2026-01-10"))
        // Adding SELESAI leaves only 01-10.
        select(R.id.spinnerFilterStatus, 2, listOf("2026-01-10"))
        // Fisika among SELESAI meetings of X IPA 1 matches nothing, so the empty state shows.
        select(R.id.spinnerFilterMapel, 1, emptyList())
        assertEquals(View.VISIBLE, rekap.findViewById<View>(R.id.emptyStateRekap).visibility)
        // Without the status filter, Fisika in X IPA 1 matches 01-11.
        select(R.id.spinnerFilterStatus, 0, listOf("2026-01-11"))
        // Fisika in any class matches 01-12 and 01-11.
        select(R.id.spinnerFilterKelas, 0, listOf("2026-01-12", "2026-01-11"))
        // With every filter back on Semua, all three meetings return.
        select(R.id.spinnerFilterMapel, 0, listOf("2026-01-12", "2026-01-11", "2026-01-10"))
        assertEquals(View.GONE, rekap.findViewById<View>(R.id.emptyStateRekap).visibility)

        // The keyword is trimmed and matched, ignoring case, in the class or the subject name.
        fun cari(keyword: String, expected: List<String>) {
            rekap.findViewById<TextView>(R.id.etCariRekap).text = keyword
            awaitUntil { rekap.shown() == expected }
        }
        // After trimming, "ips" matches XI IPS 2 only; neither X IPA 1 nor either subject name
        // contains it.
        cari("  ips ", listOf("2026-01-12"))
        // Uppercase "MATEM" still matches Matematika; the Kosong meeting stays out of the list.
        cari("MATEM", listOf("2026-01-10"))
        // A keyword that is blank after trimming filters nothing.
        cari("   ", listOf("2026-01-12", "2026-01-11", "2026-01-10"))
    }

    @Test
    fun deletingAMeetingNeedsConfirmationAndTakesItsAttendance() {
        seed()
        val rekap = Robolectric.buildActivity(RekapActivity::class.java).setup().get()
        awaitUntil { rekap.shown().size == 3 }
        fun hapus(button: Int) {
            val rv = rekap.findViewById<RecyclerView>(R.id.rvRekap)
            // Row 2 is the 01-10 meeting p[0], the one with Budi's attendance.
            rows(rv)[2].findViewById<View>(R.id.btnHapusPertemuan).performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        }
        hapus(DialogInterface.BUTTON_NEGATIVE)
        // Lets any work from the cancel click run before checking that nothing was deleted.
        ShadowLooper.idleMainLooper()
        assertNotNull(io { db.pertemuanDao().findById(p[0]) })
        assertEquals(3, rekap.shown().size)

        hapus(DialogInterface.BUTTON_POSITIVE)
        awaitUntil { rekap.shown() == listOf("2026-01-12", "2026-01-11") }
        // The totals drop to 2 meetings, present 1, and not yet (1-1)+(2-0) = 2.
        awaitUntil { rekap.text(R.id.tvTotalBelumRekap) == "2" }
        assertEquals("2", rekap.text(R.id.tvTotalPertemuan))
        assertEquals("1", rekap.text(R.id.tvTotalHadirRekap))
        assertNull(io { db.pertemuanDao().findById(p[0]) })
        // The deleted meeting's attendance rows are gone as well.
        assertEquals(0, io { db.kehadiranDao().getTotalKehadiran(p[0]) })
    }

    /**
     * The intent carries only the extras the block puts in, so tests can leave any of them out.
     */
    private fun detail(extras: Intent.() -> Unit) = Robolectric.buildActivity(
        RekapDetailActivity::class.java,
        Intent(app, RekapDetailActivity::class.java).apply(extras)
    ).setup().get()

    @Test
    fun detailShowsEachStudentAsPresentWithScanTimeOrNotYet() {
        seed()
        // Calendar months start at 0, so this is 11 January 2026 at 07:45, the time the row should
        // show.
        val scan = Calendar.getInstance().apply { set(2026, 0, 11, 7, 45) }.timeInMillis
        // Inserted straight through the DAO so the scan time can be set.
        io { db.kehadiranDao().insert(KehadiranEntity(idPertemuan = p[1], idSiswa = budi, waktuScan = scan)) }
        val d = detail {
            putExtra("id_pertemuan", p[1]); putExtra("id_kelas", kelasA)
            putExtra("nama_mapel", "Fisika"); putExtra("jam_mulai", "07:00")
            putExtra("jam_selesai", "08:30"); putExtra("pertemuan_ke", 2)
        }
        val rv = d.findViewById<RecyclerView>(R.id.rvDetailSiswa)
        // X IPA 1 has two students, Budi and Citra.
        awaitUntil { rv.childCount == 2 }
        assertEquals(listOf("Fisika", "07:00 - 08:30", "Pertemuan ke-2"),
            listOf(R.id.tvDetailMapel, R.id.tvDetailJam, R.id.tvDetailPertemuan).map { d.text(it) })
        assertEquals(
            listOf("Budi NIS: 1001 HADIR 07:45", "Citra NIS: - BELUM HADIR Belum scan"),
            rows(rv).map { r ->
                listOf(R.id.tvDetailNamaSiswa, R.id.tvDetailNisSiswa, R.id.tvDetailStatus, R.id.tvDetailWaktu)
                    .joinToString(" ") { r.text(it) }
            }
        )
        fun totals() = listOf(R.id.tvDetailTotalSiswa, R.id.tvDetailTotalHadir, R.id.tvDetailTotalBelum)
            .map { d.text(it) }
        // 2 students, 1 present and 1 not yet.
        assertEquals(listOf("2", "1", "1"), totals())

        // A scan while the detail is open shows up at once.
        io { KehadiranRepository(db.kehadiranDao()).simpanKehadiran(p[1], citra) }
        // After Citra's scan the totals become 2, 2 and 0 without reopening the screen.
        awaitUntil { totals() == listOf("2", "2", "0") }
    }

    @Test
    fun detailRefusesMissingIdsAndShowsAnEmptyClass() {
        seed()
        // Without a meeting or class id the screen closes at once instead of crashing.
        assertTrue(detail { putExtra("id_kelas", kelasA) }.isFinishing)
        // A meeting id of 0 is refused the same way as a missing one.
        assertTrue(detail { putExtra("id_pertemuan", 0L); putExtra("id_kelas", kelasA) }.isFinishing)

        // XII Kosong has no students, and no class name or end time extras are given.
        val d = detail { putExtra("id_pertemuan", p[3]); putExtra("id_kelas", kelasC); putExtra("jam_mulai", "08:00") }
        awaitUntil { d.findViewById<View>(R.id.emptyStateDetail).visibility == View.VISIBLE }
        assertEquals(View.GONE, d.findViewById<View>(R.id.rvDetailSiswa).visibility)
        // Missing names read "-", and so does a missing end time.
        assertEquals(listOf("0", "-", "08:00 - -"),
            listOf(R.id.tvDetailTotalSiswa, R.id.tvDetailKelas, R.id.tvDetailJam).map { d.text(it) })
    }
}
