/*
 * On every resume, starts BannerAdLoader.loadInOrder. When network checking is on, it first asks
 * ConnectivityManager for the active network, and it loads only if that network has one of five
 * transports. Otherwise it just logs and shows no ad.
 */
package dradatra.library.ad.banner

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import dradatra.library.tools.Log

class BannerAdLoaderObserver(private val loader: BannerAdLoader) : DefaultLifecycleObserver {
    override fun onResume(owner: LifecycleOwner) {
        val log = loader.log as Log
        log.verbose()
        if (loader.shouldCheckNetworkConnection) {
            val connectivityManager = (loader.adLayout as ViewGroup).context
                .getSystemService(ConnectivityManager::class.java)
            // This becomes false when there is no ConnectivityManager, no active network or no
            // capabilities, as well as when no listed transport matches.
            val isConnected = connectivityManager
                ?.activeNetwork
                ?.let { connectivityManager.getNetworkCapabilities(it) }
                ?.let { it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || it.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                || it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || it.hasTransport(NetworkCapabilities.TRANSPORT_VPN) }
                ?: false
            if (isConnected) BannerAdLoader.loadInOrder(loader) else log.info("There aren't networks.")
        } else BannerAdLoader.loadInOrder(loader)
    }
}
