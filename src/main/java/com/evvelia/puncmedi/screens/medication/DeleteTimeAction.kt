/*
 * Click handler that marks the row at actualIndex as selected and then opens the time-delete
 * dialog by setting both shared Compose states.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.runtime.MutableState

internal class DeleteTimeAction(private val actualIndex: Int, private val selectedItemIndex: MutableState<Int?>, private val showTimeDeleteDialog: MutableState<Boolean>) : Function0<Unit> {

    override fun invoke() {
                        selectedItemIndex.value = actualIndex
                        showTimeDeleteDialog.value = true
                    }
}
