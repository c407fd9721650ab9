package com.obmeria.absensipintarqrcode.ui.scanner

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.google.zxing.BinaryBitmap
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.google.zxing.qrcode.QRCodeReader

/**
 * Shows the back camera in previewView and hands every QR code text it reads from a preview frame
 * to onCode, on the thread that opened the camera. It asks for the camera permission first when
 * the app does not hold it yet. Must be built before the activity is started, because the
 * permission request is registered here.
 */
@Suppress("DEPRECATION") // android.hardware.Camera: the platform camera API with no library.
class QrScanner(
    private val activity: ComponentActivity,
    private val previewView: PreviewView,
    private val onCode: (String) -> Unit
) {

    private var camera: Camera? = null
    private val reader = QRCodeReader()
    private val multiReader = QRCodeMultiReader()

    private val mintaIzinKamera =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { diizinkan ->
            if (diizinkan) bukaKamera()
        }

    fun start() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            bukaKamera()
        } else {
            mintaIzinKamera.launch(Manifest.permission.CAMERA)
        }
    }

    fun stop() {
        camera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        camera = null
        previewView.removeAllViews()
    }

    private fun bukaKamera() {
        if (camera != null) return
        val kamera = Camera.open() ?: return
        camera = kamera

        // Preview frames arrive in the default NV21 format, whose first width x height bytes are
        // the luminance that the decoder reads.
        val ukuran = kamera.parameters.previewSize
        kamera.setPreviewCallback { frame, _ ->
            baca(frame, ukuran.width, ukuran.height)?.let(onCode)
        }

        val surfaceView = SurfaceView(activity)
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                camera?.apply {
                    setPreviewDisplay(holder)
                    startPreview()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) = Unit

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                camera?.stopPreview()
            }
        })
        previewView.addView(surfaceView)
    }

    /**
     * The QR code's text, or null when the frame holds none that can be read.
     */
    private fun baca(frame: ByteArray, width: Int, height: Int): String? {
        if (frame.size < width * height) return null
        val luminance = PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false)
        val bitmap = BinaryBitmap(HybridBinarizer(luminance))
        return try {
            reader.decode(bitmap).text
        } catch (e: ReaderException) {
            // Some codes hold a finder-like pattern in their data, which this reader takes for a
            // corner; the multi reader tries every three corners it finds.
            try {
                multiReader.decodeMultiple(bitmap).first().text
            } catch (notFound: NotFoundException) {
                null
            }
        } finally {
            reader.reset()
        }
    }
}
