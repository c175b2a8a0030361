/*
 * Moves the waterfall on when the current banner fails, loading the next ad in the order built by
 * loadInOrder.
 */
package dradatra.library.ad.banner

import android.view.ViewGroup
import dradatra.library.tools.Log

class LoadCallback internal constructor(private val loader: BannerAdLoader, private val totalAdSize: Int, private val ads: List<BannerAd>, private val adOrders: ArrayList<Int>) {
    /**
     * 배너 광고 로드 실패시 호출해야 하며, 다음 실행할 광고가 있다면 실행합니다.
     * */
    fun failedToLoad() {
        (loader.adLayout as ViewGroup).removeAllViews()
        loader.currentOrderIndex++
        val log = loader.log as Log
        log.verbose()
        // With 3 ads, the third failure makes the index 3. Without repeat, loading stops and the
        // layout stays empty. With repeat, the index wraps to 0 and the order runs again for as
        // long as failures keep coming.
        if (loader.currentOrderIndex == totalAdSize) {
            if (!loader.shouldRepeat) {
                log.verbose()
                return
            }
            loader.currentOrderIndex = 0
        }
        ads[adOrders[loader.currentOrderIndex]].load(this)
    }
}
