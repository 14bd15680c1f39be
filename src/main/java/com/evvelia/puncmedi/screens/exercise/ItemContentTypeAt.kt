package com.evvelia.puncmedi.screens.exercise

// Content type of the lazy list item at the given index.
class ItemContentTypeAt(
    val contentType: (Any) -> Any?,
    val items: List<Any>,
) : (Int) -> Any? {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
