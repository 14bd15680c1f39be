package com.evvelia.puncmedi.components.medication

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.evvelia.puncmedi.MedicineDataManager
import com.evvelia.puncmedi.MedicineItem
import com.evvelia.puncmedi.R
import com.evvelia.puncmedi.dialogs.MedicineNameEditDialog
import java.io.File

/**
 * One registered medicine on the photo screen: picture, name, rename and delete. The caller
 * stores the renamed item (onUpdate) and removes it with its alarms (onRemove).
 */
@Composable
fun MedicineItemCard(
    item: MedicineItem,
    isNewlyAdded: Boolean,
    dataManager: MedicineDataManager,
    onUpdate: (MedicineItem) -> Unit,
    onRemove: () -> Unit
) {
    var showEditDialog by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            val imageModifier = Modifier.size(60.dp).clip(RoundedCornerShape(8.dp)).background(Color.Gray.copy(alpha = 0.1f))
            if (item.imagePath.isNotEmpty()) {
                AsyncImage(
                    model = File(item.imagePath),
                    contentDescription = stringResource(R.string.medication_photo_description),
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop
                )
            } else {
                Box(modifier = imageModifier)
            }
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(text = item.name, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color(0xFF333333))
                if (isNewlyAdded) {
                    Text(text = stringResource(R.string.photo_newly_added), fontSize = 12.sp, color = Color(0xFF1976D2))
                }
            }
            IconButton(onClick = { showEditDialog = true }) { ComposableSingletons.MedicineItemCard.editIcon() }
            IconButton(onClick = onRemove) { ComposableSingletons.MedicineItemCard.deleteIcon() }
        }
    }
    if (showEditDialog) {
        MedicineNameEditDialog(
            currentName = item.name,
            onNameChanged = { newName ->
                onUpdate(item.copy(name = newName))
                showEditDialog = false
            },
            onDismiss = { showEditDialog = false }
        )
    }
}
