/*
 * Turns a search keyword into live search results: each new value of searchKeyword swaps the
 * results source to a fresh dao.search query, and nothing is emitted until a keyword is set.
 */
package dradatra.memo.widget.activity.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import dradatra.memo.widget.database.Memo
import dradatra.memo.widget.database.MemoDatabase

class SearchViewModel(application: Application) : AndroidViewModel(application) {

    val searchKeyword = MutableLiveData<String>()

    val searchResults: LiveData<List<Memo>>

    init {
        val dao = MemoDatabase.getInstance(application).dao()
        searchResults = searchKeyword.switchMap { dao.search(it) }
    }
}
