package com.evvelia.puncmedi.screens.exercise

// Default content type of lazy list items: always null.
class NullItemContentType : (Any?) -> Void? {
    override fun invoke(obj: Any?): Void? {
        return null
    }

    /**
     * One shared instance is enough because the function holds no state.
     */
    companion object {
        @JvmField
        val INSTANCE = NullItemContentType()
    }
}
