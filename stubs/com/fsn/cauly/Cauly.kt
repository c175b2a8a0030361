// Stand-in for the Cauly banner SDK (no registry here serves it): the members this app calls. It
// shows no ad; once its view is attached and has its ad info, it answers "no fill" through its
// listener on the main looper.
package com.fsn.cauly

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class CaulyAdInfo internal constructor(val appCode: String, val options: Map<String, Any>)

class CaulyAdInfoBuilder(private val appCode: String) {
    private val options = mutableMapOf<String, Any>()

    fun effect(effect: String) = apply { options["effect"] = effect }
    fun bannerHeight(height: String) = apply { options["bannerHeight"] = height }
    fun setBannerSize(width: Int, height: Int) = apply { options["bannerSize"] = width to height }
    fun reloadInterval(seconds: Int) = apply { options["reloadInterval"] = seconds }
    fun enableDefaultBannerAd(enable: Boolean) = apply { options["defaultBannerAd"] = enable }
    fun build() = CaulyAdInfo(appCode, options.toMap())
}

interface CaulyAdViewListener {
    fun onReceiveAd(adView: CaulyAdView?, isChargeableAd: Boolean)
    fun onFailedToReceiveAd(adView: CaulyAdView?, errorCode: Int, errorMessage: String?)
    fun onShowLandingScreen(adView: CaulyAdView?)
    fun onCloseLandingScreen(adView: CaulyAdView?)
}

class CaulyAdView(context: Context) : FrameLayout(context) {
    private var adInfo: CaulyAdInfo? = null
    private var listener: CaulyAdViewListener? = null
    private var paused = false

    fun setAdInfo(info: CaulyAdInfo) {
        adInfo = info
    }

    fun setShowPreExpandableAd(show: Boolean) {}

    fun setAdViewListener(listener: CaulyAdViewListener) {
        this.listener = listener
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (adInfo != null) {
            Handler(Looper.getMainLooper()).post { listener?.onFailedToReceiveAd(this, NO_FILL, "No fill") }
        }
    }

    private companion object {
        const val NO_FILL = 200
    }
}
