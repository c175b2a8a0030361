/*
 * Puts a banner from the com.skplanet.tad SDK into a given container and ties its lifetime to a
 * Lifecycle. Construction registers the banner as a lifecycle observer. load() builds a configured
 * AdView, starts the request and adds the view to the layout. onPause() removes and destroys it,
 * so load() must be called again after each pause to show a banner. The listener mostly logs; the
 * only BannerAdCallback method this class calls is failedToLoad.
 */
package dradatra.library.ad.banner

import android.app.Activity
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.skplanet.tad.AdListener
import com.skplanet.tad.AdRequest
import com.skplanet.tad.AdView
import dradatra.library.tools.Log

@Suppress("SpellCheckingInspection")
class PredefinedBannerDawinClick(
    private val activity: Activity,
    lifecycle: Lifecycle,
    private val adLayout: ViewGroup,
    private val adId: String
) : BannerAd, DefaultLifecycleObserver {

    private val log = Log(PredefinedBannerDawinClick::class.java.simpleName)
    private var adView: AdView? = null

    init {
        // Registering here means onPause runs for every pause of the owner, even when load() was
        // never called.
        lifecycle.addObserver(this)
    }

    override fun load(callback: BannerAdCallback) {
        // Start time of the request, used to log elapsed milliseconds in onAdFailed and
        // onAdLoaded.
        val time = System.currentTimeMillis()

        log.i { "load()" }

        BannerAdLoader.wrapHeight(adLayout)

        // Each call builds a new AdView and stores it in adView, which onPause and the failure
        // listener both use.
        adView = AdView(activity).apply {
            setTestMode(false)
            setSSL(true) // https
            setClientId(adId)
            setSlotNo(2)
            setAnimationType(AdView.AnimationType.ZOOM) // 광고 노출 시 애니메이션 효과
            setRefreshInterval(15L)
            setUseBackFill(true)

            setListener(object : AdListener {
                // A failure stops the current AdView, so refreshing ends, and reports failure to
                // the caller. After onPause has cleared adView, the stop call does nothing.
                override fun onAdFailed(errorCode: AdRequest.ErrorCode) {
                    log.w { "onAdFailed() errorCode=$errorCode, ${System.currentTimeMillis() - time}ms" }
                    adView?.stopAd()
                    callback.failedToLoad()
                }

                override fun onAdWillLoad() {
                    log.i { "onAdWillLoad()" }
                }

                override fun onAdLoaded() {
                    log.i { "onAdLoaded() ${System.currentTimeMillis() - time}ms" }
                }

                override fun onAdExpandClosed() {
                    log.i { "onAdExpandClosed()" }
                }

                override fun onAdResizeClosed() {
                    log.i { "onAdResizeClosed()" }
                }

                override fun onAdExpanded() {
                    log.i { "onAdExpanded()" }
                }

                override fun onAdResized() {
                    log.i { "onAdResized()" }
                }

                override fun onAdPresentScreen() {
                    log.i { "onAdPresentScreen()" }
                }

                override fun onAdDismissScreen() {
                    log.i { "onAdDismissScreen()" }
                }

                override fun onAdLeaveApplication() {
                    log.i { "onAdLeaveApplication()" }
                }

                override fun onAdClicked() {
                    log.i { "onAdClicked()" }
                }
            })
        }

        // If loadAd throws, the view is never added. If addView throws, the request has already
        // started. Either way the caller only gets failedToLoad.
        try {
            adView?.loadAd(null)
            adLayout.addView(adView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        } catch (e: Exception) {
            callback.failedToLoad()
            log.e { "load() failed: $e" }

        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // The let block skips teardown when no view exists. Clearing adView afterwards keeps a
        // later pause from destroying the same view twice.
        adView?.let {
            adLayout.removeView(it)
            it.destroyAd()
            adView = null
        }
    }
}
