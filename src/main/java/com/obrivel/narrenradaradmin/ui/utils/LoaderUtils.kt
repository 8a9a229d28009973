/*
 * Provides a blocking loading dialog for Compose screens. The caller passes a loading flag and a
 * message, and the dialog exists only while the flag is true.
 */
package com.obrivel.narrenradaradmin.ui.utils

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

/**
 * The composable keeps no state of its own, so showing and hiding depend only on the caller's
 * isLoading value at each recomposition.
 */
object LoaderUtils {

    /**
     * While isLoading is true, a dialog that cannot be dismissed shows a spinner and the message,
     * wherever in the layout it is called.
     */
    @Composable
    fun LoadingIndicator(isLoading: Boolean, message: String) {
        // Returning early removes the Dialog from composition, which closes it as soon as
        // isLoading turns false.
        if (!isLoading) return
        // The empty onDismissRequest and both dismiss flags set to false mean neither a back press
        // nor a tap outside can close the dialog while work runs.
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Column(
                modifier = Modifier
                    .background(Color.White, RoundedCornerShape(16.dp))
                    .padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The spinner is indeterminate and shows no progress value.
                CircularProgressIndicator(color = green)
                Spacer(modifier = Modifier.height(16.dp))
                Text(text = message, color = green, fontSize = 16.sp, fontFamily = Fonts.catamaran)
            }
        }
    }
}
