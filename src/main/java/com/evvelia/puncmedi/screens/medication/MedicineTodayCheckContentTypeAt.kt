package com.evvelia.puncmedi.screens.medication

/** The contentType lambda of items(count, key, contentType, itemContent). */
class MedicineTodayCheckContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Maps the item at index through contentType; index must be within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
