/*
 * Shows the students of one class at a time, lets the user add, edit and delete them through
 * dialogs, shows each student's QR code, and builds a PDF of QR codes for a whole class.
 * observeKelas collects the class list into daftarKelas and the top spinner. A spinner choice or a
 * search keystroke sets idKelas and calls tampilkanSiswa, which cancels the previous siswaJob and
 * collects a new student flow into the adapter. idKelas, keywordPencarian, daftarKelas and
 * siswaJob are shared by these paths. onCreate must set spinnerKelas and the adapter before
 * observeKelas starts, because its collector uses both.
 */
package com.obmeria.absensipintarqrcode.ui.siswa

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.helper.QrBatchPdfHelper
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.entity.KelasEntity
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class SiswaActivity : AppCompatActivity() {

    /**
     * The view model is created lazily on first access, with the factory built by
     * createViewModelFactory.
     */
    private val viewModel: SiswaViewModel by viewModels {
        createViewModelFactory()
    }

    private lateinit var spinnerKelas: Spinner
    private lateinit var adapter: SiswaAdapter
    /**
     * -1 means no class is chosen; while it holds -1, typing a search keyword starts no query.
     */
    private var idKelas: Long = -1
    /**
     * The single running student-list collection; each tampilkanSiswa call cancels it before
     * starting the next, so two classes never feed the list at once.
     */
    private var siswaJob: Job? = null
    /**
     * Trimmed search text, where "" means no filter; tampilkanSiswa reads it only when it launches
     * a new collection.
     */
    private var keywordPencarian: String = ""
    /**
     * Latest class list from observeKelas. In the main spinner and the add/edit dialogs, position
     * p maps to daftarKelas[p - 1] because of the "Pilih Kelas" placeholder at 0. In the print
     * dialog, which has no placeholder, position p maps to daftarKelas[p].
     */
    private var daftarKelas: List<KelasEntity> = emptyList()

    /**
     * Builds a SiswaRepository over the database's siswaDao and wraps it in SiswaViewModelFactory
     * for the viewModels delegate.
     */
    private fun createViewModelFactory(): ViewModelProvider.Factory {
        val database = DatabaseProvider.getDatabase(applicationContext)

        val repository = SiswaRepository(
            dao = database.siswaDao()
        )

        return SiswaViewModelFactory(repository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_siswa)

        spinnerKelas = findViewById(R.id.spinnerKelas)

        // setupRecyclerView runs before observeKelas because the class collector calls
        // adapter.submitList, and the lateinit adapter would throw if it were not yet set.
        setupRecyclerView()
        setupButtons()
        observeKelas()
        setupPencarian()
    }

    private fun setupRecyclerView() {
        // Each row action passes its SiswaEntity to the matching dialog or QR method of this
        // activity.
        adapter = SiswaAdapter(
            onEdit = { siswa -> tampilkanDialogEdit(siswa) },
            onDelete = { siswa -> konfirmasiHapus(siswa) },
            onQrClick = { siswa -> tampilkanMenuQr(siswa) }
        )

        findViewById<RecyclerView>(R.id.rvSiswa).apply {
            layoutManager = LinearLayoutManager(this@SiswaActivity)
            adapter = this@SiswaActivity.adapter
        }
    }

    private fun setupPencarian() {

        val etCariSiswa = findViewById<EditText>(
            R.id.etCariSiswa
        )

        etCariSiswa.addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    // A null CharSequence becomes "", and surrounding spaces are removed, so "
                    // ani " is searched as "ani".
                    keywordPencarian = s
                        ?.toString()
                        ?.trim()
                        .orEmpty()

                    // With no class chosen, the keyword is only stored; it takes effect the next
                    // time a class is selected and tampilkanSiswa runs.
                    if (idKelas != -1L) {

                        tampilkanSiswa(
                            idKelas
                        )
                    }
                }

                override fun afterTextChanged(
                    s: Editable?
                ) {

                }
            }
        )
    }

    private fun setupButtons() {
        findViewById<ImageButton>(R.id.btnBackSiswa).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabTambahSiswa).setOnClickListener {
            tampilkanDialogTambah()
        }

        findViewById<MaterialButton>(R.id.btnCetakQr).setOnClickListener {
            tampilkanDialogCetakQr()
        }
    }

    /**
     * Uses its own KelasRepository rather than the view model, then wires the top spinner's
     * selection listener.
     */
    private fun observeKelas() {
        val database = DatabaseProvider.getDatabase(applicationContext)

        val kelasRepository = KelasRepository(
            kelasDao = database.kelasDao(),
            tahunAjaranDao = database.tahunAjaranDao()
        )

        lifecycleScope.launch {
            // Each new class list rebuilds the spinner adapter from scratch and re-selects the
            // remembered class.
            kelasRepository.getAll().collectLatest { daftar ->
                daftarKelas = daftar

                // With no classes there is nothing to pick, so the spinner shows a single label,
                // the student collection is stopped and the list, empty state and count are reset.
                if (daftar.isEmpty()) {
                    spinnerKelas.adapter = ArrayAdapter(
                        this@SiswaActivity,
                        android.R.layout.simple_spinner_item,
                        listOf("Belum ada kelas")
                    )

                    idKelas = -1
                    // Stops the old class's flow so a later emission cannot refill the list that
                    // was just cleared.
                    siswaJob?.cancel()
                    adapter.submitList(emptyList())
                    updateEmptyState(true)
                    findViewById<TextView>(R.id.tvJumlahSiswa).text = "0 siswa"
                    return@collectLatest
                }

                // The placeholder sits at index 0, so the class at daftar index i shows at spinner
                // position i + 1.
                val items = mutableListOf("Pilih Kelas")
                items.addAll(daftar.map { it.namaKelas })

                val spinnerAdapter = ArrayAdapter(
                    this@SiswaActivity,
                    android.R.layout.simple_spinner_item,
                    items
                )

                spinnerAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
                )

                spinnerKelas.adapter = spinnerAdapter

                // Example: with class ids [5, 9, 12] and idKelas 9, selectedIndex is 1 and
                // position 2 is selected. If idKelas is -1 or no longer present, position 1 (the
                // first real class) is selected instead.
                val selectedIndex = daftar.indexOfFirst { it.id == idKelas }
                spinnerKelas.setSelection(
                    if (selectedIndex >= 0) selectedIndex + 1 else 1
                )

                // Keeps idKelas in step with the fallback selection of position 1 above.
                if (idKelas == -1L || selectedIndex < 0) {
                    idKelas = daftar.first().id
                }

                // The spinner listener may also fire for this selection. A second tampilkanSiswa
                // call only cancels and restarts the same collection, so the list ends up the
                // same.
                tampilkanSiswa(idKelas)
            }
        }

        // This also fires when the user picks the placeholder, which clears the list instead of
        // querying.
        spinnerKelas.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Position 0 is the "Pilih Kelas" placeholder
                if (position > 0 && position - 1 < daftarKelas.size) {
                    // Example: position 3 reads daftarKelas[2]. The bounds check above guards
                    // against a position left over from a longer class list.
                    val kelas = daftarKelas[position - 1]
                    idKelas = kelas.id
                    tampilkanSiswa(kelas.id)
                } else {
                    // Picking the placeholder deselects the class and empties the screen without
                    // running any query.
                    idKelas = -1

                    siswaJob?.cancel()
                    adapter.submitList(emptyList())
                    updateEmptyState(true)
                    findViewById<TextView>(R.id.tvJumlahSiswa).text = "0 siswa"
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // Only resets the id; the list on screen stays until another selection happens.
                idKelas = -1
            }
        }
    }

    /**
     * Renders siswa.qrCode as an 800-pixel bitmap and shows it in a dialog. Any exception from
     * generation or dialog setup ends in a "Gagal membuat QR Code" toast.
     */
    private fun tampilkanMenuQr(siswa: SiswaEntity) {
        try {
            val bitmap = QrCodeGenerator.generate(
                content = siswa.qrCode,
                size = 800
            )

            val imageView = ImageView(this).apply {
                setImageBitmap(bitmap)
                setPadding(40, 20, 40, 20)
                adjustViewBounds = true
            }

            // The buttons are given null listeners and are rewired in the show listener.
            // AlertDialog dismisses on its own button listeners, while a listener set directly on
            // the button keeps the dialog open after Share or Download.
            val dialog = AlertDialog.Builder(this)
                .setTitle("QR Code Siswa")
                .setMessage(siswa.namaSiswa)
                .setView(imageView)
                .setNegativeButton("Tutup", null)
                .setNeutralButton("Share", null)
                .setPositiveButton("Download", null)
                .create()

            dialog.setOnShowListener {
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener {
                    QrCodeFileHelper.share(this, bitmap, siswa.namaSiswa)
                }

                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                    // downloadToGallery returns true on success, which selects the toast text.
                    val success = QrCodeFileHelper.downloadToGallery(this, bitmap, siswa.namaSiswa)
                    Toast.makeText(
                        this,
                        if (success) "QR Code berhasil disimpan ke galeri" else "Gagal menyimpan QR Code",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            dialog.show()

        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Gagal membuat QR Code", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Chooses the query by keywordPencarian at launch time: a blank keyword lists the whole class,
     * anything else searches within it. A later keyword change needs another call, which the text
     * watcher makes.
     */
    private fun tampilkanSiswa(idKelas: Long) {
        siswaJob?.cancel()

        siswaJob = lifecycleScope.launch {
            val siswaFlow =
                if (keywordPencarian.isBlank()) {
                    viewModel.getSiswaByKelas(idKelas)
                } else {
                    viewModel.searchSiswa(idKelas, keywordPencarian)
                }

            // Each emission replaces the adapter list, updates the "N siswa" count and toggles
            // between the empty-state view and the RecyclerView.
            siswaFlow.collectLatest { daftarSiswa ->
                adapter.submitList(daftarSiswa)
                findViewById<TextView>(R.id.tvJumlahSiswa).text = "${daftarSiswa.size} siswa"
                val emptyState = findViewById<View>(R.id.emptyStateSiswa)
                val rvSiswa = findViewById<RecyclerView>(R.id.rvSiswa)

                if (daftarSiswa.isEmpty()) {
                    emptyState.visibility = View.VISIBLE
                    rvSiswa.visibility = View.GONE
                } else {
                    emptyState.visibility = View.GONE
                    rvSiswa.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Used on the paths that clear the list without a flow emission, where tampilkanSiswa's own
     * visibility toggle does not run.
     */
    private fun updateEmptyState(isEmpty: Boolean) {
        val emptyState = findViewById<View>(R.id.emptyStateSiswa)
        val rvSiswa = findViewById<RecyclerView>(R.id.rvSiswa)

        if (isEmpty) {
            emptyState.visibility = View.VISIBLE
            rvSiswa.visibility = View.GONE
        } else {
            emptyState.visibility = View.GONE
            rvSiswa.visibility = View.VISIBLE
        }
    }

    /**
     * The dialog's class spinner is built from daftarKelas as it is when the dialog opens, so
     * classes added later appear only when the dialog is opened again.
     */
    private fun tampilkanDialogTambah() {
        val dialogView: View = LayoutInflater.from(this)
            .inflate(R.layout.dialog_tambah_siswa, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        val etNama: EditText = dialogView.findViewById(R.id.etNamaSiswa)
        val etNis: EditText = dialogView.findViewById(R.id.etNisSiswa)
        val etNisn: EditText = dialogView.findViewById(R.id.etNisnSiswa)
        val spinnerKelasSiswa: Spinner = dialogView.findViewById(R.id.spinnerKelasSiswa)

        val items = mutableListOf("Pilih Kelas")
        items.addAll(daftarKelas.map { it.namaKelas })

        val kelasAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            items
        )

        kelasAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        spinnerKelasSiswa.adapter = kelasAdapter
        // Starting on the placeholder makes the user choose a class; kelasDipilih stays -1 until
        // they do.
        spinnerKelasSiswa.setSelection(0)

        var kelasDipilih: Long = -1

        spinnerKelasSiswa.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Same placeholder offset as the main spinner; the placeholder or an out-of-range
                // position gives -1, which blocks saving.
                kelasDipilih = if (position > 0 && position - 1 < daftarKelas.size) {
                    daftarKelas[position - 1].id
                } else {
                    -1
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                kelasDipilih = -1
            }
        }

        dialogView.findViewById<MaterialButton>(R.id.btnBatalSiswa).setOnClickListener {
            dialog.dismiss()
        }

        dialogView.findViewById<MaterialButton>(R.id.btnSimpanSiswa).setOnClickListener {
            val namaSiswa = etNama.text.toString().trim()
            // A blank NIS or NISN is stored as null, not as an empty string.
            val nis = etNis.text.toString().trim().ifEmpty { null }
            val nisn = etNisn.text.toString().trim().ifEmpty { null }

            if (namaSiswa.isEmpty()) {
                etNama.error = "Nama siswa wajib diisi"
                etNama.requestFocus()
                return@setOnClickListener
            }

            if (kelasDipilih == -1L) {
                Toast.makeText(this, "Silakan pilih kelas siswa", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // runOnUiThread lets the callback touch views and show toasts whichever thread invokes
            // it.
            viewModel.tambahSiswa(
                idKelas = kelasDipilih,
                nis = nis,
                nisn = nisn,
                namaSiswa = namaSiswa
            ) { berhasil, pesan ->
                runOnUiThread {
                    Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()

                    if (berhasil) {
                        dialog.dismiss()
                        // After a successful save, the main screen moves to the student's class.
                        // setSelection reaches tampilkanSiswa through the spinner listener, and a
                        // class missing from daftarKelas is queried directly instead.
                        idKelas = kelasDipilih
                        val selectedIndex = daftarKelas.indexOfFirst { it.id == kelasDipilih }
                        if (selectedIndex >= 0) {
                            spinnerKelas.setSelection(selectedIndex + 1)
                        } else {
                            tampilkanSiswa(kelasDipilih)
                        }
                    }
                }
            }
        }

        dialog.show()
    }

    /**
     * Reuses the add-student layout, pre-filled from the entity; a null NIS or NISN is shown as an
     * empty field.
     */
    private fun tampilkanDialogEdit(siswa: SiswaEntity) {
        val dialogView = LayoutInflater.from(this)
            .inflate(R.layout.dialog_tambah_siswa, null)

        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .create()

        val etNama = dialogView.findViewById<EditText>(R.id.etNamaSiswa)
        val etNis = dialogView.findViewById<EditText>(R.id.etNisSiswa)
        val etNisn = dialogView.findViewById<EditText>(R.id.etNisnSiswa)
        val spinnerKelasSiswa = dialogView.findViewById<Spinner>(R.id.spinnerKelasSiswa)

        val btnSimpan = dialogView.findViewById<MaterialButton>(R.id.btnSimpanSiswa)
        val btnBatal = dialogView.findViewById<MaterialButton>(R.id.btnBatalSiswa)

        etNama.setText(siswa.namaSiswa)
        etNis.setText(siswa.nis ?: "")
        etNisn.setText(siswa.nisn ?: "")

        val items = mutableListOf("Pilih Kelas")
        items.addAll(daftarKelas.map { it.namaKelas })

        val kelasAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            items
        )

        kelasAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        spinnerKelasSiswa.adapter = kelasAdapter

        val selectedIndex = daftarKelas.indexOfFirst { it.id == siswa.idKelas }
        // A class not found in daftarKelas falls back to the placeholder, position 0.
        spinnerKelasSiswa.setSelection(if (selectedIndex >= 0) selectedIndex + 1 else 0)

        // Starts at the student's current class and is overwritten whenever the listener reports a
        // position. The placeholder gives -1, which blocks saving.
        var kelasDipilih: Long = siswa.idKelas

        spinnerKelasSiswa.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                kelasDipilih = if (position > 0 && position - 1 < daftarKelas.size) {
                    daftarKelas[position - 1].id
                } else {
                    -1
                }
            }

            // Left empty, so kelasDipilih keeps its last value.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        btnBatal.setOnClickListener {
            dialog.dismiss()
        }

        btnSimpan.setOnClickListener {
            val namaSiswa = etNama.text.toString().trim()
            val nis = etNis.text.toString().trim().ifEmpty { null }
            val nisn = etNisn.text.toString().trim().ifEmpty { null }

            if (namaSiswa.isEmpty()) {
                etNama.error = "Nama siswa wajib diisi"
                etNama.requestFocus()
                return@setOnClickListener
            }

            if (kelasDipilih == -1L) {
                Toast.makeText(this, "Silakan pilih kelas siswa", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // copy changes only these four fields and keeps the id and every other field of the
            // entity unchanged.
            val siswaTerbaru = siswa.copy(
                idKelas = kelasDipilih,
                nis = nis,
                nisn = nisn,
                namaSiswa = namaSiswa
            )

            viewModel.updateSiswa(siswaTerbaru) { berhasil, pesan ->
                runOnUiThread {
                    Toast.makeText(this, pesan, Toast.LENGTH_SHORT).show()
                    if (berhasil) {
                        dialog.dismiss()
                        // Same follow-up as in the add dialog: switch the main list to the class
                        // the student was saved into.
                        idKelas = kelasDipilih
                        val selectedIndex = daftarKelas.indexOfFirst { it.id == kelasDipilih }
                        if (selectedIndex >= 0) {
                            spinnerKelas.setSelection(selectedIndex + 1)
                        } else {
                            tampilkanSiswa(kelasDipilih)
                        }
                    }
                }
            }
        }

        dialog.show()
    }

    /**
     * Builds the class chooser for QR PDF printing; with no classes it only shows a toast and
     * returns.
     */
    private fun tampilkanDialogCetakQr() {
        if (daftarKelas.isEmpty()) {
            Toast.makeText(
                this,
                "Belum ada kelas",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        val dialogView = LayoutInflater.from(this)
            .inflate(
                R.layout.dialog_cetak_qr,
                null
            )

        val spinnerCetakKelas =
            dialogView.findViewById<Spinner>(
                R.id.spinnerCetakKelas
            )

        val tvJumlahCetakQr =
            dialogView.findViewById<TextView>(
                R.id.tvJumlahCetakQr
            )

        val checkTampilkanNama =
            dialogView.findViewById<CheckBox>(
                R.id.checkTampilkanNama
            )

        val checkTampilkanNis =
            dialogView.findViewById<CheckBox>(
                R.id.checkTampilkanNis
            )

        // No placeholder here, so the spinner position equals the daftarKelas index.
        val namaKelas =
            daftarKelas.map {
                it.namaKelas
            }

        val adapterKelas = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item,
            namaKelas
        )

        adapterKelas.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )

        spinnerCetakKelas.adapter = adapterKelas

        // Defaults to the class shown on the main screen if it still exists, else the first class.
        // Example: idKelas 9 in [5, 9, 12] selects index 1, and idKelas -1 selects id 5 at index
        // 0. The variable is changed later by the listener and read by updateJumlahSiswa and the
        // PDF button.
        var idKelasTerpilih = if (idKelas != -1L && daftarKelas.any { it.id == idKelas }) {
            idKelas
        } else {
            daftarKelas.first().id
        }
        val indexKelas = daftarKelas.indexOfFirst { it.id == idKelasTerpilih }

        spinnerCetakKelas.setSelection(
            if (indexKelas >= 0) indexKelas else 0
        )

        // Each call reads a single snapshot, so the count does not follow later changes to the
        // class.
        fun updateJumlahSiswa() {
            // Runs a one-time read in lifecycleScope; a failed read replaces the count with an
            // error text.
            lifecycleScope.launch {
                try {
                    val siswa = viewModel
                        .getSiswaByKelasOnce(
                            idKelasTerpilih
                        )

                    tvJumlahCetakQr.text =
                        "${siswa.size} siswa"

                } catch (_: Exception) {
                    tvJumlahCetakQr.text =
                        "Gagal membaca jumlah siswa"
                }
            }
        }

        // Fills the count at once for the default class, before the spinner reports any selection.
        updateJumlahSiswa()

        spinnerCetakKelas.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Maps the position straight to daftarKelas, then refreshes the count for that
                    // class.
                    if (position >= 0 && position < daftarKelas.size) {
                        idKelasTerpilih = daftarKelas[position].id
                        updateJumlahSiswa()
                    }
                }

                override fun onNothingSelected(
                    parent: AdapterView<*>?
                ) {}
            }

        // The positive button gets a null listener and is rewired in the show listener, so a
        // failed PDF attempt leaves the dialog open for another try.
        val dialog = AlertDialog.Builder(this)
            .setTitle("Cetak QR Code Siswa")
            .setView(dialogView)
            .setNegativeButton("Batal", null)
            .setPositiveButton("Buat PDF", null)
            .create()

        dialog.setOnShowListener {

            val btnBuat =
                dialog.getButton(
                    AlertDialog.BUTTON_POSITIVE
                )

            btnBuat.setOnClickListener {

                // Disabling the button stops repeated taps from starting several PDF jobs; every
                // failure path below enables it again and restores its text.
                btnBuat.isEnabled = false
                btnBuat.text = "Membuat..."

                lifecycleScope.launch {
                    try {
                        // The class is looked up again at click time, because daftarKelas may have
                        // been replaced while the dialog was open.
                        val kelasTerpilih =
                            daftarKelas.firstOrNull {
                                it.id == idKelasTerpilih
                            }

                        if (kelasTerpilih == null) {
                            Toast.makeText(
                                this@SiswaActivity,
                                "Kelas tidak ditemukan",
                                Toast.LENGTH_SHORT
                            ).show()

                            btnBuat.isEnabled = true
                            btnBuat.text = "Buat PDF"

                            return@launch
                        }

                        // Reads the students again instead of reusing the count shown in the
                        // dialog, so the PDF matches the data at click time.
                        val daftarSiswa =
                            viewModel
                                .getSiswaByKelasOnce(
                                    idKelasTerpilih
                                )

                        if (daftarSiswa.isEmpty()) {
                            Toast.makeText(
                                this@SiswaActivity,
                                "Tidak ada siswa pada kelas ini",
                                Toast.LENGTH_SHORT
                            ).show()

                            btnBuat.isEnabled = true
                            btnBuat.text = "Buat PDF"

                            return@launch
                        }

                        // The two check boxes choose whether names and NIS appear in the PDF. A
                        // null result means the helper could not create it, and a non-null result
                        // carries the uri and displayName used below.
                        val result =
                            QrBatchPdfHelper.createPdf(
                                context = this@SiswaActivity,
                                siswaList = daftarSiswa,
                                namaKelas =
                                    kelasTerpilih.namaKelas,

                                tampilkanNama =
                                    checkTampilkanNama
                                        .isChecked,

                                tampilkanNis =
                                    checkTampilkanNis
                                        .isChecked
                            )

                        if (result == null) {
                            Toast.makeText(
                                this@SiswaActivity,
                                "Gagal membuat PDF",
                                Toast.LENGTH_SHORT
                            ).show()

                            btnBuat.isEnabled = true
                            btnBuat.text = "Buat PDF"

                            return@launch
                        }

                        // The print dialog is closed only on success, before the result dialog
                        // with share and open actions appears.
                        dialog.dismiss()

                        AlertDialog.Builder(
                            this@SiswaActivity
                        )
                            .setTitle(
                                "PDF Berhasil Dibuat"
                            )
                            .setMessage(
                                "${result.displayName}\n\nPDF tersimpan dan siap digunakan."
                            )
                            .setNegativeButton(
                                "Tutup",
                                null
                            )
                            .setNeutralButton(
                                "Bagikan"
                            ) { _, _ ->
                                sharePdf(
                                    result.uri
                                )
                            }
                            .setPositiveButton(
                                "Buka PDF"
                            ) { _, _ ->
                                openPdf(
                                    result.uri
                                )
                            }
                            .show()

                    } catch (e: Exception) {
                        // Any exception while reading or building the PDF is reported with its
                        // message, and the button is restored so the user can retry.
                        e.printStackTrace()

                        Toast.makeText(
                            this@SiswaActivity,
                            "Gagal membuat PDF: ${e.message}",
                            Toast.LENGTH_LONG
                        ).show()

                        btnBuat.isEnabled = true
                        btnBuat.text = "Buat PDF"
                    }
                }
            }
        }

        dialog.show()
    }

    /**
     * Sends the PDF through a chooser as an EXTRA_STREAM attachment.
     * FLAG_GRANT_READ_URI_PERMISSION lets the receiving app read the content uri, and any
     * exception ends in a toast.
     */
    private fun sharePdf(
        uri: Uri
    ) {

        try {

            val intent =
                Intent(
                    Intent.ACTION_SEND
                )

            intent.type =
                "application/pdf"

            intent.putExtra(
                Intent.EXTRA_STREAM,
                uri
            )

            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            startActivity(
                Intent.createChooser(
                    intent,
                    "Bagikan PDF"
                )
            )

        } catch (_: Exception) {
            Toast.makeText(
                this,
                "Gagal membagikan PDF",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Opens the PDF with ACTION_VIEW and a read grant on the uri. When no app can handle it,
     * startActivity throws and the catch shows "Tidak ada aplikasi untuk membuka PDF".
     */
    private fun openPdf(
        uri: Uri
    ) {

        try {

            val intent =
                Intent(
                    Intent.ACTION_VIEW
                )

            intent.setDataAndType(
                uri,
                "application/pdf"
            )

            intent.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
            )

            startActivity(intent)

        } catch (_: Exception) {
            Toast.makeText(
                this,
                "Tidak ada aplikasi untuk membuka PDF",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Asks for confirmation first. hapusSiswa takes no callback, so the toast appears as soon as
     * the call is made, and the list on screen changes only through an emission of the collected
     * student flow.
     */
    private fun konfirmasiHapus(siswa: SiswaEntity) {
        AlertDialog.Builder(this)
            .setTitle("Hapus Siswa?")
            .setMessage("Apakah Anda yakin ingin menghapus ${siswa.namaSiswa}?")
            .setNegativeButton("Batal", null)
            .setPositiveButton("Hapus") { _, _ ->
                viewModel.hapusSiswa(siswa.id)
                Toast.makeText(this, "Siswa dihapus", Toast.LENGTH_SHORT).show()
            }
            .show()
    }
}
