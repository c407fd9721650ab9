/*
 * Drives SiswaActivity under Robolectric and checks its list, dialogs, toasts and MediaStore
 * writes against what the repositories hold. Each test seeds a year, classes and students before
 * or after buka opens the screen. The helpers build on each other: baris and tampil read the rows
 * that are laid out, klik and tap click a view and return the newest AlertDialog, and isi fills
 * and submits the student dialog. entri, isi(uri) and kode read back and decode the images and
 * PDFs the screen writes.
 */
package com.obmeria.absensipintarqrcode.ui.siswa

import android.app.AlertDialog
import android.app.AlertDialog.BUTTON_NEUTRAL
import android.app.AlertDialog.BUTTON_POSITIVE
import android.content.ContentUris
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.obmeria.absensipintarqrcode.AppTest
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.data.repository.*
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.*
import java.io.*
import java.util.UUID
import javax.imageio.ImageIO

@Config(qualifiers = "h2000dp") // tall enough for every row to be laid out
class SiswaActivityTest : AppTest() {
    /**
     * A getter, so each access builds a new SiswaRepository over the same DAO.
     */
    private val repo get() = SiswaRepository(db.siswaDao())
    /**
     * Each call adds its own year, then one class per name at level "10". It returns their ids in
     * argument order so callers can destructure them.
     */
    private fun kelas(vararg nama: String) = io {
        val tahun = TahunAjaranRepository(db.tahunAjaranDao()).tambah("2025/2026")
        nama.map { KelasRepository(db.kelasDao(), db.tahunAjaranDao()).tambahKelas(tahun, it, "10") }
    }
    /**
     * The third repository argument is always null. Callers use the result as the student id for
     * findById.
     */
    private fun siswa(kelas: Long, nama: String, nis: String? = null) = io { repo.tambah(kelas, nis, null, nama) }
    /**
     * setup() moves the activity through create, start and resume, so its first queries have been
     * started.
     */
    private fun buka() = Robolectric.buildActivity(SiswaActivity::class.java).setup().get()

    /**
     * A list that is not shown counts as no rows. Only children the RecyclerView has laid out are
     * returned, in screen order.
     */
    private fun SiswaActivity.baris() = findViewById<RecyclerView>(R.id.rvSiswa).let { rv ->
        (0 until if (rv.isShown) rv.childCount else 0).map(rv::getChildAt)
    }
    private fun View.nama() = findViewById<TextView>(R.id.tvNamaSiswa).text.toString()
    private fun SiswaActivity.tampil() = baris().map { it.nama() }
    /**
     * This compares exact order, so every lihat call also checks how the list is sorted.
     */
    private fun SiswaActivity.lihat(vararg nama: String) = awaitUntil { tampil() == nama.toList() }
    /**
     * This throws if no laid-out row shows the name.
     */
    private fun SiswaActivity.di(nama: String, id: Int): View = baris().first { it.nama() == nama }.findViewById(id)
    private fun SiswaActivity.tap(nama: String, id: Int) = di(nama, id).klik()
    private fun SiswaActivity.spinner() = findViewById<Spinner>(R.id.spinnerKelas)
    private fun SiswaActivity.cari(teks: String) = findViewById<EditText>(R.id.etCariSiswa).setText(teks)
    /**
     * The result is the latest dialog even when the click opens none. Test 5 relies on this with
     * assertSame.
     */
    private fun SiswaActivity.klik(id: Int): AlertDialog = findViewById<View>(id).klik()
    /** Clicks, lets the dialog it opens show, and returns the latest dialog. */
    private fun View.klik() = performClick().let { ShadowLooper.idleMainLooper(); dlg() }
    /**
     * Both text fields are set on every call, so the empty default clears the NIS. kelas is a
     * spinner position, where 0 is the placeholder. The looper idles before the save click so the
     * spinner's selection is delivered. The save is a view inside the dialog, so a rejected input
     * leaves the same dialog open for another isi.
     */
    private fun AlertDialog.isi(nama: String, nis: String = "", kelas: Int? = null) {
        findViewById<EditText>(R.id.etNamaSiswa).setText(nama)
        findViewById<EditText>(R.id.etNisSiswa).setText(nis)
        kelas?.let { findViewById<Spinner>(R.id.spinnerKelasSiswa).setSelection(it) }
        ShadowLooper.idleMainLooper()
        findViewById<View>(R.id.btnSimpanSiswa).performClick()
    }
    /**
     * Idling after the click makes the button's result, such as a toast or the next dialog,
     * visible to the caller.
     */
    private fun AlertDialog.tekan(tombol: Int) = getButton(tombol).performClick().also { ShadowLooper.idleMainLooper() }
    private fun dlg() = ShadowAlertDialog.getLatestAlertDialog()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun toast(teks: String) = awaitUntil { toast() == teks }
    /** Lets Room and the looper run, before checking that something did NOT happen. */
    private fun tenang() = repeat(30) { ShadowLooper.idleMainLooper(); Thread.sleep(10) }

    /**
     * What the app wrote through MediaStore (Robolectric's FakeMediaProvider keeps every collection in one table):
     * each entry's Uri in [koleksi] to its name, folder, type and pending flag.
     */
    private fun entri(koleksi: Uri): Map<Uri, List<String?>> =
        app.contentResolver.query(koleksi, arrayOf("_id", "_display_name", "relative_path", "mime_type", "is_pending"), null, null, null)!!
            .use { c -> generateSequence { c.takeIf { it.moveToNext() } }.associate { ContentUris.withAppendedId(koleksi, it.getLong(0)) to (1..4).map(it::getString) } }
    /**
     * Reads every byte the app wrote to the entry.
     */
    private fun isi(uri: Uri) = app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    /**
     * ZXing throws when no QR symbol is found, which fails the test rather than returning null.
     */
    private fun kode(w: Int, h: Int, px: IntArray) = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(w, h, px)))).text
    private val galeri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    /** Robolectric's FakeMediaProvider numbers its entries from 1; entry [n] gets a stream that can't be written. */
    private fun penuh(koleksi: Uri, n: Int) = Uri.withAppendedPath(koleksi, "$n").also {
        // Every write throws, so the screen's first write to entry n fails after its insert has
        // already succeeded. This must be registered before the save.
        shadowOf(app.contentResolver).registerOutputStream(it, object : OutputStream() { override fun write(b: Int) = throw IOException("penuh") })
    }

    @Test
    fun pickSearchAddEditAndDeleteStudents() {
        // On the main spinner, position 0 is the placeholder, 1 is X-A and 2 is X-B.
        val (a, b) = kelas("X-A", "X-B")
        siswa(a, "Andi"); siswa(b, "Budi"); siswa(b, "Bagas")
        val act = buka()
        // The screen opens on the first class. Budi was inserted before Bagas yet is shown after,
        // so rows are ordered by name.
        act.lihat("Andi")
        act.spinner().setSelection(2)
        act.lihat("Bagas", "Budi")
        // The lowercase "bud" still matches Budi.
        act.cari("bud")
        act.lihat("Budi")
        act.cari("")

        // kelas = 2 puts the new student in X-B. The padded name is listed as "Citra", so it is
        // stored trimmed.
        act.klik(R.id.fabTambahSiswa).isi(" Citra ", "1003", kelas = 2)
        toast("Siswa berhasil ditambahkan")
        act.lihat("Bagas", "Budi", "Citra")
        val citra = io { repo.getByKelasOnce(b) }.first { it.namaSiswa == "Citra" }
        // Round-tripping through UUID.fromString means the stored code is a canonical UUID string.
        assertEquals(citra.qrCode, UUID.fromString(citra.qrCode).toString())

        act.tap("Citra", R.id.btnEditSiswa).isi("Citra Dewi", "1003")
        toast("Data siswa berhasil diperbarui")
        // The whole entity is compared, so the edit changes only the name and keeps the id, code,
        // NIS and class.
        assertEquals(citra.copy(namaSiswa = "Citra Dewi"), io { repo.findById(citra.id) })

        // Deleting asks for confirmation first, and the positive button confirms it.
        act.tap("Budi", R.id.btnHapusSiswa).tekan(BUTTON_POSITIVE)
        toast("Siswa dihapus")
        act.lihat("Bagas", "Citra Dewi")
    }

    @Test
    fun dialogsRefuseBlankNameOrNoClassAndFollowTheSavedClass() {
        val (a, b) = kelas("X-A", "X-B")
        val andi = siswa(a, "Andi", "1001")
        val act = buka()
        act.lihat("Andi")
        val tambah = act.klik(R.id.fabTambahSiswa)
        // A blank name puts an error on the field and saves nothing.
        tambah.isi("   ", kelas = 1)
        assertEquals("Nama siswa wajib diisi", tambah.findViewById<EditText>(R.id.etNamaSiswa).error)
        // Position 0 is the placeholder, which the dialog rejects with a toast.
        tambah.isi("Eko", kelas = 0)
        toast("Silakan pilih kelas siswa")
        tambah.isi("Eko", "  ", kelas = 1)
        toast("Siswa berhasil ditambahkan")
        assertEquals(listOf("Andi" to "1001", "Eko" to null), io { repo.getByKelasOnce(a) }.map { it.namaSiswa to it.nis })

        act.lihat("Andi", "Eko")
        // The edit clears the NIS and moves Andi to X-B. The main spinner then switches to X-B.
        act.tap("Andi", R.id.btnEditSiswa).isi("Andi", "", kelas = 2)
        toast("Data siswa berhasil diperbarui")
        awaitUntil { act.spinner().selectedItem == "X-B" && act.tampil() == listOf("Andi") }
        assertEquals(b to null, io { repo.findById(andi)!! }.let { it.idKelas to it.nis })
    }

    @Test
    fun listFollowsClassChangesKeywordAndPlaceholder() {
        val act = buka()
        // With no class, the spinner shows only the placeholder.
        awaitUntil { act.spinner().selectedItem == "Belum ada kelas" }
        // A keyword typed before any class exists is applied once one loads; case and outer spaces don't count.
        act.cari(" AN ")
        val (a, b) = kelas("X-A", "X-B")
        siswa(a, "Andi"); siswa(a, "Budi"); siswa(a, "Danang"); siswa(b, "Anton")
        // " AN " becomes "an", which matches Andi and Danang but not Budi. Anton is hidden because
        // he is in X-B.
        act.lihat("Andi", "Danang")
        // A keyword of only spaces removes the filter.
        act.cari("   ")
        act.lihat("Andi", "Budi", "Danang")

        // A new class sorting first must not move the list off the chosen one.
        act.spinner().setSelection(2)
        act.lihat("Anton")
        // This adds another year with class A-0, giving a count of 4: the placeholder plus three
        // classes.
        kelas("A-0")
        awaitUntil { act.spinner().count == 4 }
        // tenang runs first because the check is that the selection did not move.
        tenang()
        assertEquals("X-B" to listOf("Anton"), act.spinner().selectedItem to act.tampil())

        // The placeholder empties the list, and later writes to the old class don't refill it.
        act.spinner().setSelection(0)
        act.lihat()
        // Bayu goes into the class that was selected before the placeholder.
        siswa(b, "Bayu")
        tenang()
        assertEquals(emptyList<String>(), act.tampil())
    }

    @Test
    fun qrDialogShowsTheStudentsCodeThenSharesAndSavesIt() {
        val (a) = kelas("X-A")
        // Reads the stored code for each student so it can be compared with the decoded images.
        val (qr, qrCitra) = listOf("Budi Santoso", "Citra").map { io { repo.findById(siswa(a, it))!!.qrCode } }
        val act = buka()
        act.lihat("Budi Santoso", "Citra")
        val dialog = act.tap("Budi Santoso", R.id.imgQrCodeSiswa)
        // The dialog's message is the name, and its view is an ImageView holding the QR bitmap.
        assertEquals("Budi Santoso", shadowOf(dialog).message)
        val bmp = ((shadowOf(dialog).view as ImageView).drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        assertEquals(qr, kode(bmp.width, bmp.height, px))

        // The neutral button shares through a chooser. Its inner ACTION_SEND carries a
        // FileProvider Uri whose file name has the space turned into "_".
        dialog.tekan(BUTTON_NEUTRAL)
        val pilih = shadowOf(act).nextStartedActivity
        val kirim = pilih.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_CHOOSER, Intent.ACTION_SEND, "image/png"), listOf(pilih.action, kirim.action, kirim.type))
        assertEquals(Uri.parse("content://com.obmeria.absensipintarqrcode.fileprovider/qr_images/QR_Budi_Santoso.png"),
            kirim.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))

        dialog.tekan(BUTTON_POSITIVE)
        assertEquals("QR Code berhasil disimpan ke galeri", toast())
        // The reset makes sure the next toast comes from the second save and not from the first.
        ShadowToast.reset()
        act.tap("Citra", R.id.imgQrCodeSiswa).tekan(BUTTON_POSITIVE)
        assertEquals("QR Code berhasil disimpan ke galeri", toast())
        val simpan = entri(galeri)
        // Entries come back in insertion order. A pending flag of "0" means each entry was
        // completed.
        assertEquals(listOf("QR_Budi_Santoso.png", "QR_Citra.png").map { listOf(it, "Pictures/Absensi Pintar", "image/png", "0") },
            simpan.values.toList())
        // The saved PNGs are decoded with ImageIO and must hold each student's own code.
        assertEquals(listOf(qr, qrCitra), simpan.keys.map { uri ->
            ImageIO.read(isi(uri).inputStream()).run { kode(width, height, getRGB(0, 0, width, height, null, 0, width)) }
        })
    }

    @Test
    fun failedQrSaveLeavesNoEntryAndAnUnencodableCodeOnlyToasts() {
        val (a) = kelas("X-A")
        siswa(a, "Siti/Nur'aini")
        // The insert goes straight through the DAO with a 5000-character code, too long for any QR
        // symbol.
        io { db.siswaDao().insert(SiswaEntity(idKelas = a, namaSiswa = "Zaki", qrCode = "z".repeat(5000))) }
        val act = buka()
        act.lihat("Siti/Nur'aini", "Zaki")

        // The first gallery insert becomes entry 1 and receives the failing stream.
        val uri = penuh(galeri, 1)
        val dialog = act.tap("Siti/Nur'aini", R.id.imgQrCodeSiswa)
        dialog.tekan(BUTTON_POSITIVE)
        assertEquals("Gagal menyimpan QR Code", toast())
        val resolver = shadowOf(app.contentResolver)
        // There is exactly one insert, and both "/" and "'" in the name became "_".
        assertEquals("QR_Siti_Nur_aini.png", resolver.insertStatements.single().contentValues.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        // The half-written entry is deleted, so the gallery ends empty.
        assertEquals(listOf(uri), resolver.deletedUris)
        assertEquals(emptyMap<Uri, List<String?>>(), entri(galeri))

        // A code too long for a QR symbol: the row shows no image and a tap only toasts.
        assertNull((act.di("Zaki", R.id.imgQrCodeSiswa) as ImageView).drawable)
        // The same dialog object comes back, which proves the tap opened no new dialog.
        assertSame(dialog, act.tap("Zaki", R.id.imgQrCodeSiswa))
        assertEquals("Gagal membuat QR Code", toast())
    }

    /**
     * The PDF is written asynchronously, so this waits for the result dialog's title before
     * returning it.
     */
    private fun AlertDialog.buatPdf(): AlertDialog {
        getButton(BUTTON_POSITIVE).performClick()
        awaitUntil { shadowOf(dlg()).title == "PDF Berhasil Dibuat" }
        return dlg().also { ShadowLooper.idleMainLooper() }
    }
    /** The Uri and text of the latest PDF written under Download. */
    private fun pdfTerakhir() = entri(unduhan).entries.last().let { it.key to isi(it.key).toString(Charsets.ISO_8859_1) }
    private fun AlertDialog.jumlah() = findViewById<TextView>(R.id.tvJumlahCetakQr).text.toString()
    private val unduhan = MediaStore.Downloads.EXTERNAL_CONTENT_URI

    @Test
    fun classQrPdfIsWrittenThenSharedAndOpened() {
        val (a) = kelas("X-A")
        siswa(a, "Andi", "1001"); siswa(a, "Budi"); siswa(a, "Citra", "1003")
        val act = buka()
        act.lihat("Andi", "Budi", "Citra")
        val cetak = act.klik(R.id.btnCetakQr)
        val hasil = cetak.buatPdf()
        assertFalse(cetak.isShowing)
        // The result message starts with the file name, which contains the class name.
        assertTrue(shadowOf(hasil).message.startsWith("QR_Siswa_X-A_"))
        val (uri, pdf) = pdfTerakhir()
        val (nama, folder, jenis, pending) = entri(unduhan).getValue(uri)
        assertTrue(shadowOf(hasil).message.startsWith(nama!!))
        assertEquals(listOf("Download/Absensi Pintar", "application/pdf", "0"), listOf(folder, jenis, pending))
        // A student with no NIS is printed as "NIS: -".
        for (t in listOf("(X-A)", "(Andi)", "(NIS: 1001)", "(Budi)", "(NIS: -)", "(Citra)", "(NIS: 1003)")) assertTrue(t, t in pdf)

        // Sharing wraps an ACTION_SEND for the same Downloads Uri in a chooser. The positive
        // button opens it with ACTION_VIEW.
        hasil.tekan(BUTTON_NEUTRAL)
        val kirim = shadowOf(act).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(listOf(Intent.ACTION_SEND, "application/pdf", uri),
            listOf(kirim.action, kirim.type, kirim.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)))
        hasil.tekan(BUTTON_POSITIVE)
        val lihat = shadowOf(act).nextStartedActivity
        assertEquals(listOf(Intent.ACTION_VIEW, uri, "application/pdf"), listOf(lihat.action, lihat.data, lihat.type))
    }

    @Test
    fun qrPdfHonoursTogglesChosenClassAndPaging() {
        val (a, b) = kelas("X-A", "X-B")
        (1..7).forEach { siswa(a, "A$it", "10$it") }
        siswa(b, "Bayu", "2001")
        val act = buka()
        // Three entries means the placeholder plus both classes.
        awaitUntil { act.spinner().count == 3 } // the classes have loaded
        act.spinner().setSelection(2)
        act.lihat("Bayu")

        // The dialog starts on the listed class; NIS off.
        val cetakB = act.klik(R.id.btnCetakQr)
        assertEquals("X-B", cetakB.findViewById<Spinner>(R.id.spinnerCetakKelas).selectedItem)
        // The student count updates asynchronously, so it is read only after tenang.
        tenang()
        val jumlahB = cetakB.jumlah()
        cetakB.findViewById<CheckBox>(R.id.checkTampilkanNis).isChecked = false
        cetakB.buatPdf().dismiss()
        // "/Count 1" is the PDF's page count, so one student gives one page. Unchecking the NIS
        // box drops every "NIS:" label.
        assertTrue(pdfTerakhir().second.let { "(Bayu)" in it && "/Count 1" in it && "NIS:" !in it })

        // Seven cards take two pages; names off.
        val cetakA = act.klik(R.id.btnCetakQr)
        // The print spinner has no placeholder, so position 0 here is X-A.
        cetakA.findViewById<Spinner>(R.id.spinnerCetakKelas).setSelection(0)
        tenang()
        val jumlahA = cetakA.jumlah()
        cetakA.findViewById<CheckBox>(R.id.checkTampilkanNama).isChecked = false
        cetakA.buatPdf()
        val teksA = pdfTerakhir().second
        // Seven cards need two pages. With names off, "(A1)" is missing, while every NIS is
        // printed and X-B's Bayu is absent.
        assertTrue((1..7).all { "(NIS: 10$it)" in teksA } && "/Count 2" in teksA && "(A1)" !in teksA && "Bayu" !in teksA)
        // Each count was read before its PDF was generated.
        assertEquals(listOf("1 siswa", "7 siswa"), listOf(jumlahB, jumlahA))
    }

    @Test
    fun qrPdfFailuresKeepTheDialogOpenForARetry() {
        val (a) = kelas("X-A")
        val act = buka()
        awaitUntil { act.spinner().selectedItem == "X-A" }
        val cetak = act.klik(R.id.btnCetakQr)
        val buat = cetak.getButton(BUTTON_POSITIVE)
        buat.performClick()
        // A class with no students only toasts. The dialog stays open and its button is restored.
        toast("Tidak ada siswa pada kelas ini")
        assertTrue(cetak.isShowing && buat.isEnabled && buat.text == "Buat PDF")

        siswa(a, "Andi")
        // The first Downloads insert becomes entry 1, whose stream fails.
        val uri = penuh(unduhan, 1)
        buat.performClick()
        toast("Gagal membuat PDF")
        // The failed entry is deleted, and the button is enabled again for a retry.
        assertEquals(listOf(uri), shadowOf(app.contentResolver).deletedUris)
        assertTrue(cetak.isShowing && buat.isEnabled && buat.text == "Buat PDF")
        // The retry writes to a new entry with a normal stream, so it succeeds.
        cetak.buatPdf()
        assertTrue("(Andi)" in pdfTerakhir().second)
    }
}
