package com.evvelia.puncmedi.screens.medication

/** Compiler-synthesized key lambda: items(count, key, contentType, itemContent). */
class MedicineTodayCheckKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps the item at index through key; index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
