/*
 * Wraps Google Mobile Ads AdView instances as composables. Each factory builds its view once, with
 * a fixed size and unit id, and starts loading an ad immediately. The banner gets a full-width
 * 50dp slot, while the medium rectangle takes the caller's modifier.
 */
package com.evvelia.puncmedi.components.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

@Composable
fun BannerAdView() {
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.BANNER)
                // The unit id must be set before loadAd is called, since the ad request is issued
                // for that id.
                adUnitId = "YOUR_BANNER_AD_UNIT_ID"
                loadAd(AdRequest.Builder().build())
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(50.dp)
    )
}

@Composable
fun MediumRectangleAdView(
    modifier: Modifier = Modifier
) {
    AndroidView(
        factory = { context ->
            AdView(context).apply {
                setAdSize(AdSize.MEDIUM_RECTANGLE)
                adUnitId = "YOUR_MEDIUM_RECTANGLE_AD_UNIT_ID"
                loadAd(AdRequest.Builder().build())
            }
        },
        modifier = modifier
    )
}
