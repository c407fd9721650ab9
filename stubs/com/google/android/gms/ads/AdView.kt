// Stand-in for Google Mobile Ads, which is not served here (see README.md): the banner stays an
// empty view, since no ad is ever served.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** The banner stays empty. */
    fun loadAd(request: AdRequest) = Unit
}
