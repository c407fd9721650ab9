/*
 * Exports the app's single database file into a zip archive at a location the user picks in the
 * system document picker, and later replaces that file from such an archive. Button taps start
 * either a create-document or an open-document request, and the returned uri goes to performBackup
 * or performRestore. Both paths close the database through DatabaseProvider before touching the
 * file and call getDatabase again afterwards, so that pair must stay around every file access.
 * Restore keeps a copy of the current file beside it and writes that copy back when no matching
 * entry is found or an exception occurs.
 */
package com.obmeria.absensipintarqrcode.ui.pengaturan

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.obmeria.absensipintarqrcode.R
import com.obmeria.absensipintarqrcode.data.local.DatabaseProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

class BackupRestoreActivity :
    AppCompatActivity() {

    /**
     * Used as the name looked up with getDatabasePath and also as the exact entry name inside
     * every archive. Backup writes an entry with this name, and restore only accepts an entry with
     * this same name.
     */
    private val databaseName =
        "absensi_pintar.db"

    private val backupExtension =
        ".apnbackup"

    /**
     * The launchers are property initializers because the Activity Result API requires
     * registration before the activity is started. The callback receives null when the user
     * cancels the picker, and then nothing happens.
     */
    private val createBackupFile =
        registerForActivityResult(
            ActivityResultContracts
                .CreateDocument(
                    "application/octet-stream"
                )
        ) { uri ->

            if (uri != null) {

                performBackup(uri)
            }
        }

    private val openBackupFile =
        registerForActivityResult(
            ActivityResultContracts
                .OpenDocument()
        ) { uri ->

            if (uri != null) {

                performRestore(uri)
            }
        }

    override fun onCreate(
        savedInstanceState: Bundle?
    ) {

        super.onCreate(
            savedInstanceState
        )

        setContentView(
            R.layout
                .activity_backup_restore
        )

        setupViews()
    }

    private fun setupViews() {

        findViewById<View>(
            R.id.btnBackup
        ).setOnClickListener {

            startBackup()
        }

        findViewById<View>(
            R.id.btnRestore
        ).setOnClickListener {

            showRestoreConfirmation()
        }

        findViewById<View>(
            R.id.btnBackBackupRestore
        ).setOnClickListener {

            finish()
        }
    }

    private fun startBackup() {

        // This is only a suggested name that the user can change in the picker. The timestamp has
        // minute precision, so two backups in the same minute propose the same name.
        val defaultFileName =
            "AbsensiPintar_Backup_" +
                    getCurrentDate() +
                    backupExtension

        createBackupFile.launch(
            defaultFileName
        )
    }

    /**
     * The whole copy runs on the calling thread, which is the main thread when this is invoked
     * from the picker callback.
     */
    private fun performBackup(
        backupUri: Uri
    ) {

        try {

            Toast.makeText(
                this,
                "Menyiapkan backup...",
                Toast.LENGTH_SHORT
            ).show()

            /*
             * Tutup koneksi database sebelum
             * file database disalin.
             */
            DatabaseProvider
                .closeDatabase()

            val databaseFile =
                getDatabasePath(
                    databaseName
                )

            // This return still passes through finally, so the database is reopened even when
            // there was no file to back up.
            if (!databaseFile.exists()) {

                Toast.makeText(
                    this,
                    "Database tidak ditemukan.",
                    Toast.LENGTH_LONG
                ).show()

                return
            }

            // The archive holds exactly one entry, named databaseName, whose bytes are a straight
            // copy of the file. The nested use blocks close the input, the zip stream and the
            // output stream in turn. If openOutputStream yields null, no archive is written.
            contentResolver
                .openOutputStream(
                    backupUri
                )
                ?.use { outputStream ->

                    ZipOutputStream(
                        outputStream
                    ).use { zipOutput ->

                        val zipEntry =
                            ZipEntry(
                                databaseName
                            )

                        zipOutput.putNextEntry(
                            zipEntry
                        )

                        databaseFile.inputStream()
                            .use { input ->

                                input.copyTo(
                                    zipOutput
                                )
                            }

                        zipOutput.closeEntry()
                    }
                }

            Toast.makeText(
                this,
                "Backup berhasil disimpan.",
                Toast.LENGTH_LONG
            ).show()

        } catch (error: Exception) {

            error.printStackTrace()

            Toast.makeText(
                this,
                "Backup gagal: " +
                        error.message,
                Toast.LENGTH_LONG
            ).show()

        } finally {

            /*
             * Database dibuka kembali.
             */
            DatabaseProvider
                .getDatabase(
                    applicationContext
                )
        }
    }

    private fun showRestoreConfirmation() {

        // Confirmation comes first because a successful restore overwrites the current data, and
        // the saved copy is deleted afterwards.
        AlertDialog.Builder(this)
            .setTitle("Restore Data")
            .setMessage(
                "Data aplikasi saat ini akan diganti dengan data dari backup.\n\n" +
                        "Pastikan file backup berasal dari aplikasi Absensi Pintar."
            )
            .setNegativeButton(
                "Batal",
                null
            )
            .setPositiveButton(
                "Pilih Backup"
            ) { _, _ ->

                openBackupFile.launch(
                    arrayOf(
                        "application/octet-stream",
                        "application/zip",
                        "*/*"
                    )
                )
            }
            .show()
    }

    /**
     * The picker offers any file, including the wildcard type, so whether a file is a valid backup
     * is decided only by the entry-name match below.
     */
    private fun performRestore(
        backupUri: Uri
    ) {

        val databaseFile =
            getDatabasePath(
                databaseName
            )

        // The copy sits in the same directory with a fixed suffix, so a copy left over from an
        // earlier run is simply overwritten by copyTo.
        val oldDatabaseFile =
            File(
                databaseFile.parentFile,
                "$databaseName.restore_old"
            )

        try {

            Toast.makeText(
                this,
                "Memulihkan data...",
                Toast.LENGTH_SHORT
            ).show()

            /*
             * Tutup koneksi database
             * sebelum mengganti file database.
             */
            DatabaseProvider
                .closeDatabase()

            /*
             * Simpan database lama sebagai cadangan.
             * Jika file backup tidak valid, file ini dipakai kembali.
             */
            if (databaseFile.exists()) {

                databaseFile.copyTo(
                    oldDatabaseFile,
                    overwrite = true
                )
            }

            // Set only after a matching entry has been fully copied. A null input stream, or an
            // archive without such an entry, leaves it false and leads to the invalid-backup path.
            var restored = false

            contentResolver
                .openInputStream(
                    backupUri
                )
                ?.use { inputStream ->

                    ZipInputStream(
                        inputStream
                    ).use { zipInput ->

                        var entry =
                            zipInput.nextEntry

                        // Entries are compared by their full stored name, so an entry stored as
                        // folder/absensi_pintar.db does not match. The first exact match wins, and
                        // any later entries are ignored.
                        while (entry != null) {

                            if (
                                entry.name == databaseName
                            ) {

                                // outputStream truncates the live file before the copy starts,
                                // which is why any failure from here on depends on the saved copy.
                                databaseFile.outputStream()
                                    .use { output ->

                                        zipInput.copyTo(
                                            output
                                        )
                                    }

                                restored = true

                                break
                            }

                            // Closing a non-matching entry makes nextEntry skip past its data to
                            // the next header.
                            zipInput.closeEntry()

                            entry =
                                zipInput.nextEntry
                        }
                    }
                }

            // When nothing was restored, the saved copy is put back and an exception is thrown.
            // Control then goes to the catch below, which writes the copy back once more and
            // reopens the database.
            if (!restored) {

                /*
                 * Backup tidak valid,
                 * database lama dikembalikan.
                 */
                if (
                    oldDatabaseFile.exists()
                ) {

                    oldDatabaseFile.copyTo(
                        databaseFile,
                        overwrite = true
                    )
                }

                throw Exception(
                    "File backup tidak valid."
                )
            }

            /*
             * Hapus cadangan lama jika restore berhasil.
             */
            if (
                oldDatabaseFile.exists()
            ) {

                // The saved copy is removed only after the new file has been fully written. If no
                // live file existed before the restore, there was never a copy to remove.
                oldDatabaseFile.delete()
            }

            /*
             * Buka ulang database agar siap digunakan kembali.
             */
            DatabaseProvider
                .getDatabase(
                    applicationContext
                )

            Toast.makeText(
                this,
                "Restore berhasil. " +
                        "Silakan buka ulang aplikasi.",
                Toast.LENGTH_LONG
            ).show()

        } catch (error: Exception) {

            // On failure the saved copy is written back, since the live file may already be
            // partly overwritten, and the database is reopened. If either fails, the error is
            // swallowed so the toast below stays the only feedback.
            error.printStackTrace()

            Toast.makeText(
                this,
                "Restore gagal: " +
                        error.message,
                Toast.LENGTH_LONG
            ).show()

            /*
             * Pastikan database masih dapat dibuka
             * walaupun restore gagal.
             */
            try {

                if (oldDatabaseFile.exists()) {
                    oldDatabaseFile.copyTo(databaseFile, overwrite = true)
                }

                DatabaseProvider
                    .getDatabase(
                        applicationContext
                    )

            } catch (_: Exception) {

            }
        }
    }

    /**
     * The pattern joins year-month-day and hour-minute with hyphens and an underscore, which keeps
     * colons and slashes out of the suggested file name.
     */
    private fun getCurrentDate(): String {

        val format =
            SimpleDateFormat(
                "yyyy-MM-dd_HH-mm",
                Locale.getDefault()
            )

        return format.format(
            Date()
        )
    }
}
