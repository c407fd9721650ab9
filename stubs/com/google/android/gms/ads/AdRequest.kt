// Stand-in for Google Mobile Ads, which is not served here (see README.md): a request carries
// nothing, since no ad is ever served.
package com.google.android.gms.ads

class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}
