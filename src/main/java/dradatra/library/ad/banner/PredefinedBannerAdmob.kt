/*
 * Shows an AdMob anchored adaptive banner. Each load computes the adaptive size for the screen
 * width and sets the layout height to match. It then creates an AdView with a listener, adds it to
 * the layout and sends a request. A failure goes to LoadCallback, so the next ad in the order is
 * tried.
 */
package dradatra.library.ad.banner

import android.util.TypedValue
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import dradatra.library.tools.Log

class PredefinedBannerAdmob(val activity: FragmentActivity, lifecycle: Lifecycle, val adLayout: ViewGroup, val adId: String) : BannerAd {
    val log = Log("PredefinedBannerAdmob")
    var adView: ViewGroup? = null

    companion object {
        /**
         * The width in dp is widthPixels / density; for example, 1080 px at density 3.0 gives 360
         * dp. The adaptive size for the current orientation is built from that width.
         * PredefinedBannerCauly uses this as well to size its layout.
         */
        val adSize: (FragmentActivity) -> AdSize = { activity: FragmentActivity ->
            val metrics = activity.resources.displayMetrics
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (metrics.widthPixels / metrics.density).toInt())
        }
    }

    init {
        lifecycle.addObserver(PredefinedBannerAdfitObserver(this, 1))
    }

    override fun load(callback: LoadCallback) {
        var stamp = System.currentTimeMillis()
        val size = adSize(activity)
        // The ad height is in dp; it is turned into pixels below.
        val adHeight = size.height

        log.info()

        // The layout is sized to the adaptive banner height.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight.toFloat(), adLayout.resources.displayMetrics).toInt()
        // The layout is resized only when the pixel height has changed.
        if (adLayout.layoutParams.height != height) {
            val layoutParams = adLayout.layoutParams
            layoutParams.height = height
            adLayout.layoutParams = layoutParams
        }
        // A new AdView is made on every load, with the same computed size used for the layout
        // height.
        val view = AdView(adLayout.context).apply {
            adUnitId = adId
            setAdSize(size)
            adListener = object : AdListener() {
                override fun onAdLoaded() {
                    log.verbose("${System.currentTimeMillis() - stamp}ms")
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    log.w("Failed to load : $error")
                    // This hands control back to the waterfall so the next ad is tried.
                    callback.failedToLoad()
                }
            }
        }
        adView = view
        adLayout.addView(view)
        view.loadAd(AdRequest.Builder().build())
    }
}
