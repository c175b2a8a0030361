package dradatra.library.ad.nativez

import android.widget.ImageView
import android.widget.TextView
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * The views of a native ad; the list row has no media or content view.
 */
data class NativeAdViews @JvmOverloads constructor(
    val adView: NativeAdView,
    val title: TextView,
    val button: TextView,
    val icon: ImageView?,
    val media: MediaView? = null,
    val content: TextView? = null,
) {
    /**
     * Fills the views from the ad and registers them with the ad view, which then shows the ad.
     */
    fun show(ad: NativeAd) {
        title.text = ad.headline
        button.text = ad.callToAction
        icon?.setImageDrawable(ad.icon?.drawable)
        content?.text = ad.body
        adView.headlineView = title
        adView.callToActionView = button
        adView.mediaView = media
        adView.setNativeAd(ad)
    }
}
