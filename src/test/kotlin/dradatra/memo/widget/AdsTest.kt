/*
 * Checks the library's ad loading inside the app: weighted and fixed banner orders, moving on to
 * the next banner after each failure, the native ad cache, the exit dialog and the settings
 * analytics events. The banner tests trigger failures by hand through the callback each
 * RecordingAd keeps. The looper tests step the main looper one task at a time.
 */
package dradatra.memo.widget

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import androidx.room.TransactorKtExternalSyntheticLambda0
import com.google.android.gms.ads.nativead.NativeAd
import dradatra.library.ad.AppFinishDialogFragment
import dradatra.library.ad.banner.BannerAd
import dradatra.library.ad.banner.BannerAdLoader
import dradatra.library.ad.banner.LoadCallback
import dradatra.library.ad.nativez.NativeAdLoader
import dradatra.library.tools.sendSettingsAnalytics
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

class AdsTest : AppTest() {
    /**
     * The key under which NativeAdLoader caches native ads and holds waiting callbacks in these
     * tests.
     */
    private val unitId = "ca-app-pub-0000000000000000/0000000000"

    /**
     * A minimal native ad; the tests tell ads apart by headline.
     */
    private fun nativeAd(title: String) = object : NativeAd() {
        override val headline = title
        override val callToAction = "Install"
        override val body = "Body of $title"
        override val icon: Image? = null
    }

    /** A banner slot on the screen, under a started activity. */
    private fun slot(): Pair<AppCompatActivity, FrameLayout> {
        val activity = launch()
        val layout = FrameLayout(activity)
        activity.addContentView(layout, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0))
        return activity to layout
    }

    /**
     * Records its name on each load and keeps the callback, so the test decides when a load fails.
     */
    private class RecordingAd(val name: String, val loads: MutableList<String>) : BannerAd {
        lateinit var callback: LoadCallback
        override fun load(callback: LoadCallback) {
            loads += name
            this.callback = callback
        }
    }

    @Test
    fun weightedAdsComeOnceEachBeforeTheFixedOnes() {
        val (activity, layout) = slot()
        val loads = mutableListOf<String>()
        val builder = BannerAdLoader.Builder(activity, activity.lifecycle, layout)
        val ads = listOf("A", "B", "C").map { RecordingAd(it, loads) }
        // The shares 70 and 30 add up to 100.
        builder.randomAds += ads[0] to 70
        builder.randomAds += ads[1] to 30
        builder.orderedAds += ads[2]
        val loader = BannerAdLoader(builder)
        repeat(20) {
            loads.clear()
            BannerAdLoader.loadInOrder(loader)
            // Each failure of the latest loaded ad moves on to the next one, so two failures give
            // three loads: the two weighted ads in either order, then C.
            repeat(2) { ads.first { it.name == loads.last() }.callback.failedToLoad() }
            assertEquals(setOf("A", "B"), loads.take(2).toSet())
            assertEquals("C", loads[2])
        }

        builder.randomAds[1] = ads[1] to 20
        // With 70 and 20 the shares add up to 90, and loading throws.
        assertThrows(IllegalStateException::class.java) { BannerAdLoader.loadInOrder(loader) }

        // An ad with no share comes after the others, and the loading still ends.
        builder.randomAds[0] = ads[0] to 100
        builder.randomAds[1] = ads[1] to 0
        loads.clear()
        // The call runs on a daemon thread joined for at most five seconds, so a loop that never
        // ends cannot hang the test or the JVM.
        thread(isDaemon = true) { BannerAdLoader.loadInOrder(loader) }.join(5_000)
        repeat(2) { ads.first { it.name == loads.last() }.callback.failedToLoad() }
        assertEquals(listOf("A", "B", "C"), loads)
    }

    @Test
    fun eachNoFillMovesToTheNextAdAndRepeatWrapsToTheFirst() {
        val (other, once) = slot()
        BannerAdLoader(BannerAdLoader.Builder(other, other.lifecycle, once).apply { addPredefined(2, "adfit") })
        shadowOf(Looper.getMainLooper()).idle()
        // Without repeat, the slot is empty once the only ad has had its turn.
        assertEquals(0, once.childCount)

        // Repeating, the chain of stand-ins that never fill goes round for ever: no idle() after it.
        val (activity, layout) = slot()
        val builder = BannerAdLoader.Builder(activity, activity.lifecycle, layout).apply {
            addPredefined(0, "admob")
            addPredefined(1, "cauly")
            addPredefined(2, "adfit")
            repeat = true
        }
        BannerAdLoader(builder)
        // The first ad is already in the slot before the looper runs.
        val shown = mutableListOf(layout.getChildAt(0).javaClass.simpleName)
        var tasks = 0
        // The loop stops after at most 100 tasks, so the test ends even if the order is wrong;
        // only changes of the view class are recorded.
        while (shown.size < 4 && tasks++ < 100) {
            shadowOf(Looper.getMainLooper()).runOneTask()
            layout.getChildAt(0)?.javaClass?.simpleName?.let { if (it != shown.last()) shown += it }
        }
        // Three ads in turn, then the first one again, as repeat wraps.
        assertEquals(listOf("AdView", "CaulyAdView", "BannerAdView", "AdView"), shown)
    }

    @Test
    fun nativeAdIsHandedAtOnceWhenCachedElseOnceItLoads() {
        NativeAdLoader.nativeAds.clear()
        NativeAdLoader.pendingCallbacks.clear()
        val received = mutableListOf<String?>()
        // Nothing is cached yet, so the callback waits.
        NativeAdLoader.get(unitId) { received += it.headline }
        assertEquals(emptyList<String>(), received)

        // Each invoke hands in one loaded ad. The first goes to the waiting callback; the second
        // has no callback waiting and is kept.
        TransactorKtExternalSyntheticLambda0(4).invoke(nativeAd("first"))
        TransactorKtExternalSyntheticLambda0(4).invoke(nativeAd("second"))
        assertEquals(listOf("first"), received)

        NativeAdLoader.get(unitId) { received += it.headline }
        // A get with an ad on hand answers at once.
        assertEquals(listOf("first", "second"), received)
    }

    @Test
    fun exitDialogShowsTheAdAndExitFinishes() {
        NativeAdLoader.nativeAds[unitId] = nativeAd("Cached ad")
        val activity = launch()
        AppFinishDialogFragment.show(activity.supportFragmentManager, unitId)
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog shows the cached ad's headline.
        assertEquals("Cached ad", dialog.findViewById<TextView>(dradatra.library.R.id.ad_title)!!.text.toString())

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsAnalyticsLogsTheSettingsAndTheMemos() {
        io { dao.insert(memo("one", 1)); dao.insert(memo("two", 2)) }
        runBlocking { app.sendSettingsAnalytics(true, 0) }
        val events = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }
        assertTrue(events.contains("settings {dark_mode=follow_system}"))
        // count=2 comes from the two inserted memos; the events are read back from the log under
        // the FirebaseAnalytics tag.
        assertTrue(events.contains("memo {added_as_widget=true, count=2, widget_size=resizable}"))

        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("setting_dark_mode", 5).commit()
        // A stored setting_dark_mode of 5 makes the call throw IllegalStateException.
        assertThrows(IllegalStateException::class.java) { runBlocking { app.sendSettingsAnalytics(null, null) } }
    }
}
