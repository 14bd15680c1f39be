package com.evvelia.puncmedi.screens.medication

class ItemKeyProvider(private val key: Function2<Int, Any, Any>?, private val items: List<Any>) : Function1<Int, Any> {

    override fun invoke(index: Int): Any {
            // key must be non-null, and index must be a valid index into items.
            return key!!.invoke(index, items[index])
        }
}
