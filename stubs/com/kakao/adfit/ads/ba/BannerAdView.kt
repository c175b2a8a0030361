// Stand-in for Kakao AdFit's banner view (see com/kakao/adfit/ads/AdFit.kt).
package com.kakao.adfit.ads.ba

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.kakao.adfit.ads.AdListener

class BannerAdView(context: Context) : FrameLayout(context) {
    private var clientId: String? = null
    private var listener: AdListener? = null

    fun setClientId(id: String) {
        clientId = id
    }

    fun setAdListener(listener: AdListener) {
        this.listener = listener
    }

    /**
     * Unlike AdFit, this makes no request and ignores the client id.
     */
    fun loadAd() {
        Handler(Looper.getMainLooper()).post { listener?.onAdFailed(NO_FILL) }
    }

    private companion object {
        const val NO_FILL = 302
    }
}
