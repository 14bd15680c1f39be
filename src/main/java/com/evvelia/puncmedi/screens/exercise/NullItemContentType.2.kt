package com.evvelia.puncmedi.screens.exercise

// 中文注释：列表项默认的 contentType 函数，始终返回 null。
object NullItemContentType : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        // This always returns null, whatever item it is given.
        return null
    }
}
