/*
 * Wires a shared bottom navigation bar inside whichever activity calls setup, and highlights that
 * activity's tab. setup attaches a click listener to each nav view it finds in the current layout.
 * setActive then repaints the icon and label pairs through setColor, first all inactive and then
 * the chosen one active. The object keeps no state between calls and does every lookup through the
 * activity passed in, so setup must run after that activity has set its content view.
 */
package com.obmeria.absensipintarqrcode.ui.navigation

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.obmeria.absensipintarqrcode.MainActivity
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.ui.pengaturan.PengaturanActivity
import com.obmeria.absensipintarqrcode.ui.presensi.PresensiActivity
import com.obmeria.absensipintarqrcode.ui.rekap.RekapActivity
import com.obmeria.absensipintarqrcode.ui.siswa.SiswaActivity

object BottomNavHelper {

    /**
     * setActive compares tab keys by string equality, so a value passed to setup that matches none
     * of these four leaves every tab drawn inactive.
     */
    const val TAB_HOME = "HOME"
    const val TAB_REKAP = "REKAP"
    const val TAB_SISWA = "SISWA"
    const val TAB_PENGATURAN = "PENGATURAN"

    /**
     * Hex strings given to Color.parseColor on every repaint; a malformed value would make that
     * call throw IllegalArgumentException.
     */
    private const val ACTIVE_COLOR = "#6842C2"
    private const val INACTIVE_COLOR = "#6B7280"

    fun setup(
        activity: AppCompatActivity,
        activeTab: String
    ) {
        // Each lookup uses a safe call, so a layout without one of these views simply gets no
        // listener for it instead of crashing.
        activity.findViewById<View>(R.id.navHome)?.setOnClickListener {
            // The type check skips the launch when the user taps the tab of the screen already
            // shown, so that screen is not started a second time from itself.
            if (activity !is MainActivity) {
                openActivity(activity, MainActivity::class.java)
            }
        }

        activity.findViewById<View>(R.id.navRekap)?.setOnClickListener {
            if (activity !is RekapActivity) {
                openActivity(activity, RekapActivity::class.java)
            }
        }

        // Unlike the other tabs, this one has no guard and opens scanning on every tap; it also
        // has no highlight state in setActive.
        activity.findViewById<View>(R.id.navScanQr)?.setOnClickListener {
            openActivity(activity, PresensiActivity::class.java)
        }

        activity.findViewById<View>(R.id.navSiswa)?.setOnClickListener {
            if (activity !is SiswaActivity) {
                openActivity(activity, SiswaActivity::class.java)
            }
        }

        activity.findViewById<View>(R.id.navPengaturan)?.setOnClickListener {
            if (activity !is PengaturanActivity) {
                openActivity(activity, PengaturanActivity::class.java)
            }
        }

        setActive(activity, activeTab)
    }

    private fun openActivity(
        current: AppCompatActivity,
        target: Class<out AppCompatActivity>
    ) {
        // A plain explicit intent with no flags, and the caller is not finished, so the current
        // screen stays beneath the one started.
        val intent = Intent(current, target)

        current.startActivity(intent)
    }

    private fun setActive(
        activity: AppCompatActivity,
        activeTab: String
    ) {
        val iconHome =
            activity.findViewById<ImageView?>(
                R.id.iconNavHome
            )

        val textHome =
            activity.findViewById<TextView?>(
                R.id.textNavHome
            )

        val iconRekap =
            activity.findViewById<ImageView?>(
                R.id.iconNavRekap
            )

        val textRekap =
            activity.findViewById<TextView?>(
                R.id.textNavRekap
            )

        val iconSiswa =
            activity.findViewById<ImageView?>(
                R.id.iconNavSiswa
            )

        val textSiswa =
            activity.findViewById<TextView?>(
                R.id.textNavSiswa
            )

        val iconPengaturan =
            activity.findViewById<ImageView?>(
                R.id.iconNavPengaturan
            )

        val textPengaturan =
            activity.findViewById<TextView?>(
                R.id.textNavPengaturan
            )

        // All four pairs are reset before the when branch, so at most one tab ends up highlighted,
        // whatever state the views were left in.
        setColor(
            iconHome,
            textHome,
            INACTIVE_COLOR,
            false
        )

        setColor(
            iconRekap,
            textRekap,
            INACTIVE_COLOR,
            false
        )

        setColor(
            iconSiswa,
            textSiswa,
            INACTIVE_COLOR,
            false
        )

        setColor(
            iconPengaturan,
            textPengaturan,
            INACTIVE_COLOR,
            false
        )

        when (activeTab) {
            TAB_HOME -> {
                setColor(
                    iconHome,
                    textHome,
                    ACTIVE_COLOR,
                    true
                )
            }

            TAB_REKAP -> {
                setColor(
                    iconRekap,
                    textRekap,
                    ACTIVE_COLOR,
                    true
                )
            }

            TAB_SISWA -> {
                setColor(
                    iconSiswa,
                    textSiswa,
                    ACTIVE_COLOR,
                    true
                )
            }

            TAB_PENGATURAN -> {
                setColor(
                    iconPengaturan,
                    textPengaturan,
                    ACTIVE_COLOR,
                    true
                )
            }
        }
    }

    private fun setColor(
        icon: ImageView?,
        text: TextView?,
        color: String,
        bold: Boolean
    ) {
        // The nullable parameters match the nullable lookups above; when the icon or the label is
        // missing, the other one is still painted.
        icon?.setColorFilter(
            Color.parseColor(color)
        )

        text?.apply {
            setTextColor(
                Color.parseColor(color)
            )

            // With a null typeface, the style argument alone picks bold or normal weight on the
            // view's default family.
            setTypeface(
                null,
                if (bold) {
                    Typeface.BOLD
                } else {
                    Typeface.NORMAL
                }
            )
        }
    }
}
