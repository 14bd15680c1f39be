/*
 * Shows a six-page onboarding pager over a vertical gradient background, with a bottom row holding
 * a previous button, page dots and a next button. The pager's currentPage drives several things at
 * once: which gradient is drawn, the text and dot colors, and whether each navigation button
 * appears. The navigation buttons scroll the pager through coroutines in a composition-bound
 * scope. Finishing the last page asks for notification permission on Android 13 and later, then
 * calls onTutorialComplete, or calls it right away on older versions.
 */
package com.evvelia.puncmedi.screens.tutorial

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.evvelia.puncmedi.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TutorialScreen(
    onTutorialComplete: () -> Unit
) {
    val context = LocalContext.current
    // The count of 6 must stay in step with the gradients list, the when branches, repeat(6) and
    // the checks against page 5. A page index beyond the gradients list would throw at
    // gradients[currentPage].
    val pagerState = rememberPagerState(pageCount = { 6 })
    // animateScrollToPage is a suspend function, so button clicks launch it here; this scope is
    // cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()

    // Definir gradientes para cada página
    val gradients = listOf(
        listOf(Color(0xFFFFFFFF), Color(0xFFFFFFFF)), // Blanco
        listOf(Color(0xFF6B73FF), Color(0xFF9FA8DA)), // Índigo -> índigo claro
        listOf(Color(0xFF4CAF50), Color(0xFF81C784)), // Verde -> verde claro
        listOf(Color(0xFFFF9800), Color(0xFFFFB74D)), // Naranja -> naranja claro
        listOf(Color(0xFF2196F3), Color(0xFF64B5F6)), // Azul -> azul claro
        listOf(Color(0xFFFFFFFF), Color(0xFFFFFFFF))  // De blanco a blanco
    )

    // Launcher para solicitar permisos de notificación (Android 13+)
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        // Sea cual sea la respuesta, el tutorial se marca como completado
        onTutorialComplete()
    }

    // Reading currentPage here recomposes the Box on each page change, so the background swaps
    // gradients in one step rather than blending while the user swipes.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    colors = gradients[pagerState.currentPage]
                )
            )
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the pager all height left after the navigation row takes its
            // natural size.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.weight(1f)
            ) { page ->
                when (page) {
                    0 -> TutorialPage1()
                    1 -> TutorialPage2()
                    2 -> TutorialPage3()
                    3 -> TutorialPage4()
                    4 -> TutorialPage5()
                    // Only the last page gets a finish callback; with no next button on page 5,
                    // this callback is the only path to onTutorialComplete.
                    5 -> TutorialPage6(
                        onFinish = {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // The launcher's result callback calls onTutorialComplete whether
                                // permission is granted or denied, so completion waits for the
                                // result to come back.
                                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                            } else {
                                // Below API 33 notifications need no runtime permission, so the
                                // tutorial completes directly.
                                onTutorialComplete()
                            }
                        }
                    )
                }
            }

            // Navegación inferior
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 55.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Botón anterior
                if (pagerState.currentPage > 0) {
                    // Shown from page 1 on; on page 0 a spacer takes its place.
                    TextButton(
                        onClick = {
                            scope.launch {
                                // Targets the page before the current one, e.g. from page 3 it
                                // animates to page 2.
                                pagerState.animateScrollToPage(pagerState.currentPage - 1)
                            }
                        }
                    ) {
                        // Pages 0 and 5 have white gradients, so text is black there and white on
                        // the colored pages.
                        Text(
                            stringResource(R.string.tutorial_nav_previous),
                            color = if (pagerState.currentPage == 0 || pagerState.currentPage == 5) Color.Black else Color.White
                        )
                    }
                } else {
                    // Keeps three children in the row, so SpaceBetween still places the dots
                    // between the left slot and the right button.
                    Spacer(modifier = Modifier.width(48.dp)) // Espacio equivalente al botón
                }

                // Indicadores de página
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // One dot per page: the current page's dot is opaque, the others use the same
                    // color at 30% alpha. For example, on page 2 dot 2 is solid white and the rest
                    // are faint white.
                    repeat(6) { iteration ->
                        val color = if (iteration == pagerState.currentPage)
                            if (pagerState.currentPage == 0 || pagerState.currentPage == 5) Color.Black else Color.White
                        else (if (pagerState.currentPage == 0 || pagerState.currentPage == 5) Color.Black else Color.White).copy(alpha = 0.3f)

                        Box(
                            modifier = Modifier
                                .size(8.dp)
                                .background(color, CircleShape)
                        )
                    }
                }

                // Botón siguiente
                if (pagerState.currentPage < 5) {
                    // On page 0 the button uses black at 10% alpha with black text, to show on
                    // white. On pages 1 to 4 it uses white at 20% alpha with white text.
                    Button(
                        onClick = {
                            scope.launch {
                                // Targets the next page, e.g. from page 4 it animates to page 5,
                                // where this button disappears.
                                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = (if (pagerState.currentPage == 0)
                                Color.Black
                            else
                                Color.White).copy(alpha = if (pagerState.currentPage == 0) 0.1f else 0.2f),
                            contentColor = if (pagerState.currentPage == 0) Color.Black else Color.White
                        )
                    ) { tutorialNextButtonText() }
                } else {
                    // Mirrors the left spacer so the dots keep their place on the last page.
                    Spacer(modifier = Modifier.width(48.dp)) // Espacio equivalente al botón
                }
            }
        }
    }
}
