// Stand-in for the Huvle ad SDK, an ad service that is not rebuilt: the banner is an empty view and,
// with no ad server, every request fails.
package com.byappsoft.huvleadlib

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object SDKSettings {
    fun useHttps(use: Boolean) {}
}

enum class ANClickThroughAction { OPEN_DEVICE_BROWSER }

enum class ResultCode { NETWORK_ERROR }

interface NativeAdResponse

interface AdListener {
    fun onAdLoaded(bav: AdView?)
    fun onAdLoaded(nativeAdResponse: NativeAdResponse?)
    fun onAdExpanded(bav: AdView?)
    fun onAdCollapsed(bav: AdView?)
    fun onAdRequestFailed(bav: AdView?, errorCode: ResultCode?)
    fun onLazyAdLoaded(adView: AdView?)
    fun onAdClicked(bav: AdView?)
    fun onAdClicked(adView: AdView?, clickUrl: String?)
}

open class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private var listener: AdListener? = null

    fun setAdListener(adListener: AdListener) {
        listener = adListener
    }

    fun loadAd() = listener?.onAdRequestFailed(this, ResultCode.NETWORK_ERROR)
}

class BannerAdView(context: Context, attrs: AttributeSet?) : AdView(context, attrs) {
    fun setPlacementID(placementID: String) {}
    fun setAdSize(width: Int, height: Int) {}
    fun setShouldServePSAs(shouldServePSAs: Boolean) {}
    fun setClickThroughAction(action: ANClickThroughAction) {}
    fun setResizeAdToFitContainer(resize: Boolean) {}
}
