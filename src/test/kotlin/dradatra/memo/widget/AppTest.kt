package dradatra.memo.widget

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import dradatra.library.tools.AppUpdateChecker
import dradatra.memo.widget.activity.list.ListFragment
import dradatra.memo.widget.database.Memo
import dradatra.memo.widget.database.MemoDao_Impl
import dradatra.memo.widget.database.MemoDatabase
import mediastore.MediaStoreProvider
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What every test starts from: an empty database, the MediaStore stand-in with no downloads, and
 * a store listing that is read from this machine (none, unless a test writes one).
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app get() = RuntimeEnvironment.getApplication() as DradatraApplication
    lateinit var dao: MemoDao_Impl
    val listing = java.io.File.createTempFile("listing", ".html").apply { delete() }

    @Before
    fun startFresh() {
        val field = MemoDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as MemoDatabase?)?.close()
        field.set(null, null)
        dao = MemoDatabase.getInstance(app).dao()
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS).deleteRecursively()
        AppUpdateChecker.storeUrl = listing.toURI().toString() + "?id="
    }

    @After
    fun resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** Room refuses the main thread: database work of a test runs on its own thread. */
    fun <T> io(block: () -> T): T = java.util.concurrent.FutureTask(block).also { Thread(it).start() }.get()

    fun memo(text: String, order: Int, appWidgetId: Int = 0) = Memo().apply {
        this.text = text
        this.order = order
        this.appWidgetId = appWidgetId
    }

    /** Runs the main looper, letting background work go on, until condition holds. */
    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(20)
        }
    }

    fun launch(): AppCompatActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    fun listFragment(activity: AppCompatActivity) = activity.supportFragmentManager.fragments.single() as ListFragment

    /** The memo rows the list shows, laid out on a tall screen. */
    fun rows(activity: AppCompatActivity): List<TextView> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.text) }
    }

    fun texts(activity: AppCompatActivity) = rows(activity).map { it.text.toString() }
}
