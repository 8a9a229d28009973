/*
 * Renders the submit button at the end of the event form. On click it checks the shared form
 * state, then either creates a new event or updates the selected one through EventFirebaseUtils.
 * Every input is a Compose state holder owned by the caller, so the click handler reads current
 * values when it runs, and the upload callbacks read them again when they fire later. isLoading is
 * the shared flag that swaps the button label, disables the button, and blocks a second submission
 * until a success or error callback resets it. A save may be followed by a sponsor email, then a
 * toast, clearing the selected event in edit mode, and popping the screen off the back stack.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.content.Context
import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.GradientButton
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.utils.EventFirebaseUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel

/**
 * A LazyItem with no state of its own: every field is a state holder or dependency handed in by
 * the form screen, and the same holders are read and written here, so other form items and this
 * button see each other's changes. isEditMode is fixed at construction and picks update or create,
 * the label and the toast texts. originalHasSponsoring must hold the sponsoring flag as it was
 * loaded, because comparing it with hasSponsoring decides whether an edit sends a sponsor email.
 */
internal class CreateEventSubmitItem(
    private val isEditMode: Boolean,
    private val eventName: MutableState<String>,
    private val eventDate: MutableState<Long?>,
    private val eventImage: MutableState<Uri?>,
    private val existingEventImageUrl: MutableState<String?>,
    private val context: Context,
    private val hasSponsoring: MutableState<Boolean>,
    private val sponsorLogo: MutableState<Uri?>,
    private val existingSponsorLogoUrl: MutableState<String?>,
    private val sponsorPackage: MutableState<String>,
    private val dataViewModel: DataViewModel,
    private val navController: NavHostController,
    private val selectedEvent: State<Event?>,
    private val originalHasSponsoring: MutableState<Boolean>, // Sponsoring state before editing
    private val sponsorLink: MutableState<String>,
    private val eventLocation: MutableState<String?>,
    private val eventLatitude: MutableDoubleState,
    private val eventLongitude: MutableDoubleState,
    private val eventDescription: MutableState<String>,
    private val clubName: MutableState<String>,
    private val startTime: MutableState<String>,
    private val endTime: MutableState<String>,
    private val lineUpFile: MutableState<Uri?>,
    private val existingLineUpUrl: MutableState<String?>,
    private val groundPlanFile: MutableState<Uri?>,
    private val existingGroundPlanUrl: MutableState<String?>,
    private val entryTime: MutableState<String>,
    private val isLoading: MutableState<Boolean>,
    private val locations: MutableState<List<LocationItem>>,
    private val documents: MutableState<List<DocumentItem>>,
    private val toilets: MutableState<List<ToiletItem>>

) : LazyItem {
    @Composable
    override fun LazyItemScope.Content() {
         // Reading isLoading here makes the button recompose when it changes, which swaps the
         // label and toggles enabled together.
         GradientButton(
        text = when {
            // Order matters: the loading-and-edit case has to come before the plain loading case,
            // or an update in progress would show the create-in-progress label.
            isLoading.value && isEditMode -> stringResource(R.string.updating_event)
            isLoading.value -> stringResource(R.string.creating_event)
            isEditMode -> stringResource(R.string.update_event)
            else -> stringResource(R.string.create_event)
        },
        onClick = {
            val validationError = when {
                // The three required checks share one message, and the first failing check wins;
                // isBlank means a name of only spaces also fails.
                eventName.value.isBlank() -> "Veranstaltung *Titel, Datum und Bild sind erforderlich"
                eventDate.value == null -> "Veranstaltung *Titel, Datum und Bild sind erforderlich"
                // An image counts as present if a new Uri was picked or an already stored URL
                // remains, so editing an event without picking its image again passes.
                eventImage.value == null && existingEventImageUrl.value == null ->
                    "Veranstaltung *Titel, Datum und Bild sind erforderlich"

                else -> null
            }
                if (validationError != null) {
                validationError.let {
                    Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                }
            } else {
                // Only the first entry of locations is logged and checked here; later entries are
                // passed on unvalidated.
                Log.e("LocationData", "${locations.value[0].name}, ${locations.value[0].address}, ${locations.value[0].link}")
                // The first location passes only when name, address and link are all non-empty;
                // isEmpty is used, so a value of only spaces still passes.
                if(locations.value[0].name.isEmpty() || locations.value[0].address.isEmpty() || locations.value[0].link.isEmpty()){
                    Toast.makeText(
                        context,
                        "Bitte wähle mindestens einen Standort aus.",
                        Toast.LENGTH_SHORT
                    ).show()
                    // Returning from the onClick lambda ends the submission before isLoading is
                    // touched, so the button stays enabled for another try.
                    return@GradientButton
                }
                // Validate sponsoring fields if enabled
                if (hasSponsoring.value &&
                    ((sponsorLogo.value == null && existingSponsorLogoUrl.value == null) ||
                            sponsorPackage.value.isBlank())) {
                    // With sponsoring on, a logo (new Uri or stored URL) and a non-blank package
                    // are both required; with sponsoring off nothing is checked, even if old
                    // sponsor values remain in state.
                    Toast.makeText(
                        context,
                        "Bitte wählen Du ein Sponsor-Logo und ein Paket aus.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@GradientButton
                }

                // A second guard besides enabled = !isLoading.value, so a click handled before
                // recomposition has disabled the button cannot start a second save.
                if (!isLoading.value) {
                    // Set before any upload starts; each success and error path below sets it back
                    // to false, which re-enables the button.
                    isLoading.value = true

                    // Function to handle success callback
                    fun handleSuccess(sendEmail: Boolean) {
                        // These local functions close over the form state and run only from the
                        // upload callbacks, after the save has finished. With sendEmail, loading
                        // stays set until the email call reports back, so the button remains
                        // disabled through both steps; either email outcome still counts as a
                        // saved event and leaves the screen.
                        if (sendEmail) {
                            // eventDate was checked non-null during validation before the save
                            // began; the !! relies on it still being set when this callback runs.
                            EventFirebaseUtils.sendSponsorEmail(
                                eventName.value,
                                eventDate.value!!,
                                sponsorPackage = sponsorPackage.value, onSuccess = {
                                    Log.e("CreateEventScreen", "Email sent successfully")
                                    isLoading.value = false

                                    // Show success message
                                    val successMessage = if (isEditMode) {
                                        "Veranstaltung erfolgreich aktualisiert!"
                                    } else {
                                        "Veranstaltung erfolgreich erstellt!"
                                    }
                                    Toast.makeText(
                                        context,
                                        successMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    if (isEditMode) {
                                        dataViewModel.clearEvent()
                                    }
                                    navController.popBackStack()
                                },
                                onError = { error ->
                                    isLoading.value = false
                                    // Show success message even if email fails
                                    val successMessage = if (isEditMode) {
                                        "Veranstaltung aktualisiert, aber E-Mail-Fehler"
                                    } else {
                                        "Veranstaltung erstellt, aber E-Mail-Fehler"
                                    }
                                    Toast.makeText(
                                        context,
                                        "$successMessage: $error",
                                        Toast.LENGTH_LONG
                                    ).show()

                                    if (isEditMode) {
                                        dataViewModel.clearEvent()
                                    }
                                    navController.popBackStack()
                                })
                        } else {
                            // Without an email the work is complete here, so loading ends right
                            // away.
                            isLoading.value = false

                            // Show success message
                            val successMessage = if (isEditMode) {
                                "Veranstaltung erfolgreich aktualisiert!"
                            } else {
                                "Veranstaltung erfolgreich erstellt!"
                            }
                            Toast.makeText(
                                context,
                                successMessage,
                                Toast.LENGTH_SHORT
                            ).show()

                            if (isEditMode) {
                                dataViewModel.clearEvent()
                            }
                            // Leaving the screen is the last step of each success path; on a save
                            // error the user stays on the form with the inputs kept.
                            navController.popBackStack()
                        }
                    }

                    // Function to handle success callback for a package upgrade
                    fun handleSuccessForUpgrade(sendEmail: Boolean) {
                        // Same flow and messages as handleSuccess; only the email call differs, by
                        // passing extra positional arguments.
                        if (sendEmail) {
                            // The arguments here are positional: after name and date come a fixed
                            // true, the fixed string "200 €", the package, then the success and
                            // error lambdas. A change in the parameter order of sendSponsorEmail
                            // has to be mirrored here, since two adjacent String slots would still
                            // compile if swapped.
                            EventFirebaseUtils.sendSponsorEmail(
                                eventName.value,
                                eventDate.value!!,
                                true,
                                "200 €",
                                sponsorPackage.value, {
                                    Log.e("CreateEventScreen", "Email sent successfully")
                                    // Reset inside the email callback rather than before the call,
                                    // keeping the button disabled while the email is pending.
                                    isLoading.value = false

                                    // Show success message
                                    val successMessage = if (isEditMode) {
                                        "Veranstaltung erfolgreich aktualisiert!"
                                    } else {
                                        "Veranstaltung erfolgreich erstellt!"
                                    }
                                    Toast.makeText(
                                        context,
                                        successMessage,
                                        Toast.LENGTH_SHORT
                                    ).show()

                                    if (isEditMode) {
                                        dataViewModel.clearEvent()
                                    }
                                    // As in handleSuccess, edit mode clears the view model's event
                                    // first and the pop follows on every path that reaches this
                                    // point.
                                    navController.popBackStack()
                                },
                                { error ->
                                    isLoading.value = false
                                    // Show success message even if email fails
                                    val successMessage = if (isEditMode) {
                                        "Veranstaltung aktualisiert, aber E-Mail-Fehler"
                                    } else {
                                        "Veranstaltung erstellt, aber E-Mail-Fehler"
                                    }
                                    Toast.makeText(
                                        context,
                                        "$successMessage: $error",
                                        Toast.LENGTH_LONG
                                    ).show()

                                    if (isEditMode) {
                                        dataViewModel.clearEvent()
                                    }
                                    navController.popBackStack()
                                })
                        } else {
                            // No email requested, so the flow ends at once with the plain success
                            // toast.
                            isLoading.value = false

                            // Show success message
                            val successMessage = if (isEditMode) {
                                "Veranstaltung erfolgreich aktualisiert!"
                            } else {
                                "Veranstaltung erfolgreich erstellt!"
                            }
                            Toast.makeText(
                                context,
                                successMessage,
                                Toast.LENGTH_SHORT
                            ).show()

                            if (isEditMode) {
                                dataViewModel.clearEvent()
                            }
                            navController.popBackStack()
                        }
                    }

                    // Function to handle error callback
                    fun handleError(error: String) {
                        // A save failure resets loading and shows the error text, but does not
                        // navigate, so the form keeps its values for a retry.
                        isLoading.value = false
                        Toast.makeText(context, "Error: $error", Toast.LENGTH_LONG).show()
                    }
                    // Logs the whole locations list, while the earlier log showed only its first
                    // entry.
                    Log.e("LocationData", locations.value.toString())
                    // Edit mode with no selected event falls through to the create branch, since
                    // an update needs the selected event's id. In the create branch the email
                    // decision is hasSponsoring.value read when the success callback fires, so a
                    // sponsored new event always ends with the sponsor email.
                    if (isEditMode && selectedEvent.value != null) {
                        // Send an email only when sponsoring was newly enabled
                        val sendEmail =
                            !originalHasSponsoring.value && hasSponsoring.value

                        // Check if this is an upgrade from Standard to Plus specifically
                        val isPackageUpgrade =
                            (selectedEvent.value?.sponsorPackage
                                ?: "").equals("Standard", ignoreCase = true) &&
                                    sponsorPackage.value.equals("Plus", ignoreCase = true)

                        // Example: stored package "standard" and chosen "PLUS" make
                        // isPackageUpgrade true, so the update always ends with the upgrade email
                        // regardless of sendEmail; a stored null package becomes "" and never
                        // counts as an upgrade. Otherwise sendEmail decides: original false and
                        // now true sends, both true does not. Both update calls pass identical
                        // arguments and differ only in the success callback.
                        if (isPackageUpgrade) {
                            // Update event
                            EventFirebaseUtils.updateEventInFirebase(
                                eventId = selectedEvent.value!!.id,
                                eventName = eventName.value,
                                eventDescription = eventDescription.value,
                                clubName = clubName.value,
                                eventDate = eventDate.value,
                                eventImage = eventImage.value,
                                existingEventImageUrl = existingEventImageUrl.value,
                                startTime = startTime.value,
                                endTime = endTime.value,
                                entryTime = entryTime.value,
                                eventLocation = eventLocation.value ?: "",
                                eventLatitude = eventLatitude.doubleValue,
                                eventLongitude = eventLongitude.doubleValue,
                                lineUpFile = lineUpFile.value,
                                existingLineUpUrl = existingLineUpUrl.value,
                                groundPlanFile = groundPlanFile.value,
                                existingGroundPlanUrl = existingGroundPlanUrl.value,
                                locations = locations.value,
                                documents = documents.value,
                                hasSponsoring = hasSponsoring.value,
                                sponsorLogo = sponsorLogo.value,
                                existingSponsorLogoUrl = existingSponsorLogoUrl.value,
                                sponsorPackage = sponsorPackage.value,
                                sponsorLink = sponsorLink.value,
                                context = context,
                                toilets = toilets.value,
                                onSuccess = {
                                    handleSuccessForUpgrade(true)
                                },
                                onError = { error ->
                                    handleError(error)
                                }
                            )
                        } else {

                            // Update event
                            EventFirebaseUtils.updateEventInFirebase(
                                eventId = selectedEvent.value!!.id,
                                eventName = eventName.value,
                                eventDescription = eventDescription.value,
                                clubName = clubName.value,
                                eventDate = eventDate.value,
                                eventImage = eventImage.value,
                                existingEventImageUrl = existingEventImageUrl.value,
                                startTime = startTime.value,
                                endTime = endTime.value,
                                entryTime = entryTime.value,
                                eventLocation = eventLocation.value ?: "",
                                eventLatitude = eventLatitude.doubleValue,
                                eventLongitude = eventLongitude.doubleValue,
                                lineUpFile = lineUpFile.value,
                                existingLineUpUrl = existingLineUpUrl.value,
                                groundPlanFile = groundPlanFile.value,
                                existingGroundPlanUrl = existingGroundPlanUrl.value,
                                locations = locations.value,
                                documents = documents.value,
                                hasSponsoring = hasSponsoring.value,
                                sponsorLogo = sponsorLogo.value,
                                existingSponsorLogoUrl = existingSponsorLogoUrl.value,
                                sponsorPackage = sponsorPackage.value,
                                sponsorLink = sponsorLink.value,
                                context = context,
                                toilets = toilets.value,
                                onSuccess = {
                                    handleSuccess(sendEmail)
                                },
                                onError = { error ->
                                    handleError(error)
                                }
                            )

                        }
                    } else {
                        // Create event
                        EventFirebaseUtils.createEventInFirebase(
                            eventName = eventName.value,
                            eventDescription = eventDescription.value,
                            clubName = clubName.value,
                            eventDate = eventDate.value,
                            eventImage = eventImage.value,
                            startTime = startTime.value,
                            endTime = endTime.value,
                            entryTime = entryTime.value,
                            eventLocation = eventLocation.value ?: "",
                            eventLatitude = eventLatitude.doubleValue,
                            eventLongitude = eventLongitude.doubleValue,
                            lineUpFile = lineUpFile.value,
                            groundPlanFile = groundPlanFile.value,
                            locations = locations.value,
                            documents = documents.value,
                            hasSponsoring = hasSponsoring.value,
                            sponsorLogo = sponsorLogo.value,
                            sponsorPackage = sponsorPackage.value,
                            sponsorLink = sponsorLink.value,
                            context = context,
                            toilets = toilets.value,
                            onSuccess = {
                                handleSuccess(hasSponsoring.value)
                            },
                            onError = { error ->
                                handleError(error)
                            }
                        )
                    }
                }
            }
        },
        enabled = !isLoading.value,
        modifier = Modifier.fillMaxWidth()
    )
    }
}
