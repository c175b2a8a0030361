/*
 * Shows an Adfit banner in the shared layout. Each load sets the layout to a 50dp height, creates
 * a new BannerAdView with a listener, adds it and starts the request. A failure goes to
 * LoadCallback, so the next ad in the order is tried.
 */
package dradatra.library.ad.banner

import android.util.TypedValue
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import com.kakao.adfit.ads.AdListener
import com.kakao.adfit.ads.ba.BannerAdView
import dradatra.library.tools.Log

class PredefinedBannerAdfit(lifecycle: Lifecycle, val adLayout: ViewGroup, val adId: String) : BannerAd {
    val log = Log("PredefinedBannerAdfit")
    var adView: BannerAdView? = null

    init {
        lifecycle.addObserver(PredefinedBannerAdfitObserver(this, 0))
    }

    override fun load(callback: LoadCallback) {
        // Start time, used to log how long the ad took to load.
        var stamp = System.currentTimeMillis()
        log.info()

        // The layout is sized to the 50dp banner height.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, adLayout.resources.displayMetrics).toInt()
        // Layout params are reassigned only when the height differs, which avoids a needless
        // layout request.
        if (adLayout.layoutParams.height != height) {
            val layoutParams = adLayout.layoutParams
            layoutParams.height = height
            adLayout.layoutParams = layoutParams
        }
        // A new view is made on every load. The loader and LoadCallback clear adLayout before
        // calling load, so only one banner is shown at a time.
        val view = BannerAdView(adLayout.context).apply {
            setClientId(adId)
            setAdListener(object : AdListener {
                override fun onAdLoaded() {
                    log.verbose("${System.currentTimeMillis() - stamp}ms")
                }

                override fun onAdFailed(errorCode: Int) {
                    log.w("Failed to load : $errorCode")
                    // This hands control back to the waterfall.
                    callback.failedToLoad()
                }

                override fun onAdClicked() {
                }
            })
        }
        adView = view
        adLayout.addView(view)
        adView?.loadAd()
    }
}
