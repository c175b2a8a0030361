/*
 * Tests search from the toolbar: matching memos listed with the keyword coloured red, a tapped
 * result opening the editor with the keyword, and collapsing back to the list. searching stores
 * three memos, waits for them, opens the search item and waits until the SearchFragment in the
 * ListFragment's child manager is resumed, then returns the activity and its SearchView. results
 * measures and lays out the fragment's RecyclerView itself before reading each row's text view.
 */
package dradatra.memo.widget

import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import dradatra.memo.widget.activity.edit.EditActivity
import dradatra.memo.widget.activity.list.SearchFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchTest : AppTest() {

    private fun searching(): Pair<AppCompatActivity, SearchView> {
        io { dao.insert(memo("apple pie", 1)); dao.insert(memo("banana", 2)); dao.insert(memo("Pineapple", 3)) }
        val activity = launch()
        idleUntil { rows(activity).size == 3 }
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.menu_search, 0)
        // The query is set only once the fragment is resumed.
        idleUntil { searchFragment(activity)?.isResumed == true }
        return activity to toolbar.menu.findItem(R.id.menu_search).actionView as SearchView
    }

    private fun searchFragment(activity: AppCompatActivity) =
        listFragment(activity).childFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment?

    private fun results(activity: AppCompatActivity): List<TextView> {
        val list = searchFragment(activity)!!.view as RecyclerView
        // The 4000 pixel height lets the list create a child view for every result.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById(R.id.text) }
    }

    @Test
    fun typingShowsTheMatchesWithTheKeywordInRed() {
        val (activity, searchView) = searching()
        // With submit set to false the query is only typed; the results follow the text alone.
        searchView.setQuery("apple", false)
        // "banana" holds no "apple", so only the other two memos match.
        idleUntil { results(activity).map { it.text.toString() } == listOf("apple pie", "Pineapple") }

        val red = results(activity).map { row ->
            val text = row.text as Spanned
            text.getSpans(0, text.length, ForegroundColorSpan::class.java)
                .filter { it.foregroundColor == Color.RED }.map { text.getSpanStart(it) to text.getSpanEnd(it) }
        }
        // Each red span covers exactly the match, end exclusive: 0 to 5 in "apple pie" and 4 to 9
        // in "Pineapple".
        assertEquals(listOf(listOf(0 to 5), listOf(4 to 9)), red)

        searchView.setQuery("cherry", false)
        // A keyword with no match leaves the list empty.
        idleUntil { results(activity).isEmpty() }
    }

    @Test
    fun tappingAResultOpensTheEditorWithTheKeyword() {
        val (activity, searchView) = searching()
        // "nan" matches only banana, the second stored memo, whose id must come as the KEY_ID
        // extra.
        searchView.setQuery("nan", false)
        idleUntil { results(activity).size == 1 }
        (results(activity)[0].parent as View).performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EditActivity::class.java.name, intent.component?.className)
        assertEquals(io { dao.getAll() }[1].id, intent.getIntExtra("KEY_ID", 0))
        assertEquals("nan", intent.getStringExtra("KEY_SEARCH_KEYWORD"))
    }

    @Test
    fun collapsingReturnsToTheList() {
        val (activity, _) = searching()
        // Collapsing the action view removes the SearchFragment and shows the full list again in
        // order, without starting any activity.
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.menu_search).collapseActionView()
        idleUntil { searchFragment(activity) == null }
        assertEquals(listOf("apple pie", "banana", "Pineapple"), texts(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
