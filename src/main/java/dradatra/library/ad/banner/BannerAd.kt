package dradatra.library.ad.banner

interface BannerAd {
    /**
     * - 광고 노출에 실패했을 때는 반드시 [LoadCallback.failedToLoad] 를 호출하여 다음 광고를 로드하도록 해야 합니다.
     * */
    fun load(callback: LoadCallback)
}
