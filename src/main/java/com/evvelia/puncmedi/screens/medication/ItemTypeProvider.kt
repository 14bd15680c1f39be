/*
 * Gives each row a null content type, but an invalid index still throws.
 */
package com.evvelia.puncmedi.screens.medication

class ItemTypeProvider(private val items: List<Any>) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? {
            return items[index].let { _ -> null }
        }
}
