/*
 * Shows an about screen with a back button, the app's version label and a card that plays a
 * rewarded video ad. onCreate wires the views and starts loading an ad before any tap. Three
 * fields, shared by the click handler, the load callback and the show step, stop a second load
 * from starting while an ad is held or loading. A tap either shows the held ad or sets a waiting
 * flag, and the load callback then shows the ad once it arrives.
 */
package com.obmeria.absensipintarqrcode.ui.pengaturan

import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.material.card.MaterialCardView
import com.obmeria.absensipintarqrcode.R

class TentangActivity : AppCompatActivity() {

    companion object {
        private const val REWARDED_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"
    }

    /**
     * Null until a load succeeds, and null again after the ad is shown or a load fails.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Blocks a second request while one is in flight.
     */
    private var isLoadingAd = false
    /**
     * Set by a tap while no ad is held, and cleared when the load finishes either way.
     */
    private var isWaitingForAd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tentang)

        setupBack()
        setupVersion()
        setupTontonVideo()
        loadRewardedAd()
    }

    private fun setupBack() {
        findViewById<ImageButton>(R.id.btnBackTentang).setOnClickListener { finish() }
    }

    private fun setupVersion() {
        val versionName = try {
            // If the lookup throws, the label reads "Versi -".
            packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) { "-" }
        findViewById<TextView>(R.id.tvVersion).text = "Versi $versionName"
    }

    private fun setupTontonVideo() {
        findViewById<MaterialCardView>(R.id.cardTontonVideo).setOnClickListener {
            if (rewardedAd != null) {
                showRewardedAd()
            } else {
                // Show the ad as soon as it finishes loading
                isWaitingForAd = true
                Toast.makeText(this, "Menyiapkan video...", Toast.LENGTH_SHORT).show()
                loadRewardedAd()
            }
        }
    }

    private fun loadRewardedAd() {
        // Because of this early return, repeated taps during a pending load only set the waiting
        // flag and queue no extra requests.
        if (isLoadingAd || rewardedAd != null) return
        isLoadingAd = true
        RewardedAd.load(
            this,
            REWARDED_AD_UNIT_ID,
            AdRequest.Builder().build(),
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    rewardedAd = ad
                    isLoadingAd = false
                    if (isWaitingForAd) {
                        isWaitingForAd = false
                        showRewardedAd()
                    }
                }
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    rewardedAd = null
                    isLoadingAd = false
                    // Clearing both flags here lets the next tap start a fresh load.
                    isWaitingForAd = false
                    Toast.makeText(this@TentangActivity, "Video belum tersedia. Silakan coba lagi.", Toast.LENGTH_SHORT).show()
                }
            }
        )
    }

    private fun showRewardedAd() {
        val ad = rewardedAd ?: return
        // The thank-you toast runs only when the user earns the reward, not when the ad is just
        // closed.
        ad.show(this) { _ ->
            Toast.makeText(this, "Terima kasih sudah mendukung pengembangan Absensi Pintar \u2764\ufe0f", Toast.LENGTH_LONG).show()
        }
        // A rewarded ad can be shown only once; preload the next one
        rewardedAd = null
        loadRewardedAd()
    }
}
