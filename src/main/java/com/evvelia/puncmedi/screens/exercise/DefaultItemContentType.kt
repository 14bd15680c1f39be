package com.evvelia.puncmedi.screens.exercise

// 列表项默认的 contentType 函数，始终返回 null。
object DefaultItemContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        // This returns null for every item and never looks at it.
        return null
    }
}
