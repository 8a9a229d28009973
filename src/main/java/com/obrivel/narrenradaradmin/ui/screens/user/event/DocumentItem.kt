/*
 * Immutable document entry: a name, an optional local Uri, an optional existing file URL and a
 * random UUID id.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import java.util.UUID

data class DocumentItem(
    val name: String = "",
    val file: Uri? = null,
    val existingFileUrl: String? = null,
    val id: String = UUID.randomUUID().toString() // Eindeutige ID für jedes Dokument
)
