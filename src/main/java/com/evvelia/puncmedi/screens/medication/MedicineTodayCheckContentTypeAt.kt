package com.evvelia.puncmedi.screens.medication

/** Compiler-synthesized contentType lambda: items(count, key, contentType, itemContent). */
class MedicineTodayCheckContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps the item at index through contentType; index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
