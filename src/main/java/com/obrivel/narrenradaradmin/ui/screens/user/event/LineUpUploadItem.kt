/*
 * Renders the line-up upload row of a lazy list through FileUploadSection, passing the picked
 * local Uri and any stored URL, with actions to open a picker for any file type or to remove the
 * file.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

class LineUpUploadItem(
  private val lineUpLauncher: ManagedActivityResultLauncher<String, Uri?>,
  private val lineUpFile: MutableState<Uri?>,
  private val existingLineUpUrl: MutableState<String?>,
) {

  @Composable
  fun LazyItemScope.Content() {
    FileUploadSection(
      stringResource(R.string.line_up),
      stringResource(R.string.upload_image_or_pdf),
      lineUpFile.value,
      existingLineUpUrl.value,
      { lineUpLauncher.launch("*/*") },
      {
        // Both the new pick and the existing URL are reset, so neither one remains after removal.
        lineUpFile.value = null
        existingLineUpUrl.value = null
      },
    )
  }

}
