/*
 * A mutable record of one memo widget's text, styling, and its binding to an app widget id and
 * size. The no-argument constructor supplies the defaults for a new memo. Every instance reports
 * the same item view type, 1, through ItemViewable.
 */
package dradatra.memo.widget.database

import android.appwidget.AppWidgetManager
import android.graphics.Color

import dradatra.library.base.ItemViewable

data class Memo(
    @JvmField var id: Int,
    @JvmField var order: Int,
    @JvmField var appWidgetId: Int,
    @JvmField var appWidgetSize: Int,
    @JvmField var text: String,
    @JvmField var textSize: Int,
    @JvmField var textColor: Int,
    @JvmField var backgroundColor: Int,
    @JvmField var borderColor: Int,
    @JvmField var isRoundedCorner: Boolean,
    @JvmField var isBold: Boolean,
    @JvmField var isItalic: Boolean,
    @JvmField var isUnderline: Boolean,
    @JvmField var horizontalAlign: Int,
    @JvmField var verticalAlign: Int,
) : ItemViewable {
    /**
     * The new memo is not yet bound to any widget (INVALID_APPWIDGET_ID, size -1), with white 17
     * text on #60000000 and a transparent border.
     */
    constructor(): this(
        id = 0,
        order = 0,
        appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID,
        appWidgetSize = -1,
        text = "",
        textSize = 17,
        textColor = Color.WHITE,
        backgroundColor = Color.parseColor("#60000000"),
        borderColor = Color.TRANSPARENT,
        isRoundedCorner = true,
        isBold = false,
        isItalic = false,
        isUnderline = false,
        horizontalAlign = 1,
        verticalAlign = 1,
    )

    /**
     * This is a constant and does not depend on any field.
     */
    override val itemViewType: Int
        get() = 1

}
