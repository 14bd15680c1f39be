package com.evvelia.puncmedi.screens.medication

class ItemKeyProvider(private val key: Function2<Int, Any, Any>?, private val items: List<Any>) : Function1<Int, Any> {

    override fun invoke(p1: Int): Any {
            // key must be non-null, and p1 must be a valid index into items.
            return key!!.invoke(p1, items[p1])
        }
}
