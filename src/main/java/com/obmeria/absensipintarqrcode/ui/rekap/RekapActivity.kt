/*
 * Shows the list of meeting recaps and narrows it on the device by class, subject, status and a
 * search word, without going back to the database for each change. The full list from the
 * ViewModel is kept in semuaData. Every spinner change, text change or new emission runs
 * terapkanFilter, which rebuilds the visible list from semuaData and switches between the
 * RecyclerView and the empty-state view. The class and subject spinner choices are collected
 * straight from their repositories and rebuilt on each emission, and the chosen filter is kept
 * when its name still exists. The summary counters are collected as separate flows and written
 * straight into their TextViews.
 */
package com.obmeria.absensipintarqrcode.ui.rekap

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.obmeria.absensipintarqrcode.MainActivity
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.local.entity.RekapPertemuanItem
import com.obmeria.absensipintarqrcode.data.repository.KehadiranRepository
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.PertemuanRepository
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class RekapActivity : AppCompatActivity() {

    private lateinit var rvRekap: RecyclerView
    private lateinit var emptyState: View

    private lateinit var tvTotalPertemuan: TextView
    private lateinit var tvTotalHadir: TextView
    private lateinit var tvTotalBelum: TextView

    private lateinit var spinnerKelas: Spinner
    private lateinit var spinnerMapel: Spinner
    private lateinit var spinnerStatus: Spinner

    private lateinit var etCari: TextInputEditText

    private lateinit var adapter: RekapAdapter
    private lateinit var adapterKelas: ArrayAdapter<String>
    private lateinit var adapterMapel: ArrayAdapter<String>
    private lateinit var adapterStatus: ArrayAdapter<String>

    /**
     * The factory runs lazily on first access to viewModel, which is setupViewModel here. Its
     * repositories wrap DAOs from the database object returned by DatabaseProvider.
     */
    private val viewModel: RekapViewModel by viewModels {
        val db = DatabaseProvider.getDatabase(applicationContext)

        RekapViewModel.Factory(
            kehadiranRepository = KehadiranRepository(
                db.kehadiranDao()
            ),
            pertemuanRepository = PertemuanRepository(
                db.pertemuanDao()
            )
        )
    }

    /**
     * The last unfiltered list from the ViewModel. terapkanFilter always starts again from here,
     * so loosening a filter brings rows back without a new query.
     */
    private var semuaData: List<RekapPertemuanItem> = emptyList()

    /**
     * Each filter holds the exact label chosen in its spinner. The "Semua ..." strings mean no
     * filter and are compared by text in terapkanFilter, setupSpinner and observeMasterFilter, so
     * all of them must keep the same spelling.
     */
    private var filterKelas = "Semua Kelas"
    private var filterMapel = "Semua Mapel"
    private var filterStatus = "Semua Status"

    /**
     * Search text, already trimmed; empty means no keyword filter.
     */
    private var keyword = ""

    /**
     * Backing lists passed to the ArrayAdapters. They are changed in place and followed by
     * notifyDataSetChanged, so a new list must not be assigned to these fields. Index 0 is always
     * the "Semua ..." entry.
     */
    private val daftarKelas = mutableListOf<String>()
    private val daftarMapel = mutableListOf<String>()
    /**
     * Fixed status choices; the two real values must equal statusPertemuan exactly, because
     * terapkanFilter compares them with ==.
     */
    private val daftarStatus = mutableListOf(
        "Semua Status",
        "BERLANGSUNG",
        "SELESAI"
    )

    /**
     * The order matters. Views and adapters are lateinit, so initView, setupRecycler and
     * setupSpinner must run before any collector in setupViewModel or observeMasterFilter touches
     * adapter, adapterKelas or the TextViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rekap)

        initView()
        setupRecycler()
        setupBack()
        setupSpinner()
        setupSearch()

        setupViewModel()
        observeMasterFilter()
    }

    private fun initView() {

        rvRekap = findViewById(R.id.rvRekap)
        emptyState = findViewById(R.id.emptyStateRekap)

        tvTotalPertemuan =
            findViewById(R.id.tvTotalPertemuan)

        tvTotalHadir =
            findViewById(R.id.tvTotalHadirRekap)

        tvTotalBelum =
            findViewById(R.id.tvTotalBelumRekap)

        spinnerKelas =
            findViewById(R.id.spinnerFilterKelas)

        spinnerMapel =
            findViewById(R.id.spinnerFilterMapel)

        spinnerStatus =
            findViewById(R.id.spinnerFilterStatus)

        etCari =
            findViewById(R.id.etCariRekap)
    }

    private fun setupRecycler() {

        adapter = RekapAdapter(

            onDetail = { item ->

                bukaDetail(item)
            },

            onDelete = { item ->

                konfirmasiHapus(item)
            }
        )

        rvRekap.layoutManager = LinearLayoutManager(this)

        rvRekap.adapter = adapter
    }

    private fun setupBack() {

        findViewById<ImageButton>(
            R.id.btnBackRekap
        ).setOnClickListener {

            val intent = Intent(
                this,
                MainActivity::class.java
            )

            // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity and removes the
            // activities above it, instead of stacking a new copy; finish then closes this screen
            // as well.
            intent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP

            startActivity(intent)

            finish()
        }
    }

    private fun setupSpinner() {

        // Each list is reset so it holds only its "all" entry until the repository flows fill in
        // real names. Position 0 therefore always means no filter.
        daftarKelas.clear()
        daftarKelas.add("Semua Kelas")

        daftarMapel.clear()
        daftarMapel.add("Semua Mapel")

        adapterKelas =
            ArrayAdapter(
                this,
                R.layout.item_spinner_rekap,
                daftarKelas
            )

        adapterKelas
            .setDropDownViewResource(
                R.layout.item_spinner_rekap_dropdown
            )

        spinnerKelas
            .adapter = adapterKelas

        adapterMapel =
            ArrayAdapter(
                this,
                R.layout.item_spinner_rekap,
                daftarMapel
            )

        adapterMapel
            .setDropDownViewResource(
                R.layout.item_spinner_rekap_dropdown
            )

        spinnerMapel
            .adapter = adapterMapel

        adapterStatus =
            ArrayAdapter(
                this,
                R.layout.item_spinner_rekap,
                daftarStatus
            )

        adapterStatus
            .setDropDownViewResource(
                R.layout.item_spinner_rekap_dropdown
            )

        spinnerStatus
            .adapter = adapterStatus

        // Starts every spinner on its "all" entry. The listeners are set below, so only a
        // selection reported after that updates a filter and runs terapkanFilter.
        spinnerKelas.setSelection(0)
        spinnerMapel.setSelection(0)
        spinnerStatus.setSelection(0)

        spinnerKelas.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    // Guards against a position outside the backing list, which can happen while
                    // observeMasterFilter is rebuilding it.
                    if (position in daftarKelas.indices) {
                        filterKelas =
                            daftarKelas[position]

                        terapkanFilter()
                    }
                }

                override fun onNothingSelected(
                    parent: AdapterView<*>?
                ) {}
            }

        spinnerMapel.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position in daftarMapel.indices) {
                        filterMapel =
                            daftarMapel[position]

                        terapkanFilter()
                    }
                }

                override fun onNothingSelected(
                    parent: AdapterView<*>?
                ) {}
            }

        spinnerStatus.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {

                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {

                    if (position in daftarStatus.indices) {
                        filterStatus =
                            daftarStatus[position]

                        terapkanFilter()
                    }
                }

                override fun onNothingSelected(
                    parent: AdapterView<*>?
                ) {}
            }
    }

    private fun observeMasterFilter() {

        val db = DatabaseProvider.getDatabase(
            applicationContext
        )

        val kelasRepository =
            KelasRepository(
                db.kelasDao(),
                db.tahunAjaranDao()
            )

        lifecycleScope.launch {

            // Each emission rebuilds the choices: blank names are dropped, duplicates merged and
            // the rest sorted. For example ["X-B", "X-A", "X-A", ""] becomes ["Semua Kelas",
            // "X-A", "X-B"]. collectLatest drops an unfinished rebuild when a newer list arrives.
            kelasRepository.getAll()
                .collectLatest { list ->

                    val namaKelas =
                        list
                            .map { it.namaKelas }
                            .filter {
                                it.isNotBlank()
                            }
                            .distinct()
                            .sorted()

                    daftarKelas.clear()
                    daftarKelas.add("Semua Kelas")
                    daftarKelas.addAll(namaKelas)

                    adapterKelas
                        .notifyDataSetChanged()

                    // If the chosen class is no longer in the list, the filter falls back to
                    // "Semua Kelas" and the spinner returns to row 0. This branch is reached only
                    // when the spinner was on another row, so the change of position calls the
                    // listener, which runs terapkanFilter.
                    if (
                        !daftarKelas
                            .contains(filterKelas)
                    ) {
                        filterKelas =
                            "Semua Kelas"

                        spinnerKelas
                            .setSelection(0)
                    } else {
                        // A class added before it moves the selected name to another row.
                        spinnerKelas
                            .setSelection(daftarKelas.indexOf(filterKelas))
                    }
                }
        }

        val mapelRepository =
            MapelRepository(
                db.mapelDao()
            )

        // Same rebuild as for classes. sorted() uses plain String order, which is case-sensitive,
        // so "biologi" sorts after "Matematika".
        lifecycleScope.launch {

            mapelRepository.semuaMapel
                .collectLatest { list ->

                    val namaMapel =
                        list
                            .map { it.namaMapel }
                            .filter {
                                it.isNotBlank()
                            }
                            .distinct()
                            .sorted()

                    daftarMapel.clear()
                    daftarMapel.add("Semua Mapel")
                    daftarMapel.addAll(namaMapel)

                    adapterMapel
                        .notifyDataSetChanged()

                    if (
                        !daftarMapel
                            .contains(filterMapel)
                    ) {
                        filterMapel =
                            "Semua Mapel"

                        spinnerMapel
                            .setSelection(0)
                    } else {
                        // Moves the spinner to the chosen subject's new row, for the same reason
                        // given for the class spinner.
                        spinnerMapel
                            .setSelection(daftarMapel.indexOf(filterMapel))
                    }
                }
        }
    }

    private fun setupViewModel() {

        lifecycleScope.launch {

            // Each new recap list replaces semuaData and is filtered again with the current
            // spinner and search values, so the visible rows follow database changes.
            viewModel.semuaRekapPertemuan
                .collectLatest { list ->

                    semuaData = list

                    terapkanFilter()
                }
        }

        lifecycleScope.launch {

            // The counters show the ViewModel totals directly. They do not depend on the spinner
            // or search filters.
            viewModel.jumlahPertemuan
                .collectLatest { jumlah ->

                    tvTotalPertemuan.text =
                        jumlah.toString()
                }
        }

        lifecycleScope.launch {

            viewModel.jumlahHadir
                .collectLatest { hadir ->

                    tvTotalHadir.text =
                        hadir.toString()
                }
        }

        lifecycleScope.launch {

            // The "not yet" count is worked out only when jumlahSiswa emits, using whatever
            // jumlahHadir holds at that moment. coerceAtLeast keeps it from going negative: total
            // 30 and hadir 32 gives 0, not -2.
            viewModel.jumlahSiswa
                .collectLatest { total ->

                    val hadir =
                        viewModel.jumlahHadir
                            .value

                    val belum =
                        (total - hadir)
                            .coerceAtLeast(0)

                    tvTotalBelum.text =
                        belum.toString()
                }
        }
    }

    private fun setupSearch() {

        etCari.addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {}

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                    // Leading and trailing spaces are removed and null becomes an empty string. A
                    // search made only of spaces therefore turns the keyword filter off.
                    keyword =
                        s?.toString()
                            ?.trim()
                            ?: ""

                    terapkanFilter()
                }

                override fun afterTextChanged(
                    s: Editable?
                ) {}
            }
        )
    }

    /**
     * The filters are applied one after another, so a row must pass all of the active ones. Class,
     * subject and status need an exact match. The keyword matches part of the class or subject
     * name, ignoring case: "mat" matches "Matematika" and "x-a" matches "X-A".
     */
    private fun terapkanFilter() {

        var hasil = semuaData

        if (filterKelas != "Semua Kelas") {

            hasil =
                hasil.filter {

                    it.namaKelas == filterKelas
                }
        }

        if (filterMapel != "Semua Mapel") {

            hasil =
                hasil.filter {

                    it.namaMapel == filterMapel
                }
        }

        if (filterStatus != "Semua Status") {

            hasil =
                hasil.filter {

                    it.statusPertemuan == filterStatus
                }
        }

        if (keyword.isNotBlank()) {

            hasil =
                hasil.filter { item ->

                    item.namaKelas.contains(
                        keyword,
                        true
                    ) ||
                            item.namaMapel.contains(
                                keyword,
                                true
                            )
                }
        }

        // The empty state is judged on the filtered list, so filters that hide every row also show
        // the empty view, even when semuaData has items.
        adapter.setData(hasil)

        updateEmptyState(hasil)
    }

    /**
     * Exactly one of the list and the empty-state view is visible after each call.
     */
    private fun updateEmptyState(
        data: List<RekapPertemuanItem>
    ) {

        val kosong =
            data.isEmpty()

        if (kosong) {

            rvRekap.visibility =
                View.GONE

            emptyState.visibility =
                View.VISIBLE

        } else {

            rvRekap.visibility =
                View.VISIBLE

            emptyState.visibility =
                View.GONE
        }
    }

    private fun konfirmasiHapus(
        item: RekapPertemuanItem
    ) {

        // Asks before deleting. The message names the meeting number, subject, class and date, and
        // tells the user that its attendance records will be deleted too. A null listener on
        // "Batal" only closes the dialog. "Hapus" passes just the meeting id to the ViewModel.
        // This screen does not remove the row from semuaData itself, so the row stays until
        // semuaRekapPertemuan emits again.
        MaterialAlertDialogBuilder(this)

            .setTitle("Hapus Pertemuan?")

            .setMessage(

                "Pertemuan ke-" +
                        item.pertemuanKe +
                        "\n" +
                        item.namaMapel +
                        " - " +
                        item.namaKelas +
                        "\n" +
                        item.tanggal +
                        "\n\n" +
                        "Semua data kehadiran pada pertemuan ini juga akan dihapus."
            )

            .setNegativeButton(
                "Batal",
                null
            )

            .setPositiveButton(
                "Hapus"
            ) { _, _ ->

                viewModel.hapusPertemuan(
                    item.idPertemuan
                )
            }

            .show()
    }

    /**
     * Opens the detail screen and passes the fields of the chosen row as extras. The key strings,
     * such as "id_pertemuan" and "pertemuan_ke", must match the keys the detail screen reads, and
     * each value keeps the type of its RekapPertemuanItem field.
     */
    private fun bukaDetail(
        item: RekapPertemuanItem
    ) {

        val intent =
            Intent(
                this,
                RekapDetailActivity::class.java
            )

        intent.putExtra(
            "id_pertemuan",
            item.idPertemuan
        )

        intent.putExtra(
            "id_kelas",
            item.idKelas
        )

        intent.putExtra(
            "id_mapel",
            item.idMapel
        )

        intent.putExtra(
            "nama_kelas",
            item.namaKelas
        )

        intent.putExtra(
            "nama_mapel",
            item.namaMapel
        )

        intent.putExtra(
            "tanggal",
            item.tanggal
        )

        intent.putExtra(
            "jam_mulai",
            item.jamMulai
        )

        intent.putExtra(
            "jam_selesai",
            item.jamSelesai
        )

        intent.putExtra(
            "pertemuan_ke",
            item.pertemuanKe
        )

        startActivity(intent)
    }
}
