/*
 * Shows memo search results as a list in which each row displays the memo text highlighted against
 * searchKeyword and opens EditActivity for that memo when tapped. The owner fills items and sets
 * searchKeyword before notifying changes.
 */
package dradatra.memo.widget.activity.list

import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dradatra.library.tools.layoutInflater
import dradatra.library.tools.toHighlightedText
import dradatra.memo.widget.R
import dradatra.memo.widget.activity.edit.EditActivity
import dradatra.memo.widget.database.Memo

class SearchAdapter : RecyclerView.Adapter<SearchAdapter.MemoViewHolder>() {

    val items: ArrayList<Memo> = ArrayList()
    var searchKeyword: String = ""

    class MemoViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(parent.context.layoutInflater.inflate(R.layout.list_item, parent,false)) {
        val text: TextView = itemView.findViewById(R.id.text)
    }

    /**
     * Memo ids serve as item ids, which the list treats as stable ids once setHasStableIds(true)
     * is set.
     */
    override fun getItemId(position: Int): Long {
        return items[position].id.toLong()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MemoViewHolder, position: Int) {
        val item = items[position]
        holder.text.text = item.text.toHighlightedText(searchKeyword)
        holder.itemView.setOnClickListener {
            val context = it.context
            val intent = Intent(it.context, EditActivity::class.java)
            intent.putExtra("KEY_ID", item.id)
            // The keyword travels with the memo id, so the edit screen receives the same search
            // term.
            intent.putExtra("KEY_SEARCH_KEYWORD", searchKeyword)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemoViewHolder {
        return MemoViewHolder(parent)
    }
}
