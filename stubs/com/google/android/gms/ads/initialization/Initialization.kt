// Stand-in for Google Mobile Ads' start-up report (see MobileAds.kt).
package com.google.android.gms.ads.initialization

interface AdapterStatus {
    enum class State { NOT_READY, READY }

    fun getInitializationState(): State
    fun getDescription(): String
    fun getLatency(): Int
}

fun interface InitializationStatus {
    fun getAdapterStatusMap(): Map<String, AdapterStatus>
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}
