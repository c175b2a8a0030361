package dradatra.memo.widget.activity.list

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider

/**
 * Hands each change of the query to the open SearchFragment's view model.
 */
class SearchQueryTextListener(private val fragment: ListFragment, private val searchView: SearchView) : SearchView.OnQueryTextListener {

    // Expanding the search view clears the query before the SearchFragment being added is
    // attached; there is nothing to search for yet.
    override fun onQueryTextChange(newText: String): Boolean {
        fragment.searchFragment?.takeIf { it.isAdded }?.let { ViewModelProvider(it)[SearchViewModel::class.java].searchKeyword.value = newText }
        return true
    }

    // The results already follow the text, so submitting only hides the keyboard.
    override fun onQueryTextSubmit(query: String): Boolean {
        searchView.clearFocus()
        return true
    }
}
