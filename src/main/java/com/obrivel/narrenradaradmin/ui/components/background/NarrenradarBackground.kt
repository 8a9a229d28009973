/*
 * Places any content on top of a full-screen background image.
 */
package com.obrivel.narrenradaradmin.ui.components.background

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import com.obrivel.narrenradaradmin.R

/**
 * Draws R.drawable.bg over the whole screen and the content on top of it.
 */
@Composable
fun NarrenradarBackground(content: @Composable () -> Unit) {
    // Box stacks its children in order, so the image is drawn first and the content above it. Crop
    // fills the screen without distortion and cuts off whatever overflows.
    Box(modifier = Modifier.fillMaxSize()) {
        Image(
            painter = painterResource(id = R.drawable.bg),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxSize()
        )
        content()
    }
}
