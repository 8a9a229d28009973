/*
 * Renders the board member section as lazy list content: a heading, one card per Vorstand entry
 * with photo, name field and delete button, then an add card and a hint line. Every edit goes
 * through the single vorstandMembers state. That list is never changed in place: each change
 * builds a copy and assigns it back, so Compose sees a new value and recomposes. Rows find their
 * entry by list index, so an edit targets the position the row had when it was composed.
 * AddMemberCardContent lays out the inside of the add card.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.os.Build.VERSION
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.obrivel.narrenradaradmin.R.drawable
import com.obrivel.narrenradaradmin.ui.components.input.AppInputField
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Vorstand
import com.obrivel.narrenradaradmin.ui.theme.green

@Composable
internal fun LazyItemScope.VorstandListItemContent(
  keyboardController: SoftwareKeyboardController?,
  vorstandMembers: MutableState<List<Vorstand>>
) {
    Text(
            text = "FUNKTIONÄRE",
            modifier = Modifier.Companion.fillMaxWidth(),
            fontSize = 22.sp,
            fontWeight = FontWeight.Companion.Medium,
            color = green,
            letterSpacing = 1.5.sp,
            fontFamily = Fonts.fuga
    )
    Spacer(Modifier.Companion.height(16.dp))
    // Each entry gets its own image picker launcher. Its result handler writes the chosen Uri into
    // a copy of that entry at the same index; for example, picking a photo for index 1 of three
    // entries replaces only element 1. A null uri, which GetContent returns when the user backs
    // out, changes nothing.
    vorstandMembers.value.forEachIndexed { index, funktionaer ->
      val launcher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()
        ) { uri ->
        uri?.let { newUri ->
          vorstandMembers.value = vorstandMembers.value.toMutableList().apply { set(index = index, element = funktionaer.copy(imageUri = newUri)) }
        }
      }
        // A white card with 8 dp elevation, rising to 12 dp while pressed, holds one entry's row.
        Card(
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 8.dp, pressedElevation = 12.dp),
          content = {
          Row(
            modifier = Modifier.padding(12.dp),
            verticalAlignment = Alignment.Companion.CenterVertically
          ) {
            // Tapping the round 70 dp photo opens the system content picker filtered to image MIME
            // types, and Crop fills the circle without distorting the image.
            Image(
              painter = if (funktionaer.imageUri != null) {
                // From API 28 on, the image crossfades into place; older versions load the same
                // data without the crossfade.
                if (VERSION.SDK_INT >= 28) {
                  rememberAsyncImagePainter(
                    model = ImageRequest.Builder(LocalContext.current)
                      .data(funktionaer.imageUri)
                      .crossfade(true).build(),
                  )
                } else {
                  rememberAsyncImagePainter(model = ImageRequest.Builder(
                    LocalContext.current).data(funktionaer.imageUri).build())
                }
              } else {
                // Entries with no picked image show the bundled placeholder drawable.
                painterResource(drawable.person_placeholder_1)
              },
              contentDescription = "Vorstand Bild",
              modifier = Modifier.Companion
                .size(70.dp)
                .clip(CircleShape)
                .clickable(onClick = {
                  launcher.launch("image/*")
                }),
              contentScale = ContentScale.Companion.Crop
            )
            // Each keystroke swaps the entry at this index for a copy that has the new name and
            // keeps its image. weight(1f) gives the field the width left between the photo and the
            // delete button.
            AppInputField(
              value = funktionaer.name,
              onValueChange = { newName ->
                vorstandMembers.value = vorstandMembers.value.toMutableList().apply { set(index = index, element = funktionaer.copy(name = newName)) }
              },
              modifier = Modifier.Companion
                .weight(1.0f)
                .padding(horizontal = 12.dp),
              singleLine = true,
              fontSize = 16.sp,
            )
            // Removal is by position, so later entries move up: deleting index 0 of [A, B, C]
            // leaves [B, C], with B now at index 0.
            IconButton(onClick = {
              vorstandMembers.value = vorstandMembers.value.toMutableList().apply { removeAt(index = index) }
            }) {
              Icon(
                imageVector = Icons.Outlined.Delete,
                contentDescription = "Vorstand entfernen",
                tint = Color.Gray
              )
            }
          }
        })
    }
    Spacer(Modifier.Companion.height(20.dp))
      // Tapping the add card first hides the soft keyboard, then appends a Vorstand built with its
      // default values, which appears as a new row at the end.
      Card(
              modifier = Modifier.fillMaxWidth().clickable(
          onClick = {
            keyboardController?.hide()
            vorstandMembers.value =
              vorstandMembers.value.toMutableList().apply {
                add(Vorstand())
              }
          }),
              shape = RoundedCornerShape(16.dp),
              colors = CardDefaults.cardColors(containerColor = Color.Transparent),
              elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        content = { AddMemberCardContent("Vorstand hinzufügen") })
    // A fixed hint telling users to enter the second chairman as a Funktionär in the following
    // field rather than in this list.
    AppText(
            text = "Den 2. Vorstand bitte als Funktionär im nachfolgenden Feld angeben.",
            modifier = Modifier.Companion.fillMaxWidth().padding(top = 8.dp),
            fontSize = 14.sp,
            fontWeight = FontWeight.Companion.Medium,
            color = green,
            textAlign = TextAlign.Companion.Start
    )
}

/**
 * Content of the transparent "add" cards below the Vorstand and Funktionäre rows: a green plus
 * and the label, centred.
 */
@Composable
internal fun AddMemberCardContent(text: String) {
  Row(
    modifier = Modifier.fillMaxWidth().padding(12.dp),
    horizontalArrangement = Arrangement.Center,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // contentDescription is null because the label next to the icon already states the action.
    Icon(imageVector = Icons.Default.Add, contentDescription = null, tint = green)
    AppText(text = text, modifier = Modifier.padding(start = 8.dp), color = green, fontWeight = FontWeight.Medium)
  }
}
