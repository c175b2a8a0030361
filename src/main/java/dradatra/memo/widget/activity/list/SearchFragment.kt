/*
 * Shows search results from SearchViewModel in a plain RecyclerView built in code. Each emitted
 * result list replaces the adapter's items wholesale, along with the current keyword. The scroll
 * position saved in onSaveInstanceState is then reapplied from the bundle the view was created
 * with.
 */
package dradatra.memo.widget.activity.list

import android.os.Bundle
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchFragment : Fragment() {

    private val viewModel: SearchViewModel by viewModels()

    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var adapter: SearchAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return RecyclerView(requireContext(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = requireActivity()

        val typedValue = TypedValue()
        // The resolved windowBackground value becomes the view's background color, and the true
        // flag makes the lookup follow references.
        activity.theme.resolveAttribute(android.R.attr.windowBackground, typedValue, true)
        view.setBackgroundColor(typedValue.data)

        layoutManager = LinearLayoutManager(activity)
        adapter = SearchAdapter().apply {
            // Stable ids come from SearchAdapter.getItemId, which returns the memo id.
            setHasStableIds(true)
        }
        val recyclerView = view as RecyclerView
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))

        viewModel.searchResults.observe(viewLifecycleOwner) {
            // Rows are highlighted with the keyword current at this moment, and a null keyword
            // becomes an empty string.
            adapter.searchKeyword = viewModel.searchKeyword.value ?: ""
            adapter.items.clear()
            adapter.items.addAll(it)
            adapter.notifyDataSetChanged()
            // State is restored after the items are set, so the saved position applies to a filled
            // list, and with no saved bundle nothing is restored.
            val listState: Parcelable? = savedInstanceState?.getParcelable("KEY_LIST_STATE")
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val state = layoutManager.onSaveInstanceState()
        outState.putParcelable("KEY_LIST_STATE", state)
    }
}
