package com.evvelia.puncmedi.screens.medication

/** The key lambda of items(count, key, contentType, itemContent). */
class MedicineTodayCheckKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps the item at index through key; index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
