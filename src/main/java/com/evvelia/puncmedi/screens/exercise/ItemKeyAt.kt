package com.evvelia.puncmedi.screens.exercise

// Key of the lazy list item at the given index.
class ItemKeyAt(
    val key: (Any) -> Any,
    val items: List<Any>,
) : (Int) -> Any {
    /**
     * The index must lie within items, or the list lookup throws.
     */
    override fun invoke(i: Int): Any {
        return key(items[i])
    }
}
