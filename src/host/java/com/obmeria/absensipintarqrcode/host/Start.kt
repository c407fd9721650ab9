package com.obmeria.absensipintarqrcode.host

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.obmeria.absensipintarqrcode.R
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import kotlin.system.exitProcess

/**
 * The app's start on this machine, where Robolectric is the Android host: it opens the activity
 * that the manifest names as the launcher, with the real MyApplication, and prints what the home
 * screen shows. Run it with `mvn -B -q test-compile exec:exec@start` (see README.md).
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    @Test
    fun bukaAplikasi() {
        val app = RuntimeEnvironment.getApplication()
        val launcher = requireNotNull(app.packageManager.getLaunchIntentForPackage(app.packageName))
        @Suppress("UNCHECKED_CAST")
        val kelas = Class.forName(launcher.component!!.className) as Class<Activity>
        val layar = Robolectric.buildActivity(kelas, launcher).setup().get()

        // The totals come from Room queries on background threads.
        fun teks(id: Int) = layar.findViewById<TextView>(id).text
        val total = listOf(R.id.tvTotalSiswa, R.id.tvTotalKelas, R.id.tvTotalMapel, R.id.tvTotalHadir)
        val batas = System.currentTimeMillis() + 10_000
        while (total.any { teks(it).isEmpty() } && System.currentTimeMillis() < batas) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        println("${app.applicationInfo.loadLabel(app.packageManager)}: ${kelas.simpleName}")
        println("Siswa: ${teks(R.id.tvTotalSiswa)}")
        println("Kelas: ${teks(R.id.tvTotalKelas)}")
        println("Mata pelajaran: ${teks(R.id.tvTotalMapel)}")
        println("Hadir hari ini: ${teks(R.id.tvTotalHadir)}")
        val kartu = listOf(R.id.cardMapel, R.id.cardKelas, R.id.cardSiswa, R.id.cardTahunAjaran,
            R.id.cardAktivitasTerakhir)
        println("Menu: " + kartu.joinToString(" | ") { judul(layar.findViewById(it)) })
    }

    // The card's title: the first text inside it.
    private fun judul(view: View): String = when (view) {
        is TextView -> view.text.toString()
        is ViewGroup -> (0 until view.childCount).map { judul(view.getChildAt(it)) }
            .firstOrNull { it.isNotEmpty() }.orEmpty()
        else -> ""
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val hasil = JUnitCore().run(Start::class.java)
            hasil.failures.forEach { System.err.println(it.trace) }
            exitProcess(if (hasil.wasSuccessful()) 0 else 1)
        }
    }
}
