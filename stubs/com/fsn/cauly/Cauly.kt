// Stand-in for the Cauly banner SDK (no registry here serves it): the members this app calls. It
// shows no ad; once its view is attached and has its ad info, it answers "no fill" through its
// listener on the main looper.
package com.fsn.cauly

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class CaulyAdInfo internal constructor()

class CaulyAdInfoBuilder(appCode: String) {
    fun effect(effect: String) = this
    fun bannerHeight(height: String) = this
    fun setBannerSize(width: Int, height: Int) = this
    fun reloadInterval(seconds: Int) = this
    fun enableDefaultBannerAd(enable: Boolean) = this
    fun build() = CaulyAdInfo()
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

    fun setAdInfo(info: CaulyAdInfo) {
        adInfo = info
    }

    fun setShowPreExpandableAd(show: Boolean) {}

    fun setAdViewListener(listener: CaulyAdViewListener) {
        this.listener = listener
    }

    fun pause() {}

    fun resume() {}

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
