// Stand-in for Google Mobile Ads, which is not served here (see README.md): no rewarded ad is ever
// served, so every load reports onAdFailedToLoad and no RewardedAd is ever handed out.
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError

class RewardedAd private constructor() {

    fun show(activity: Activity, onUserEarnedReward: (reward: Any) -> Unit) = Unit

    companion object {
        const val ERROR_CODE_NO_FILL = 3

        /** Reports the failure on the main thread, after the call returns, as a real load would. */
        fun load(
            context: Context,
            adUnitId: String,
            request: AdRequest,
            callback: RewardedAdLoadCallback
        ) {
            Handler(Looper.getMainLooper()).post {
                callback.onAdFailedToLoad(LoadAdError(ERROR_CODE_NO_FILL, "No ad available"))
            }
        }
    }
}
