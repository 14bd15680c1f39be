/*
 * Shows an alert dialog with one single-line field that starts with currentName. The edited text
 * stays in dialog state until Save sends it to onNameChanged. The text is trimmed first, so "
 * Aspirin " is reported as "Aspirin". Cancel and outside dismissal only call onDismiss.
 */
package com.evvelia.puncmedi.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import com.evvelia.puncmedi.R

/** Renames a medicine; a blank name cannot be confirmed. */
@Composable
fun MedicineNameEditDialog(
    currentName: String,
    onNameChanged: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // The remember has no key, so a different currentName passed in while the dialog stays
    // composed does not reset the field; the first value is kept.
    var name by remember { mutableStateOf(currentName) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.medication_name_edit_title)) },
        text = {
            OutlinedTextField(
                value = name,
                onValueChange = { name = it },
                label = { Text(stringResource(R.string.medication_name_label)) },
                singleLine = true
            )
        },
        confirmButton = {
            TextButton(onClick = { onNameChanged(name.trim()) }, enabled = name.isNotBlank()) {
                Text(stringResource(R.string.save))
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
        }
    )
}
