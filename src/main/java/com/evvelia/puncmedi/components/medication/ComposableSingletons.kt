/*
 * Holds composable lambdas for the icons and short labels of two cards, grouped into one nested
 * object per card. Each is a val created once when its object is first accessed, so every caller
 * gets the same lambda instance instead of building a new one each time. The MedicineItemCard
 * group uses literal content descriptions, while the TimeSettingCard group resolves its text from
 * string resources during composition.
 */
package com.evvelia.puncmedi.components.medication

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R

object ComposableSingletons {

    object MedicineItemCard {
        /**
         * Shrunk to 18 dp; its fixed literal description stays the same whatever the device locale
         * is.
         */
        internal val editIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "이름 편집",
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF2196F3)
            )
        }
        /**
         * Has no size modifier, so it takes the default Icon size and is larger than the 18 dp
         * edit icon next to it.
         */
        internal val deleteIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Delete,
                contentDescription = "삭제",
                tint = Color.Red
            )
        }
    }

    object TimeSettingCard {
        /**
         * Same size and tint as MedicineItemCard.editIcon, but the description is a string
         * resource.
         */
        internal val editIcon: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = stringResource(R.string.medication_name_edit),
                modifier = Modifier.size(18.dp),
                tint = Color(0xFF2196F3)
            )
        }
        /**
         * The RowScope receiver lets this be passed as content to a slot that runs in RowScope;
         * maxLines = 1 keeps the 12 sp label on one line.
         */
        internal val addTimeLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.medication_add_time),
                fontSize = 12.sp,
                maxLines = 1
            )
        }
        internal val deleteTimeLabel: @Composable RowScope.() -> Unit = {
            Text(
                text = stringResource(R.string.medication_delete_time),
                fontSize = 12.sp,
                maxLines = 1
            )
        }
    }
}
