/*
 * Loads a banner ad into the given AdView by building a default AdRequest with no extra options.
 */
package com.obmeria.absensipintarqrcode.ads

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

object AdMobHelper {

    fun loadBanner(activity: Activity, adView: AdView) {
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }
}
