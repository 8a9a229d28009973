// Stand-in for WarningFancyDialog and ErrorFancyDialog (com.weltanex.fancycomposedialogs.dialogs) of the fancy Compose dialogs library.
package com.weltanex.fancycomposedialogs.dialogs

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.weltanex.fancycomposedialogs.R
import com.weltanex.fancycomposedialogs.enums.DialogStyle
import com.weltanex.fancycomposedialogs.properties.DialogButtonProperties

/** A yes / no dialog with a warning sign. Yes and No only call back; closing is up to the caller. */
@Composable
fun WarningFancyDialog(
    title: String,
    message: String,
    dialogStyle: DialogStyle = DialogStyle.NORMAL,
    positiveButtonProperties: DialogButtonProperties = DialogButtonProperties(R.string.yes),
    fontFamily: FontFamily? = null,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit
) = FancyDialog(
    Icons.Default.Warning, Color(0xFFF5A623), title, message, positiveButtonProperties, fontFamily,
    onDismissRequest, onPositiveButtonClick, onNegativeButtonClick
)

/** A yes / no dialog with an error sign, for actions that cannot be undone. */
@Composable
fun ErrorFancyDialog(
    title: String,
    message: String,
    dialogStyle: DialogStyle = DialogStyle.NORMAL,
    positiveButtonProperties: DialogButtonProperties = DialogButtonProperties(R.string.yes),
    fontFamily: FontFamily? = null,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit
) = FancyDialog(
    Icons.Default.Error, MaterialTheme.colorScheme.error, title, message, positiveButtonProperties, fontFamily,
    onDismissRequest, onPositiveButtonClick, onNegativeButtonClick
)

@Composable
private fun FancyDialog(
    icon: ImageVector,
    iconColor: Color,
    title: String,
    message: String,
    positiveButtonProperties: DialogButtonProperties,
    fontFamily: FontFamily?,
    onDismissRequest: () -> Unit,
    onPositiveButtonClick: () -> Unit,
    onNegativeButtonClick: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        icon = { Icon(icon, contentDescription = null, tint = iconColor) },
        title = { Text(title, fontFamily = fontFamily) },
        text = { Text(message, fontFamily = fontFamily) },
        confirmButton = {
            TextButton(onClick = onPositiveButtonClick) {
                Text(stringResource(positiveButtonProperties.text), fontFamily = fontFamily)
            }
        },
        dismissButton = {
            TextButton(onClick = onNegativeButtonClick) {
                Text(stringResource(R.string.no), fontFamily = fontFamily)
            }
        }
    )
}
