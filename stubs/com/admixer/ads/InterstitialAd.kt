// Stand-in for the Admixer ad SDK, an ad service that is not rebuilt: no ad is served and nothing shows.
package com.admixer.ads

import android.app.Activity
import android.content.Context

class AdInfo(val mediaKey: String) {
    fun setInterstitialTimeout(timeout: Int) {}
    fun setMaxRetryCountInSlot(count: Int) {}
}

class InterstitialAd(context: Context) {
    fun setAdInfo(adInfo: AdInfo, activity: Activity) {}
    fun startInterstitial() {}
    fun stopInterstitial() {}
}
