package dradatra.memo.widget.activity.list
