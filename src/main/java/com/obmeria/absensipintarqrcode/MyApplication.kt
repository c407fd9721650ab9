package com.obmeria.absensipintarqrcode

import android.app.Application
import com.google.android.gms.ads.MobileAds

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()

        // Inisialisasi Google Mobile Ads SDK di background thread
        Thread {
            // The empty completion listener means nothing waits for initialization to finish.
            MobileAds.initialize(this) {}
        }.start()
    }
}
