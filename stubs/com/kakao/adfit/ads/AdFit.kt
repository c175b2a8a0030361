// Stand-in for Kakao AdFit's banner (no registry here serves it): the members this app calls. It
// shows no ad; asked to load one, it answers "no fill" through its listener on the main looper.
package com.kakao.adfit.ads

interface AdListener {
    fun onAdLoaded()
    fun onAdFailed(errorCode: Int)
    fun onAdClicked()
}
