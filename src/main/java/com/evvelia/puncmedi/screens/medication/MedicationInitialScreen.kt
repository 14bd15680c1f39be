/*
 * Entry point of the medication tab: an icon, a title and a description centred on screen, then
 * two full-width buttons. The screen keeps no state and does no work of its own. Both buttons only
 * forward taps to the callbacks passed in, the photo path first and the direct check second.
 */
package com.evvelia.puncmedi.screens.medication

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.evvelia.puncmedi.R
import compose.icons.FontAwesomeIcons
import compose.icons.fontawesomeicons.Solid
import compose.icons.fontawesomeicons.solid.Pills

/** Start of the medication tab: register medicines by photo, or go straight to today's check. */
@Composable
fun MedicationInitialScreen(
    onNavigateToPhotoCapture: () -> Unit,
    onNavigateDirectlyToCheck: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Pills icon from the FontAwesome icon set; purely decorative, so it has no content
        // description.
        Icon(FontAwesomeIcons.Solid.Pills, contentDescription = null, modifier = Modifier.size(64.dp), tint = Color.White)
        // Separate spacers, rather than spacedBy, give each gap its own size: 24, 12, 40 and 12
        // dp.
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.medication_management_title),
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(R.string.medication_management_description),
            color = Color.White,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(40.dp))
        // Filled white primary style; the 0xFF6B73FF text colour is the same one the primary
        // buttons of the other medication screens use.
        Button(
            onClick = onNavigateToPhotoCapture,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFF6B73FF))
        ) {
            Text(stringResource(R.string.medication_intake_photo), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(modifier = Modifier.height(12.dp))
        // Translucent white secondary style, the same 0.2 alpha the no and add buttons elsewhere
        // use.
        Button(
            onClick = onNavigateDirectlyToCheck,
            modifier = Modifier.fillMaxWidth().height(56.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White.copy(alpha = 0.2f), contentColor = Color.White)
        ) {
            Text(stringResource(R.string.medication_check_intake_record), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        }
    }
}
