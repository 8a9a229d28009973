package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

/**
 * The launcher takes a String, used here as a MIME type, and returns a nullable Uri. clubImageUri
 * and selectedClub are passed through unchanged to the logo card.
 */
internal class CreateClubItemContent(
    private val imagePickerLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val clubImageUri: MutableState<Uri?>,
    private val selectedClub: State<ClubUser?>
) {
    /**
     * Being an extension on LazyItemScope, it can only be called from inside a lazy list item
     * block, for example item { with(instance) { Content() } }.
     */
    @Composable
    fun LazyItemScope.Content() {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {


            // The whole 80 dp circle is the tap target, and each tap starts a new picker launch.
            Card(
                modifier = Modifier
                    .size(80.dp)
                    .clickable { imagePickerLauncher.launch("image/*") },
                shape = CircleShape,
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
            ) {
                // A fresh ClubImageCardContent is created on every recomposition. It keeps no
                // state of its own, so the logo still reflects the shared states each time.
                with(ClubImageCardContent(clubImageUri, selectedClub)) { Content() }
            }

            // Leaves a 16 dp gap between the circle and the text column.
            Spacer(modifier = Modifier.width(16.dp))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The asterisk appended to the localized label marks the logo as a required field.
                AppText(
                    text = stringResource(R.string.club_logo) + " *",
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.height(1.dp))
                // Unlike the label above, this hint is a literal German string rather than a
                // string resource.
                AppText(
                    text = "Hier klicken um Vereinslogo hochzuladen",
                    fontSize = 14.sp
                )
            }
        }
    }
}
