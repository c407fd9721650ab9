// Stand-in for Google Mobile Ads, which is not served here (see README.md): no ad network is
// contacted and no ad is ever served.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {

    /** Initialization completes at once, since there is no ad network to reach. */
    fun initialize(context: Context, onInitializationComplete: () -> Unit) =
        onInitializationComplete()
}
