// Stand-in for Google Mobile Ads (play-services-ads, which no registry here serves): the members
// this app calls. It shows no ad; asked to load one, it answers "no fill" through its listener on
// the main looper, so the app's fallback runs.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.AdapterStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

internal fun postToMain(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post(action)
}

object MobileAds {
    @JvmStatic
    var requestConfiguration: RequestConfiguration? = null

    /**
     * Reports this stand-in as the one adapter, never ready.
     */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        val status = object : AdapterStatus {
            override fun getInitializationState() = AdapterStatus.State.NOT_READY
            override fun getDescription() = "Stand-in: no ad network."
            override fun getLatency() = 0
        }
        postToMain { listener.onInitializationComplete { mapOf(MobileAds::class.java.name to status) } }
    }
}

class RequestConfiguration private constructor(val testDeviceIds: List<String>) {
    class Builder {
        private var testDeviceIds: List<String> = emptyList()
        fun setTestDeviceIds(ids: List<String>) = apply { testDeviceIds = ids }
        fun build() = RequestConfiguration(testDeviceIds)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val INVALID = AdSize(0, 0)

        /**
         * The adaptive banner size, as the app's own copy of that rule computes it (branch 3 of
         * TransactorKtExternalSyntheticLambda0) for the activity's window.
         */
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int): AdSize =
            androidx.room.TransactorKtExternalSyntheticLambda0(3).invoke(context) as AdSize
    }
}

open class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError(code=$code, message=$message)"
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    private var adSize: AdSize? = null

    fun setAdSize(size: AdSize) {
        adSize = size
    }

    fun loadAd(request: AdRequest) {
        postToMain { adListener?.onAdFailedToLoad(LoadAdError(3, "No fill.")) }
    }
}
