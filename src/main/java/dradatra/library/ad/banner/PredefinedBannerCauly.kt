/*
 * Shows a Cauly banner in the shared layout. Each load sizes the layout to the AdMob adaptive
 * height, creates a CaulyAdView with its ad info and a listener, and adds it to the layout. A
 * failure goes to LoadCallback. While a landing screen is open, the view is paused.
 */
package dradatra.library.ad.banner

import android.util.TypedValue
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.fsn.cauly.CaulyAdInfoBuilder
import com.fsn.cauly.CaulyAdView
import com.fsn.cauly.CaulyAdViewListener
import dradatra.library.tools.Log

class PredefinedBannerCauly(val activity: FragmentActivity, lifecycle: Lifecycle, val adLayout: ViewGroup, val adId: String) : BannerAd {
    val log = Log("PredefinedBannerCauly")
    var adView: ViewGroup? = null

    init {
        lifecycle.addObserver(PredefinedBannerCaulyObserver(this))
    }

    override fun load(callback: LoadCallback) {
        var stamp = System.currentTimeMillis()

        log.info()

        // The layout is sized to the adaptive banner height.
        val adHeight = PredefinedBannerAdmob.adSize(activity).height.toFloat()
        // For example, an adaptive height of 55 dp at density 2.75 gives 151.25, which toInt
        // truncates to 151 px.
        val height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeight, adLayout.resources.displayMetrics).toInt()
        if (adLayout.layoutParams.height != height) {
            val layoutParams = adLayout.layoutParams
            layoutParams.height = height
            adLayout.layoutParams = layoutParams
        }
        val view = CaulyAdView(adLayout.context).apply {
            // The banner uses the TopSlide effect, an Adaptive height on a 320x50 base, a reload
            // interval of 15, and no default banner.
            setAdInfo(
                CaulyAdInfoBuilder(adId)
                    .effect("TopSlide")
                    .bannerHeight("Adaptive")
                    .setBannerSize(320, 50)
                    .reloadInterval(15)
                    .enableDefaultBannerAd(false)
                    .build())
            setShowPreExpandableAd(false)
            setAdViewListener(object : CaulyAdViewListener {
                override fun onFailedToReceiveAd(adView: CaulyAdView?, errorCode: Int, errorMessage: String?) {
                    log.w("Failed to load : $errorCode $errorMessage")
                    // This hands control back to the waterfall so the next ad is tried.
                    callback.failedToLoad()
                }
                override fun onShowLandingScreen(adView: CaulyAdView?) {
                    log.w("Overlay AD Opened.")
                    // The banner is paused while the landing screen covers it and resumed when it
                    // closes.
                    adView?.pause()
                }
                override fun onCloseLandingScreen(adView: CaulyAdView?) {
                    log.w("Overlay AD Closed.")
                    adView?.resume()
                }
                override fun onReceiveAd(adView: CaulyAdView?, isChargeableAd: Boolean) { log.verbose("${System.currentTimeMillis() - stamp}ms") }
            })
        }
        adView = view
        // The view is added with full width and wrapped height inside the resized layout. No
        // explicit load call is made here.
        adLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
