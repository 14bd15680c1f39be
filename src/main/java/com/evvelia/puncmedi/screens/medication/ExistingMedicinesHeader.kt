/*
 * Draws the bold green heading that appears above the already existing medicines in a lazy list.
 * Its only input is the list of newly added medicines, and that list decides whether the heading
 * gets extra top spacing.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

internal class ExistingMedicinesHeader(private val newlyAddedMedicines: List<com.evvelia.puncmedi.MedicineItem>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
                Text(
                    text = stringResource(id = R.string.time_setting_existing_medicines),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF4CAF50),
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .then(
                            if (newlyAddedMedicines.isNotEmpty()) {
                                Modifier.padding(top = 16.dp)
                            } else {
                                Modifier
                            }
                        )
                )
    }
}
