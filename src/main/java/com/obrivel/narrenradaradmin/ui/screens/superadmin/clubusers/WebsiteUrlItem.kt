/*
 * Shows a website section: an upper-cased green heading above a free-text input field. The field
 * is bound both ways to a MutableState that the caller owns. Content is an extension on
 * LazyItemScope, so it can only be called from inside a lazy list item, though it uses nothing
 * from that scope. Typing writes straight into the caller's state, and the caller reads the URL
 * back from that state.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green

class WebsiteUrlItem(
    private val websiteUrl: MutableState<String>
) {
    @Composable
    @Suppress("unused")
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // uppercase() has no locale argument, so the localized label is upper-cased the same
            // way on every device locale.
            Text(
                text = stringResource(R.string.website).uppercase(),
                modifier = Modifier.Companion.fillMaxWidth(),
                color = green,
                fontSize = 22.sp,
                fontWeight = FontWeight.Companion.Medium,
                fontFamily = Fonts.fuga,
                letterSpacing = 1.5.sp
            )

            // Each change is stored as typed. Nothing here trims or checks the URL, so an empty or
            // malformed value reaches the caller unchanged.
            AppOutlinedTextField(
                value = websiteUrl.value,
                onValueChange = { websiteUrl.value = it },
                label = stringResource(R.string.website_url),
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Default,
                singleLine = false,
                minLines = 1
            )
        }
    }
}
