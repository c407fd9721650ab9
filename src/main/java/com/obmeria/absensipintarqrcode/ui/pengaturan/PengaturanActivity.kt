/*
 * Shows the settings screen, where the back button closes the screen and two cards each open
 * another screen, one for backup and restore and one for the about page. The three setup methods
 * only attach click listeners, so they must run after setContentView has inflated the layout.
 */
package com.obmeria.absensipintarqrcode.ui.pengaturan

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.card.MaterialCardView
import com.obmeria.absensipintarqrcode.R

class PengaturanActivity :
    AppCompatActivity() {

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {

        super.onCreate(
            savedInstanceState
        )

        setContentView(
            R.layout.activity_pengaturan
        )

        setupBack()

        setupBackupRestore()

        setupTentang()
    }

    private fun setupBack() {

        // The lookup result is used as non-null, so a layout without this id fails as soon as the
        // listener is attached.
        val btnBack =
            findViewById<ImageButton>(
                R.id.btnBackPengaturan
            )

        btnBack.setOnClickListener {

            finish()
        }
    }

    private fun setupBackupRestore() {

        val cardBackup =
            findViewById<MaterialCardView>(
                R.id.cardBackupData
            )

        // The settings screen is not finished and stays on the back stack beneath the screen
        // opened here, so returning from it lands back on settings.
        cardBackup.setOnClickListener {

            startActivity(

                Intent(
                    this,
                    BackupRestoreActivity::class.java
                )
            )
        }
    }

    private fun setupTentang() {

        val cardTentang =
            findViewById<MaterialCardView>(
                R.id.cardTentang
            )

        cardTentang.setOnClickListener {

            startActivity(

                Intent(
                    this,
                    TentangActivity::class.java
                )
            )
        }
    }
}
