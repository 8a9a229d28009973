// Stand-in for com.weltanex.fancycomposedialogs.properties.DialogButtonProperties of the fancy Compose dialogs library.
package com.weltanex.fancycomposedialogs.properties

import androidx.annotation.StringRes

/** A dialog button's text, given as a string resource. */
data class DialogButtonProperties(
    @StringRes val text: Int
)
