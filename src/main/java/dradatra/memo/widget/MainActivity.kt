/*
 * Opens the memo list in the stored dark mode.
 */
package dradatra.memo.widget

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.commit
import dradatra.library.tools.setDarkMode
import dradatra.memo.widget.activity.list.ListFragment
import dradatra.memo.widget.tools.darkMode

/**
 * The launcher: the memo list, in the stored dark mode.
 */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity starts in that mode.
        setDarkMode(darkMode(this))
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the list, so the list is added only on
        // first start.
        if (savedInstanceState == null) {
            supportFragmentManager.commit { replace(android.R.id.content, ListFragment()) }
        }
    }
}
