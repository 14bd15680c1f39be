/*
 * Click handler that records actualIndex as the selected row and then opens the time-picker dialog
 * through the shared Compose states.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.runtime.MutableState

internal class SelectTimeAction(private val actualIndex: Int, private val selectedItemIndex: MutableState<Int?>, private val showTimePickerDialog: MutableState<Boolean>) : Function0<Unit> {

    override fun invoke() {
                        selectedItemIndex.value = actualIndex
                        showTimePickerDialog.value = true
                    }
}
