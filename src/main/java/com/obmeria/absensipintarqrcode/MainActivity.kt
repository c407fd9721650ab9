/*
 * Home dashboard screen. onCreate loads a banner ad, binds four count TextViews and wires the menu
 * and bottom navigation, then starts observing the database. While the activity is at least
 * started, three child coroutines collect repository flows. They write the sizes of the siswa,
 * kelas and mapel lists, plus today's hadir total, into those views. Collection stops when the
 * activity stops and begins again on the next start. The menu cards and the scan button open other
 * activities, except one card that only shows a toast.
 */
package com.obmeria.absensipintarqrcode

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.obmeria.absensipintarqrcode.ads.AdMobHelper
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import com.obmeria.absensipintarqrcode.data.repository.KehadiranRepository
import com.obmeria.absensipintarqrcode.data.repository.KelasRepository
import com.obmeria.absensipintarqrcode.data.repository.MapelRepository
import com.obmeria.absensipintarqrcode.data.repository.SiswaRepository
import com.obmeria.absensipintarqrcode.ui.kelas.KelasActivity
import com.obmeria.absensipintarqrcode.ui.mapel.MapelActivity
import com.obmeria.absensipintarqrcode.ui.navigation.BottomNavHelper
import com.obmeria.absensipintarqrcode.ui.presensi.PresensiActivity
import com.obmeria.absensipintarqrcode.ui.siswa.SiswaActivity
import com.obmeria.absensipintarqrcode.ui.tahunajaran.TahunAjaranActivity
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    /**
     * Reassigned on every start inside observeDashboard, so each holds DAOs from the database
     * instance taken for the current started period; nothing reads them before that assignment.
     */
    private lateinit var siswaRepository: SiswaRepository
    private lateinit var kelasRepository: KelasRepository
    private lateinit var mapelRepository: MapelRepository
    private lateinit var kehadiranRepository: KehadiranRepository

    /**
     * Bound once in onCreate; only the collectors in observeDashboard write to them.
     */
    private lateinit var tvTotalSiswa: TextView
    private lateinit var tvTotalKelas: TextView
    private lateinit var tvTotalMapel: TextView
    private lateinit var tvTotalHadir: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        /**
         * AdMob Banner
         */
        val adView = findViewById<AdView>(R.id.adView)

        // The AdView comes from the layout, so this must follow setContentView, or findViewById
        // would find nothing to pass.
        AdMobHelper.loadBanner(
            activity = this,
            adView = adView
        )

        /**
         * Inisialisasi komponen dashboard
         */
        tvTotalSiswa = findViewById(R.id.tvTotalSiswa)
        tvTotalKelas = findViewById(R.id.tvTotalKelas)
        tvTotalMapel = findViewById(R.id.tvTotalMapel)
        tvTotalHadir = findViewById(R.id.tvTotalHadir)

        /**
         * Event menu
         */
        setupMenu()

        /**
         * Bottom navigation
         */
        BottomNavHelper.setup(this, BottomNavHelper.TAB_HOME)

        /**
         * Real time dashboard
         */
        observeDashboard()
    }

    /**
     * Relies on the TextViews being assigned in onCreate first. Reading a lateinit property
     * earlier throws UninitializedPropertyAccessException.
     */
    private fun observeDashboard() {
        lifecycleScope.launch {
            // Runs the block each time the activity reaches STARTED and cancels it, with its three
            // child launches, when the activity drops below that state. The outer launch belongs
            // to lifecycleScope, so it ends when the activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                /**
                 * Inisialisasi repository
                 */
                // Taken anew on every start: a backup or restore closes the database that
                // DatabaseProvider gave before and opens a new one.
                val db = DatabaseProvider.getDatabase(applicationContext)

                // The repositories are rebuilt from that db on each start, so the flows collected
                // below come from the current instance.
                siswaRepository = SiswaRepository(db.siswaDao())
                kelasRepository = KelasRepository(
                    kelasDao = db.kelasDao(),
                    tahunAjaranDao = db.tahunAjaranDao()
                )
                mapelRepository = MapelRepository(db.mapelDao())
                kehadiranRepository = KehadiranRepository(db.kehadiranDao())

                // Total siswa + hadir hari ini
                launch {
                    // combine waits until both flows have emitted once, then emits again whenever
                    // either changes, pairing the latest list size with the latest hadir total.
                    // With 30 siswa and 12 hadir, the views show "30" and "12 / 30".
                    combine(
                        siswaRepository.getAll(),
                        kehadiranRepository.getTotalHadirHariIni()
                    ) { siswaList, totalHadir ->
                        Pair(
                            siswaList.size, totalHadir
                        )
                    }.collect { hasil ->
                        val totalSiswa = hasil.first
                        val totalHadir = hasil.second

                        tvTotalSiswa.text = totalSiswa.toString()
                        tvTotalHadir.text = "$totalHadir / $totalSiswa"

                    }
                }

                // Total kelas
                launch {
                    // collect suspends for as long as the flow stays open, so each source gets its
                    // own launch; collecting them one after another in one coroutine would leave
                    // the later counts never updated.
                    kelasRepository.getAll().collect { kelasList ->
                        tvTotalKelas.text =
                            kelasList.size.toString()
                    }
                }

                // Total mapel
                launch {
                    // Read as a property, unlike the getAll() calls above; only the list size is
                    // shown.
                    mapelRepository.semuaMapel.collect { mapelList ->
                        tvTotalMapel.text =
                            mapelList.size.toString()
                    }
                }

            }
        }
    }

    /**
     * Called once from onCreate; each listener builds an explicit Intent with no extras for its
     * target activity.
     */
    private fun setupMenu() {
        /**
         * Mapel
         */
        findViewById<MaterialCardView>(R.id.cardMapel)
            .setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        MapelActivity::class.java
                    )
                )
            }

        /**
         * Kelas
         */
        findViewById<MaterialCardView>(R.id.cardKelas)
            .setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        KelasActivity::class.java
                    )
                )
            }

        /**
         * Siswa
         */
        findViewById<MaterialCardView>(R.id.cardSiswa)
            .setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        SiswaActivity::class.java
                    )
                )
            }

        /**
         * Tahun Ajaran
         */
        findViewById<MaterialCardView>(R.id.cardTahunAjaran)
            .setOnClickListener {
                startActivity(
                    Intent(
                        this,
                        TahunAjaranActivity::class.java
                    )
                )
            }

        /**
         * Scan QR
         */
        findViewById<MaterialButton>(R.id.btnScanQr)
            .setOnClickListener {
                // The scan button opens PresensiActivity the same way the cards open their
                // screens.
                startActivity(
                    Intent(
                        this,
                        PresensiActivity::class.java
                    )
                )
            }

        /**
         * Aktivitas presensi terakhir
         */
        findViewById<MaterialCardView>(R.id.cardAktivitasTerakhir)
            .setOnClickListener {
                // This card opens nothing; it shows a fixed short toast on every tap.
                Toast.makeText(
                    this,
                    "Belum ada aktivitas presensi",
                    Toast.LENGTH_SHORT
                ).show()
            }
    }
}
