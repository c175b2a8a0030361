// Stand-in for Google Mobile Ads' native ads (see MobileAds.kt): an ad's assets, and the views
// that show them.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

abstract class NativeAd {
    abstract class Image {
        abstract val drawable: Drawable?
    }

    abstract val headline: String?
    abstract val callToAction: String?
    abstract val body: String?
    abstract val icon: Image?
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var callToActionView: View? = null
    var mediaView: MediaView? = null
    var nativeAd: NativeAd? = null
        private set

    /**
     * This only stores the ad, whereas the real NativeAdView also registers its asset views for
     * clicks and impressions.
     */
    fun setNativeAd(ad: NativeAd) {
        nativeAd = ad
    }
}
