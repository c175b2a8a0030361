/*
 * Builds a load order over the configured banner ads and starts the first one, then leaves each
 * later step to LoadCallback. Random ads come first, placed by their percent proportions, and the
 * fixed ads follow in the order they were added. The Builder constructor registers
 * BannerAdLoaderObserver, so every resume of the lifecycle calls loadInOrder again.
 * currentOrderIndex is shared state: loadInOrder resets it, and LoadCallback advances it on each
 * failure.
 */
package dradatra.library.ad.banner

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.google.android.gms.ads.mediation.NativeMediationAdRequest
import dradatra.library.tools.Log
import java.util.concurrent.ThreadLocalRandom

class BannerAdLoader : NativeMediationAdRequest {
    companion object {
        /**
         * Indices in order point into ads, which lists the random ads first and then the fixed
         * ones. With random ads A(70) and B(30) and fixed ad C, ads is [A,B,C] and order may come
         * out [1,0,2]. With no random ads, order is simply 0..n-1. At least one ad is needed,
         * because order[0] is read at the end.
         */
        fun loadInOrder(loader: BannerAdLoader) {
            val stamp = System.currentTimeMillis()

            @Suppress("UNCHECKED_CAST")
            val randomAds = loader.randomAds as ArrayList<Pair<BannerAd, Int>>
            @Suppress("UNCHECKED_CAST")
            val ads = listOf(*randomAds.map { it.first }.toTypedArray(), *(loader.orderedAds as ArrayList<BannerAd>).toTypedArray())
            val order = arrayListOf<Int>()
            if (randomAds.isNotEmpty()) {
                // Proportions must total exactly 100. Otherwise error throws an
                // IllegalStateException before anything loads. If every proportion is 0 the total
                // is 0, so it also throws.
                if (randomAds.sumOf { it.second } != 100) error("Invalid amount proportion.")
                // This loops until each random ad with a proportion is placed once; those with 0
                // follow them. With proportions 70 and 30, the first ad comes first in 70% of runs.
                while (true) {
                    val loadOrder = randomAds.shuffled()[0]
                    val index = ads.indexOf(loadOrder.first)
                    // A picked ad is placed next with its proportion as the percent chance.
                    if (index !in order) if (ThreadLocalRandom.current().nextInt(100) < loadOrder.second) order += index
                    // The loop stops once every ad with a positive proportion is in order. A
                    // zero-proportion ad can never pass the nextInt check, so it is never counted
                    // here.
                    if (order.size == randomAds.count { it.second > 0 }) break
                }
                // Zero-proportion ads go after the others, in list order.
                randomAds.filter { it.second == 0 }.forEach { order += ads.indexOf(it.first) }
            }
            // At this point offset equals randomAds.size, so the indices added below are exactly
            // the fixed ads, kept in their added order.
            val offset = order.size
            for (sequence in 0 until ads.size - offset) order += offset + sequence

            (loader.log as Log).info("flow...$stamp -> ${order.toTypedArray().joinToString(" -> ")}")

            // Reset so each resume restarts from the first entry of the new order.
            loader.currentOrderIndex = 0
            val callback = LoadCallback(loader, ads.size, ads, order)
            (loader.adLayout as ViewGroup).removeAllViews()

            val currentOrder = order[loader.currentOrderIndex]
            ads[currentOrder].load(callback)
        }
    }

    val log: Any?
    val shouldRepeat: Boolean
    /**
     * Position within the order list, not within ads; LoadCallback increments it.
     */
    var currentOrderIndex = 0
    val adLayout: Any?
    val shouldCheckNetworkConnection: Boolean
    /**
     * When built from a Builder this holds Pair<BannerAd, Int> entries, which loadInOrder casts
     * back.
     */
    val randomAds: ArrayList<*>
    val orderedAds: Any

    constructor(
        log: HashSet<String>?,
        shouldRepeat: Boolean,
        currentOrderIndex: Int,
        adLayout: Any?,
        list: ArrayList<String>?,
        shouldCheckNetworkConnection: Boolean
    ) {
        this.log = log
        this.shouldRepeat = shouldRepeat
        this.currentOrderIndex = currentOrderIndex
        this.adLayout = adLayout
        this.shouldCheckNetworkConnection = shouldCheckNetworkConnection
        val randomList = arrayListOf<String>()
        randomAds = randomList
        val customValues = hashMapOf<String, Boolean>()
        orderedAds = customValues
        // Entries of the form "custom:<key>:<true|false>" are flags, everything else is kept as is.
        list?.forEach { entry ->
            if (entry.startsWith("custom:")) {
                // With limit 3, "custom:a:b:c" splits into ["custom","a","b:c"]. The value b:c is
                // neither true nor false, so no flag is stored.
                val parts = entry.split(":", limit = 3)
                if (parts.size == 3) {
                    when (parts[2]) {
                        "true" -> customValues[parts[1]] = true
                        "false" -> customValues[parts[1]] = false
                    }
                }
            } else randomList.add(entry)
        }
    }

    /**
     * Registering the observer here ties loading to the lifecycle; nothing loads until the first
     * ON_RESUME.
     */
    constructor(builder: Builder) {
        log = Log("BannerAdLoader")
        adLayout = builder.adLayout
        randomAds = builder.randomAds
        orderedAds = builder.orderedAds
        shouldRepeat = builder.repeat
        shouldCheckNetworkConnection = builder.checkNetworkConnection

        builder.lifecycle.addObserver(BannerAdLoaderObserver(this))
    }

    override fun isTesting() = shouldRepeat
    override fun taggedForChildDirectedTreatment() = currentOrderIndex
    override fun isDesignedForFamilies() = shouldCheckNetworkConnection
    @Suppress("UNCHECKED_CAST")
    override fun getKeywords() = log as Set<String>?

    class Builder(
        val activity: FragmentActivity,
        val lifecycle: Lifecycle,
        val adLayout: ViewGroup
    ) {
        // Both flags stay false unless set.
        internal var repeat = false
        internal var checkNetworkConnection = false
        internal val randomAds = arrayListOf<Pair<BannerAd, Int>>()
        internal val orderedAds = arrayListOf<BannerAd>()
        // Kind 0 is Admob, 1 is Cauly and 2 is Adfit; any other value throws. Each provider
        // registers its own lifecycle observer when constructed. Calls append, so the call order
        // becomes the fixed load order.
        fun addPredefined(kind: Int, id: String) {
            orderedAds += when (kind) {
                0 -> PredefinedBannerAdmob(activity, lifecycle, adLayout, id)
                1 -> PredefinedBannerCauly(activity, lifecycle, adLayout, id)
                2 -> PredefinedBannerAdfit(lifecycle, adLayout, id)
                else -> error("Wrong value.")
            }
        }
    }
}
