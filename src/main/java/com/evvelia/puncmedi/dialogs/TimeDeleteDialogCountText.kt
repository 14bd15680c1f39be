/*
 * Shows the selection count through a plural resource. The count both chooses the plural form and
 * fills the string's placeholder. The RowScope receiver limits calls to inside a Row.
 */
package com.evvelia.puncmedi.dialogs

import android.content.Context
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.evvelia.puncmedi.R

@Composable
internal fun RowScope.TimeDeleteDialogCountText(context: Context, selectionCount: Int) {
    // Display selected item count
    Text(
        text = context.resources.getQuantityString(
            R.plurals.medication_time_delete_count_plural,
            selectionCount,
            selectionCount
        )
    )
}
