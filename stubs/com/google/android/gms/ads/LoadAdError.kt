// Stand-in for Google Mobile Ads, which is not served here (see README.md).
package com.google.android.gms.ads

class LoadAdError(val code: Int, val message: String)
