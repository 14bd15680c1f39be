/*
 * Turns a per-item key function into an index-based key lookup.
 */
package com.evvelia.puncmedi.screens.fasting

class ItemKeyLookup(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
