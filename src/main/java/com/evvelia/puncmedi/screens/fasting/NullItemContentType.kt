package com.evvelia.puncmedi.screens.fasting

// Default content type of list items: always null.
object NullItemContentType : Function1<Any?, Any?> {
    /**
     * Returning null gives every item the same, unnamed content type.
     */
    override fun invoke(item: Any?): Any? = null
}
