// Stand-in for Google Mobile Ads, which is not served here (see README.md).
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.LoadAdError

abstract class RewardedAdLoadCallback {
    open fun onAdLoaded(ad: RewardedAd) = Unit
    open fun onAdFailedToLoad(adError: LoadAdError) = Unit
}
