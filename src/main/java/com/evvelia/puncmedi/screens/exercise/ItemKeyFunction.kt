/*
 * Turns a per-item key function into an index-based one over the given list.
 */
package com.evvelia.puncmedi.screens.exercise

// 按下标取出列表项并计算其 key。
class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
