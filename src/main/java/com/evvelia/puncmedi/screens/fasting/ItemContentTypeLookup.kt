/*
 * Turns a per-item content-type function into an index-based lookup by reading items[index] first.
 */
package com.evvelia.puncmedi.screens.fasting

class ItemContentTypeLookup(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
