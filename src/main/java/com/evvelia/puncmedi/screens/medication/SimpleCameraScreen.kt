/*
 * Lets the user photograph a medicine and hands back where the JPEG was written. The capture
 * button checks the camera permission first. If it is granted, the camera opens at once. Otherwise
 * an explanation dialog opens, and its confirm button starts the system permission request; a
 * grant there opens the camera. Closing the overlay calls onNavigateBack.
 */
package com.evvelia.puncmedi.screens.medication

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.evvelia.puncmedi.R
import java.io.File

/**
 * Camera overlay: the phone's camera app takes the picture (activity result), which is saved under
 * the app's files; its path goes to onPhotoTaken. A cancelled capture keeps the overlay open.
 */
@Composable
fun SimpleCameraScreen(
    onNavigateBack: () -> Unit,
    onPhotoTaken: (String) -> Unit
) {
    val context = LocalContext.current
    // Controls the explanation dialog drawn after the overlay; only the capture button sets it to
    // true.
    var showPermissionDialog by remember { mutableStateOf(false) }
    // TakePicturePreview takes no input, hence launch(null), and returns a Bitmap, or null when
    // the user backs out.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { bitmap ->
        if (bitmap != null) {
            // The millisecond timestamp gives each capture its own file name in the app's private
            // filesDir.
            val file = File(context.filesDir, "medicine_${System.currentTimeMillis()}.jpg")
            // JPEG at quality 90; use closes the stream even if compress throws.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            onPhotoTaken(file.absolutePath)
        }
    }
    // A denied request does nothing: the overlay stays open, and tapping capture again reopens the
    // explanation dialog.
    val requestPermission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) takePicture.launch(null)
    }

    // The overlay takes every tap, so the list underneath cannot be reached while it is open.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black.copy(alpha = 0.9f))
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.camera_instruction),
            color = Color.White,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )
        Button(
            onClick = {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    // Permission already held, so the dialog is skipped.
                    takePicture.launch(null)
                } else {
                    showPermissionDialog = true
                }
            },
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))
        ) {
            Text(stringResource(R.string.camera_capture_button), fontSize = 16.sp, fontWeight = FontWeight.Bold, color = Color.White)
        }
        OutlinedButton(onClick = onNavigateBack, modifier = Modifier.fillMaxWidth().height(56.dp)) {
            Text(stringResource(R.string.camera_close_button), fontSize = 16.sp, color = Color.White)
        }
    }

    if (showPermissionDialog) {
        // Every way out of the dialog clears the flag. Only confirm goes on to the system request,
        // whose answer arrives in requestPermission.
        AlertDialog(
            onDismissRequest = { showPermissionDialog = false },
            title = { Text(stringResource(R.string.camera_permission_title)) },
            text = { Text(stringResource(R.string.camera_permission_message)) },
            confirmButton = {
                TextButton(onClick = {
                    showPermissionDialog = false
                    requestPermission.launch(Manifest.permission.CAMERA)
                }) { Text(stringResource(R.string.camera_permission_grant)) }
            },
            dismissButton = {
                TextButton(onClick = { showPermissionDialog = false }) { Text(stringResource(R.string.camera_permission_cancel)) }
            }
        )
    }
}
