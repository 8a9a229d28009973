/*
 * Renders the event-image upload row of a lazy list through FileUploadSection, passing both a
 * newly picked local Uri and the URL of an already stored image, with one action to pick a file
 * and one to remove it.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R

class EventImageUploadItem(
  private val eventImageLauncher: ManagedActivityResultLauncher<String, Uri?>,
  private val eventImage: MutableState<Uri?>,
  private val existingEventImageUrl: MutableState<String?>,
) {

  @Composable
  fun LazyItemScope.Content() {
    FileUploadSection(
      stringResource(R.string.event_image),
      stringResource(R.string.upload_event_poster_image),
      eventImage.value,
      existingEventImageUrl.value,
      { eventImageLauncher.launch("image/*") },
      {
        // Both states are cleared together, leaving the row with neither a new local file nor an
        // existing URL.
        eventImage.value = null
        existingEventImageUrl.value = null
      },
    )
  }

}
