/*
 * Binds a multi-line outlined text field to the shared description state. Each edit writes the new
 * text into eventDescription, and the field displays whatever that state holds, so the caller owns
 * the value.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField

@Composable
internal fun LazyItemScope.DescriptionFieldItem(eventDescription: MutableState<String>) {
    // The height is fixed at 200dp and does not grow with the number of lines entered.
    AppOutlinedTextField(
        value = eventDescription.value,
        onValueChange = { eventDescription.value = it },
        label = stringResource(R.string.event_description),
        placeholder = stringResource(R.string.enter_event_description),
        singleLine = false,
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp),
        imeAction = ImeAction.Default
    )
}
