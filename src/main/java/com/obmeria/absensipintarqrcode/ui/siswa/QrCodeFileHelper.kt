package com.obmeria.absensipintarqrcode.ui.siswa

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * Saves and shares a student's QR code as a PNG named after the student.
 */
object QrCodeFileHelper {

    /**
     * Writes the PNG into the cache folder that the app's FileProvider covers and offers it to
     * other apps through a chooser.
     */
    fun share(activity: Activity, bitmap: Bitmap, nama: String) {
        try {
            val folder = File(activity.cacheDir, "qr_images").apply { mkdirs() }
            val file = File(folder, namaFile(nama))
            file.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            val uri = FileProvider.getUriForFile(
                activity,
                "${activity.packageName}.fileprovider",
                file
            )
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/png"
                putExtra(Intent.EXTRA_STREAM, uri)
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            activity.startActivity(Intent.createChooser(intent, "Bagikan QR Code"))
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, "Gagal membagikan QR Code", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Saves the PNG to the gallery through MediaStore, under Pictures/Absensi Pintar from Android
     * 10 on. Returns false, leaving no entry behind, when it can't be written.
     */
    fun downloadToGallery(context: Context, bitmap: Bitmap, nama: String): Boolean {
        val resolver = context.contentResolver
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, namaFile(nama))
            put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Absensi Pintar")
                // Hidden from other apps until the write has finished.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }
        }
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            ?: return false

        return try {
            val ditulis = resolver.openOutputStream(uri)?.use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            } ?: false
            check(ditulis) { "PNG tidak tertulis" }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                resolver.update(
                    uri,
                    ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) },
                    null,
                    null
                )
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            resolver.delete(uri, null, null)
            false
        }
    }

    // "Budi Santoso" becomes "QR_Budi_Santoso.png".
    private fun namaFile(nama: String): String =
        "QR_" + nama.replace(Regex("[^a-zA-Z0-9._-]"), "_").ifBlank { "Siswa" } + ".png"
}
