package events

/**
 * One entry of a LoopView: [index] is its position in the full list (-1 for the blank rows a
 * non-cyclic wheel draws past its ends), [text] what the row shows.
 */
class ScrollItem(@JvmField val index: Int, @JvmField val text: String)
