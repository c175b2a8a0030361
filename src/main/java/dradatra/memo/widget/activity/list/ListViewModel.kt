package dradatra.memo.widget.activity.list

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import dradatra.memo.widget.database.MemoDatabase

class ListViewModel(application: Application) : AndroidViewModel(application) {
    // Every memo in order, updated on each change of the table.
    val memo = MemoDatabase.getInstance(application).dao().load()
}
