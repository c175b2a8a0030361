// Stand-in for Google Mobile Ads' mediation request (see MobileAds.kt): the members that
// BannerAdLoader answers.
package com.google.android.gms.ads.mediation

interface NativeMediationAdRequest {
    fun isTesting(): Boolean
    fun taggedForChildDirectedTreatment(): Int
    fun isDesignedForFamilies(): Boolean
    fun getKeywords(): Set<String>?
}
