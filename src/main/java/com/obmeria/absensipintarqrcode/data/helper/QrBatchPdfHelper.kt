/*
 * Renders a list of students into a multi-page A4 PDF of QR cards, saves it, and returns its URI
 * and file name, or null on failure. createPdf opens a PdfDocument and draws a header on each page
 * with drawHeader. It then lays out cards two per row with drawStudentCard, starting a new page
 * when the next row would cross the bottom margin. Finally it hands the document to savePdf, which
 * writes to shared Downloads through MediaStore from Android 10 on, or to a cache folder shared
 * through FileProvider before that. The document is closed however createPdf ends.
 */
package com.obmeria.absensipintarqrcode.data.helper

import android.content.ContentValues
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.pdf.PdfDocument
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.obmeria.absensipintarqrcode.data.local.entity.SiswaEntity
import com.obmeria.absensipintarqrcode.ui.siswa.QrCodeGenerator
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object QrBatchPdfHelper {

    /**
     * Page size is in PDF points (1/72 inch), and 595 x 842 is A4. All layout below uses these
     * integer units.
     */
    private const val PAGE_WIDTH = 595
    private const val PAGE_HEIGHT = 842
    private const val MARGIN = 28
    private const val COLUMN_COUNT = 2
    private const val CARD_GAP = 12
    /**
     * Each row takes 180 plus a 12 gap, so 192. From a content top of 100, rows start at 100, 292
     * and 484. A fourth row at 676 would end at 856, past the 814 limit, so each page holds six
     * cards.
     */
    private const val CARD_HEIGHT = 180
    private const val QR_SIZE = 112

    /**
     * Returned on success: a content URI for the saved file and the name it was saved under.
     */
    data class PdfResult(val uri: Uri, val displayName: String)

    fun createPdf(
        context: Context,
        siswaList: List<SiswaEntity>,
        namaKelas: String,
        tampilkanNama: Boolean = true,
        tampilkanNis: Boolean = true
    ): PdfResult? {
        /**
         * An empty list returns null before any document or file is created.
         */
        if (siswaList.isEmpty()) return null

        val document = PdfDocument()
        var pageNumber = 1

        try {
            var page = document.startPage(
                PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
            )
            var canvas: Canvas = page.canvas

            // drawHeader returns the y coordinate where cards begin, which is 100.
            var contentTop = drawHeader(canvas, namaKelas)
            val usableWidth = PAGE_WIDTH - (MARGIN * 2)
            // In integer math, (595 - 56 - 12) / 2 = 263, so the columns start at x 28 and x 303.
            val cardWidth = (usableWidth - CARD_GAP) / COLUMN_COUNT
            var column = 0

            // Before each card, the current row is checked against the bottom limit of 814.
            // contentTop only grows after a full row, so this check can only fail at column 0, and
            // a row is never split across pages.
            siswaList.forEach { siswa ->
                if (contentTop + CARD_HEIGHT > PAGE_HEIGHT - MARGIN) {
                    // The current page must be finished before startPage is called again. The new
                    // page gets the next number and its own header, and drawing restarts in the
                    // left column.
                    document.finishPage(page)
                    pageNumber++
                    page = document.startPage(
                        PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create()
                    )
                    canvas = page.canvas
                    contentTop = drawHeader(canvas, namaKelas)
                    column = 0
                }

                val left = MARGIN + column * (cardWidth + CARD_GAP)
                drawStudentCard(
                    canvas = canvas,
                    siswa = siswa,
                    left = left,
                    top = contentTop,
                    width = cardWidth,
                    tampilkanNama = tampilkanNama,
                    tampilkanNis = tampilkanNis
                )

                // After the second card of a row, the cursor wraps back to the left column and
                // moves down 192.
                column++
                if (column >= COLUMN_COUNT) {
                    column = 0
                    contentTop += CARD_HEIGHT + CARD_GAP
                }
            }

            // This closes the last page, which may be only partly filled. savePdf writes the
            // document before the finally block closes it.
            document.finishPage(page)
            return savePdf(context, document, namaKelas)
        } catch (e: Exception) {
            // Any failure while drawing or saving ends in null, including exceptions that savePdf
            // does not catch itself.
            e.printStackTrace()
            return null
        } finally {
            document.close()
        }
    }

    /**
     * Draws a centred title and the class name with baselines at y 38 and y 62, then a grey rule
     * at y 78. It returns 100, leaving space below the rule before the first row of cards.
     */
    private fun drawHeader(canvas: Canvas, namaKelas: String): Int {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK

        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.textSize = 20f
        canvas.drawText("QR CODE SISWA", PAGE_WIDTH / 2f, MARGIN + 10f, paint)

        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        paint.textSize = 13f
        canvas.drawText(namaKelas, PAGE_WIDTH / 2f, MARGIN + 34f, paint)

        paint.strokeWidth = 1f
        paint.color = Color.LTGRAY
        canvas.drawLine(
            MARGIN.toFloat(),
            (MARGIN + 50).toFloat(),
            (PAGE_WIDTH - MARGIN).toFloat(),
            (MARGIN + 50).toFloat(),
            paint
        )

        paint.textAlign = Paint.Align.LEFT
        return MARGIN + 72
    }

    /**
     * Draws one card spanning left to left + width and top to top + 180. The card has a rounded
     * outline, the QR code centred horizontally (75 in from the left for width 263), and an
     * optional name and NIS centred below it.
     */
    private fun drawStudentCard(
        canvas: Canvas,
        siswa: SiswaEntity,
        left: Int,
        top: Int,
        width: Int,
        tampilkanNama: Boolean,
        tampilkanNis: Boolean
    ) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        paint.color = Color.rgb(220, 220, 220)
        canvas.drawRoundRect(
            left.toFloat(),
            top.toFloat(),
            (left + width).toFloat(),
            (top + CARD_HEIGHT).toFloat(),
            12f,
            12f,
            paint
        )

        // The QR code is generated at 500 px and scaled down into the 112-point square by the
        // destination rect passed to drawBitmap.
        val qrBitmap = QrCodeGenerator.generate(siswa.qrCode, 500)
        val qrLeft = left + (width - QR_SIZE) / 2
        val qrTop = top + 12
        val qrRect = Rect(qrLeft, qrTop, qrLeft + QR_SIZE, qrTop + QR_SIZE)
        canvas.drawBitmap(qrBitmap, null, qrRect, paint)

        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        paint.textAlign = Paint.Align.CENTER

        // The name baseline sits at top + 144. The NIS sits at top + 161 when the name is shown,
        // or at top + 144 when it is not.
        var textY = qrTop + QR_SIZE + 20

        if (tampilkanNama) {
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            paint.textSize = 12f
            canvas.drawText(siswa.namaSiswa, left + width / 2f, textY.toFloat(), paint)
            textY += 17
        }

        if (tampilkanNis) {
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            paint.textSize = 9f
            // A null or blank NIS still prints a placeholder, so the NIS line is never empty.
            val nisText = if (siswa.nis.isNullOrBlank()) "NIS: -" else "NIS: ${siswa.nis}"
            canvas.drawText(nisText, left + width / 2f, textY.toFloat(), paint)
        }

        paint.textAlign = Paint.Align.LEFT
        // The bitmap is recycled after its last use here. Each card generates its own bitmap.
        qrBitmap.recycle()
    }

    private fun savePdf(
        context: Context,
        document: PdfDocument,
        namaKelas: String
    ): PdfResult? {
        // The file name joins the sanitized class name with a per-second timestamp, for example
        // QR_Siswa_XII_IPA_1_ followed by yyyyMMdd_HHmmss and .pdf.
        val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val fileName = "QR_Siswa_${sanitizeFileName(namaKelas)}_$timestamp.pdf"

        // From Android 10 (API 29), the file goes into Downloads/Absensi Pintar through MediaStore
        // rather than through a direct file path.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val resolver = context.contentResolver
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Absensi Pintar")
                // IS_PENDING set to 1 hides the entry from other apps while bytes are written. It
                // is cleared to 0 only after writeTo returns.
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            // If MediaStore refuses the insert, savePdf returns null and nothing is written.
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                ?: return null

            try {
                resolver.openOutputStream(uri)?.use { out ->
                    document.writeTo(out)
                }
                resolver.update(
                    uri,
                    ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) },
                    null,
                    null
                )
                PdfResult(uri, fileName)
            } catch (e: Exception) {
                e.printStackTrace()
                // On a write failure, the half-created MediaStore row is deleted so no broken
                // entry is left in Downloads.
                resolver.delete(uri, null, null)
                null
            }
        } else {
            // Before Android 10, the PDF is kept in the app cache under qr_pdf. It is shared
            // through FileProvider with the authority packageName + ".fileprovider".
            val cacheFolder = File(context.cacheDir, "qr_pdf").apply {
                if (!exists()) mkdirs()
            }
            val file = File(cacheFolder, fileName)
            try {
                FileOutputStream(file).use { out -> document.writeTo(out) }
                val uri = FileProvider.getUriForFile(
                    context,
                    "${context.packageName}.fileprovider",
                    file
                )
                PdfResult(uri, fileName)
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }
    }

    /**
     * Replaces every character other than letters, digits, dot, underscore and dash with an
     * underscore, trims leading and trailing underscores, and falls back to "Kelas" if nothing is
     * left. For example, "7A / IPA" becomes "7A___IPA", and "  " becomes "Kelas".
     */
    private fun sanitizeFileName(nama: String): String {
        return nama.replace(Regex("[^a-zA-Z0-9._-]"), "_")
            .trim('_')
            .ifBlank { "Kelas" }
    }
}
