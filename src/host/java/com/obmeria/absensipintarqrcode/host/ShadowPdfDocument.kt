package com.obmeria.absensipintarqrcode.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.pdf.PdfDocument
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCanvas
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/**
 * Stand-in for the platform's PDF renderer, which Robolectric (the app's host here) lacks; it is
 * registered in robolectric.properties. Each page is backed by a bitmap Canvas handle (Robolectric's
 * legacy graphics mode), the text drawn on it is kept, and writeTo writes a plain PDF with one page
 * of the given size for each finished page, holding that text in Helvetica. Shapes and pictures
 * are not drawn into the PDF.
 */
@Implements(PdfDocument::class)
class ShadowPdfDocument {

    private class Halaman(val lebar: Int, val tinggi: Int, val teks: List<ShadowCanvas.TextHistoryEvent>)

    @RealObject
    private lateinit var dokumen: PdfDocument

    private val halaman = mutableListOf<Halaman>()

    @Implementation
    protected fun nativeCreateDocument(): Long = dokumenBerikut.incrementAndGet()

    @Implementation
    protected fun finishPage(page: PdfDocument.Page) {
        val kanvas = Shadow.extract<ShadowCanvas>(page.canvas)
        val teks = (0 until kanvas.textHistoryCount).map { kanvas.getDrawnTextEvent(it) }
        halaman += Halaman(page.info.pageWidth, page.info.pageHeight, teks)
        kanvasHalaman.remove(page.canvas.nativeCanvasWrapper)
        reflector(PdfDocumentReflector::class.java, dokumen).finishPage(page)
    }

    @Implementation
    protected fun nativeWriteTo(document: Long, out: OutputStream, chunk: ByteArray) {
        out.write(tulisPdf())
    }

    private fun tulisPdf(): ByteArray {
        val objek = mutableListOf(
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [${halaman.indices.joinToString(" ") { "${4 + 2 * it} 0 R" }}] /Count ${halaman.size} >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        )
        halaman.forEachIndexed { i, h ->
            // PDF puts y = 0 at the bottom of the page, Android's Canvas at the top.
            val isi = h.teks.joinToString("\n") {
                String.format(Locale.ROOT, "BT /F1 %.1f Tf %.1f %.1f Td (%s) Tj ET",
                    it.paint.textSize, it.x, h.tinggi - it.y, teksPdf(it.text))
            }
            objek += "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 ${h.lebar} ${h.tinggi}] " +
                "/Resources << /Font << /F1 3 0 R >> >> /Contents ${5 + 2 * i} 0 R >>"
            objek += "<< /Length ${isi.toByteArray(Charsets.ISO_8859_1).size} >>\nstream\n$isi\nendstream"
        }

        val pdf = ByteArrayOutputStream()
        fun tulis(s: String) = pdf.write(s.toByteArray(Charsets.ISO_8859_1))
        tulis("%PDF-1.4\n")
        val posisi = objek.mapIndexed { i, isi ->
            pdf.size().also { tulis("${i + 1} 0 obj\n$isi\nendobj\n") }
        }
        val xref = pdf.size()
        tulis("xref\n0 ${objek.size + 1}\n0000000000 65535 f \n")
        posisi.forEach { tulis(String.format(Locale.ROOT, "%010d 00000 n \n", it)) }
        tulis("trailer\n<< /Size ${objek.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
        return pdf.toByteArray()
    }

    // A PDF string escapes \, ( and ); characters outside Latin-1 become '?'.
    private fun teksPdf(s: String) = s.map { if (it.code > 255) '?' else it }.joinToString("")
        .replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")

    @ForType(PdfDocument::class)
    interface PdfDocumentReflector {
        @Direct
        fun finishPage(page: PdfDocument.Page)
    }

    companion object {
        private val dokumenBerikut = AtomicLong()

        // Keeps each open page's backing canvas alive until the page is finished.
        private val kanvasHalaman = ConcurrentHashMap<Long, Canvas>()

        @JvmStatic
        @Implementation
        fun nativeStartPage(
            document: Long, width: Int, height: Int, left: Int, top: Int, right: Int, bottom: Int
        ): Long {
            val kanvas = Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
            kanvasHalaman[kanvas.nativeCanvasWrapper] = kanvas
            return kanvas.nativeCanvasWrapper
        }
    }
}
