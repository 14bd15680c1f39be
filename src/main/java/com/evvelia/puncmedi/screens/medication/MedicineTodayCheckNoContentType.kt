package com.evvelia.puncmedi.screens.medication

/** Default content type for each item of the lazy list: always null. */
object MedicineTodayCheckNoContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
