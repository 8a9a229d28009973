// Stand-in for com.weltanex.fancycomposedialogs.enums.DialogStyle of the fancy Compose dialogs library.
package com.weltanex.fancycomposedialogs.enums

enum class DialogStyle {
    NORMAL
}
