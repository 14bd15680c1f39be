package com.evvelia.puncmedi.screens.fasting

// Default key selector for list items: no explicit key.
object NullItemKey : Function1<Any?, Any?> {
    /**
     * Returning null means no explicit key, so items fall back to position.
     */
    override fun invoke(item: Any?): Any? = null
}
