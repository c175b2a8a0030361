/*
 * Runs the app once under Robolectric with native graphics, as a program instead of a test suite:
 * it stores the memos given in the memos system property, starts MainActivity, prints every
 * visible non-empty text and saves a 1080 by 1920 PNG of the window. main runs this one test
 * through JUnitCore, prints each failure's trace and exits with 0 on success or 1 otherwise.
 */
package dradatra.memo.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import dradatra.memo.widget.database.Memo
import dradatra.memo.widget.database.MemoDatabase
import java.io.File
import mediastore.MediaStoreProvider
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start: the app in Robolectric, its host here (mvn -q test-compile exec:exec@start).
 * It puts in the memos of -Dmemos (separated by |), starts the application and MainActivity,
 * prints the texts on the screen and draws it to target/app.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {
    @Test
    fun start() {
        // Registers MediaStoreProvider under the media authority, so media URIs resolve during the
        // run.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val dao = MemoDatabase.getInstance(RuntimeEnvironment.getApplication()).dao()
        // Room refuses the main thread.
        Thread {
            // "a|b" gives memos a and b with orders 1 and 2; blank pieces are dropped and do not
            // take an order.
            System.getProperty("memos", "").split("|").filter { it.isNotBlank() }.forEachIndexed { index, text ->
                dao.insert(Memo().apply { this.text = text; order = index + 1 })
            }
        }.apply { start() }.join()
        // Joining first means every insert ends before the activity starts and reads the table.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val root = activity.window.decorView
        // Fifty rounds of idling, each with a real 20 ms sleep, give work off the main thread
        // about a second to post its results to the main looper.
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // The decor view is measured and laid out at exactly the bitmap's size, so what is printed
        // and drawn matches the saved image.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        fun texts(view: View) {
            // A hidden view is skipped along with all its children, so only texts that show are
            // printed, depth first.
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotEmpty()) println(view.text)
            if (view is ViewGroup) (0 until view.childCount).forEach { texts(view.getChildAt(it)) }
        }
        texts(root)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // PNG is lossless, so the quality of 100 has no effect.
        File("target/app.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("wrote target/app.png")
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(RunApp::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
