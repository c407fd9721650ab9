// Stand-in for CameraX's PreviewView, which is not served here (see README.md): a plain
// FrameLayout that holds the camera preview that QrScanner puts into it.
package androidx.camera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class PreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
