package com.obrivel.narrenradaradmin.ui.screens.user.event

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/**
 * One entry of the create/edit event list, drawn inside an item { } of the LazyColumn.
 */
interface LazyItem {
    @Composable
    fun LazyItemScope.Content()
}
