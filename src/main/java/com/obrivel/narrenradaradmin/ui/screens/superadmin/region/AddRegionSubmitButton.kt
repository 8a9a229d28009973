/*
 * Renders the submit button for the add/edit region screen. On click it checks the title, then
 * saves a new region or updates the existing one through FirebaseUtils. Whether the region state
 * holds a value chooses both the label and the path: null means add, and non-null means update.
 * isLoading is raised before the call and lowered in each callback. The screen is popped only on
 * success, so after an error the user stays on the form with their input.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils

/**
 * The mutable states are the form's own holders. Their values are read when the button is pressed,
 * and only isLoading is written here.
 */
@Composable
fun LazyItemScope.AddRegionSubmitButton(
    context : Context,
    region : State<Region?>,
    navController: NavHostController,
    regionTitle: MutableState<String>,
    isLoading : MutableState<Boolean>,
    selectedImageUri : MutableState<Uri?>,
    sponsorVerbande: MutableState<MutableList<Sponsor>>,
    currentImageUrl :MutableState<String>
) {
    // Because region.value is read during composition, the label switches between add_region
    // (null) and update_region (non-null) whenever the region state changes.
    GradientButton(
        text = stringResource(id = if (region.value == null) R.string.add_region else R.string.update_region),
        modifier = Modifier
            .fillMaxWidth(),
        onClick = {
            if (regionTitle.value.isBlank()) {
                // isBlank also rejects whitespace-only titles such as "   ". These get a short
                // toast, and no save starts.
                Toast.makeText(
                    context,
                    "Regionsname darf nicht leer sein",
                    Toast.LENGTH_SHORT
                ).show()
                // This return leaves only the click lambda, so isLoading is never raised for a
                // rejected title.
                return@GradientButton
            } else {
                // This is raised before the asynchronous save. The onSuccess and onError callbacks
                // each set it back to false, so neither outcome leaves it true.
                isLoading.value = true

                // The null check happens at click time. The update branch relies on it for
                // region.value!!.id and also passes currentImageUrl along with any newly picked
                // image; the add branch sends neither.
                if (region.value == null) {
                    // Neuer Verband
                    FirebaseUtils.saveRegionWithSponsors(
                        context = context,
                        regionName = regionTitle.value,
                        imageUri = selectedImageUri.value,
                        sponsors = sponsorVerbande.value,
                        onSuccess = {
                            isLoading.value = false
                            Toast.makeText(
                                context,
                                "Verband erfolgreich hinzugefügt",
                                Toast.LENGTH_SHORT
                            ).show()
                            navController.popBackStack()
                        },
                        onError = { message ->
                            isLoading.value = false
                            Toast.makeText(
                                context,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    )
                } else {
                    // Update bestehender Verband
                    FirebaseUtils.updateRegionWithSponsors(
                        context = context,
                        regionId = region.value!!.id,
                        regionName = regionTitle.value,
                        imageUri = selectedImageUri.value,
                        currentImageUrl = currentImageUrl.value,
                        sponsors = sponsorVerbande.value,
                        onSuccess = {
                            isLoading.value = false
                            Toast.makeText(
                                context,
                                "Verband erfolgreich aktualisiert",
                                Toast.LENGTH_SHORT
                            ).show()
                            navController.popBackStack()
                        },
                        onError = { message ->
                            isLoading.value = false
                            Toast.makeText(
                                context,
                                message,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    )
                }
            }
        }
    )
}
