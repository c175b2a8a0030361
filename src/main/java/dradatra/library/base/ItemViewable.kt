package dradatra.library.base

/**
 * A row of a list that mixes several kinds of items; the adapter picks the row layout by this type.
 */
interface ItemViewable {
    val itemViewType: Int
}
