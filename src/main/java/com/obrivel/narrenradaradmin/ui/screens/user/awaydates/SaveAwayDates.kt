/*
 * Checks the away-date form held in Compose state and saves it through EventFirebaseUtils, then
 * leaves the screen on success. Transport times are checked first. Then, when isEventCreated is
 * set, the event name, date, PLZ and Ort are checked in that order, so only the first missing
 * value gets a toast. Depending on whether an event is selected and whether isEventCreated is set,
 * a dummy event is created or updated and saveAwayDates runs in its success callback, or
 * saveAwayDates runs directly on the selected event. isSaving is never set to true here, but every
 * early return, every callback and the catch block set it back to false.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.utils.EventFirebaseUtils

/**
 * Takes every form field as a MutableState instead of a plain value, so the lambdas below read
 * each `.value` when the callback runs, not when this function is called; edits made while a
 * request is pending go into what saveAwayDates stores.
 */
internal fun saveAwayDatesFromScreen(
    context: Context,
    departureType: MutableState<String>,
    departureTime: MutableState<Pair<Int, Int>?>,
    isSaving: MutableState<Boolean>,
    departureBusTimes: MutableState<List<Pair<Int, Int>>>,
    returnType: MutableState<String>,
    returnTime: MutableState<Pair<Int, Int>?>,
    returnBusTimes: MutableState<List<Pair<Int, Int>>>,
    selectedEvent: MutableState<Event?>,
    isEventCreated: MutableState<Boolean>,
    eventName: MutableState<String>,
    eventDate: MutableState<Long?>,
    postCode: MutableState<String>,
    ort: MutableState<String>,
    description: MutableState<String>,
    anmerkungen: MutableState<String>,
    navController: NavHostController
) {
    // The catch only sees exceptions thrown while this function runs; failures reported later
    // through an onError callback are handled by that callback.
    try {
        // A time is required only for "Shuttlebus" and "Bus"; any other type string passes with no
        // time. Example: departureType "Bus" with an empty departureBusTimes list fails, while
        // "Shuttlebus" with departureTime (9, 30) passes.
        val isInvalidDepartureShuttle = departureType.value == "Shuttlebus" && departureTime.value == null
        val isInvalidDepartureBus = departureType.value == "Bus" && departureBusTimes.value.isEmpty()
        val isInvalidReturnShuttle = returnType.value == "Shuttlebus" && returnTime.value == null
        val isInvalidReturnBus = returnType.value == "Bus" && returnBusTimes.value.isEmpty()

        // A single toast covers all four cases, so the user is not told whether departure or
        // return is missing.
        if (isInvalidDepartureShuttle || isInvalidDepartureBus || isInvalidReturnShuttle || isInvalidReturnBus) {
            Toast.makeText(context, "Bitte Uhrzeit auswählen.", Toast.LENGTH_SHORT).show()
            // Resetting isSaving before each early return lets the user press save again after
            // fixing the input.
            isSaving.value = false
            return
        }

        // Read once so that the branch below and the event ID passed to later callbacks refer to
        // the same selection.
        val eventToUse = selectedEvent.value

        // No event selected and isEventCreated set: create a new dummy event, then attach the away
        // dates to the ID it returns.
        if (eventToUse == null && isEventCreated.value) {
            // Create simple dummy event first
            if (eventName.value.isBlank()) {
                Toast.makeText(context, "Bitte Veranstaltungsname eingeben", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }
            if (eventDate.value == null) {
                Toast.makeText(context, "Bitte Veranstaltungsdatum auswählen", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }
            if (postCode.value.isBlank()) {
                Toast.makeText(context, "Bitte PLZ eingeben", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }
            if (ort.value.isBlank()) {
                Toast.makeText(context, "Bitte Ort eingeben", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }

            // saveAwayDates runs only inside onSuccess, so the dates are never written without an
            // event ID. If the dummy creation fails, nothing further is saved and the screen stays
            // open.
            EventFirebaseUtils.addSimpleDummyEvent(
                plz = postCode.value,
                ort = ort.value,
                name = eventName.value.ifBlank { "Unbenannte Veranstaltung" },
                eventDate = eventDate.value!!, // Already checked for null
                description = description.value,
                onSuccess = { newEventId ->
                    // After dummy creation, immediately save away dates
                    EventFirebaseUtils.saveAwayDates(
                        isPublish = isEventCreated.value,
                        postcode = postCode.value,
                        description = description.value,
                        ort = ort.value,
                        eventId = newEventId, // Use the newly created event's ID
                        departureType = departureType.value,
                        departureTime = departureTime.value,
                        departureBusTimes = departureBusTimes.value,
                        returnType = returnType.value,
                        returnTime = returnTime.value,
                        returnBusTimes = returnBusTimes.value,
                        anmerkungen = anmerkungen.value,
                        onSuccess = {
                            isSaving.value = false
                            Toast.makeText(context, "Dummy-Veranstaltung & Auswärtstermin gespeichert!", Toast.LENGTH_SHORT).show()
                            navController.popBackStack()
                        },
                        onError = {
                            isSaving.value = false
                            Toast.makeText(context, "Error: $it", Toast.LENGTH_LONG).show()
                        }
                    )
                },
                onError = {
                    isSaving.value = false
                    Toast.makeText(context, "Fehler beim Erstellen der Dummy-Veranstaltung: $it", Toast.LENGTH_LONG).show()
                }
            )
        } else if (eventToUse != null && isEventCreated.value) {
            // If an event is selected AND we're in dummy creation mode, update the dummy event first
            if (eventName.value.isBlank()) {
                // Same checks as the create branch, in the same order, so both modes reject the
                // same input.
                Toast.makeText(context, "Bitte Veranstaltungsname eingeben", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }
            if (eventDate.value == null) {
                Toast.makeText(context, "Bitte Veranstaltungsdatum auswählen", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }
            if (postCode.value.isBlank()) {
                Toast.makeText(context, "Bitte PLZ eingeben", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }
            if (ort.value.isBlank()) {
                Toast.makeText(context, "Bitte Ort eingeben", Toast.LENGTH_SHORT).show()
                isSaving.value = false
                return
            }

            // Updates the selected event in place using its existing ID. If the update fails, the
            // away dates are not saved.
            EventFirebaseUtils.updateSimpleDummyEvent(
                eventId = eventToUse.id,
                plz = postCode.value,
                ort = ort.value,
                name = eventName.value,
                eventDate = eventDate.value!!, // Already checked for null
                description = description.value,
                onSuccess = {
                    // After dummy update, immediately save away dates
                    EventFirebaseUtils.saveAwayDates(
                        isPublish = isEventCreated.value,
                        postcode = postCode.value,
                        description = description.value,
                        ort = ort.value,
                        eventId = eventToUse.id, // Use the updated event's ID
                        departureType = departureType.value,
                        departureTime = departureTime.value,
                        departureBusTimes = departureBusTimes.value,
                        returnType = returnType.value,
                        returnTime = returnTime.value,
                        returnBusTimes = returnBusTimes.value,
                        anmerkungen = anmerkungen.value,
                        onSuccess = {
                            isSaving.value = false
                            Toast.makeText(context, "Dummy-Veranstaltung & Auswärtstermin aktualisiert!", Toast.LENGTH_SHORT).show()
                            navController.popBackStack()
                        },
                        onError = {
                            isSaving.value = false
                            Toast.makeText(context, "Error: $it", Toast.LENGTH_LONG).show()
                        }
                    )
                },
                onError = {
                    isSaving.value = false
                    Toast.makeText(context, "Fehler beim Aktualisieren der Dummy-Veranstaltung: $it", Toast.LENGTH_LONG).show()
                }
            )
        } else if (eventToUse != null) {
            // Save away dates to the selected existing event
            EventFirebaseUtils.saveAwayDates(
                isPublish = isEventCreated.value,
                postcode = postCode.value,
                description = description.value,
                ort = ort.value,
                eventId = eventToUse.id,
                departureType = departureType.value,
                departureTime = departureTime.value,
                departureBusTimes = departureBusTimes.value,
                returnType = returnType.value,
                returnTime = returnTime.value,
                returnBusTimes = returnBusTimes.value,
                anmerkungen = anmerkungen.value,
                onSuccess = {
                    isSaving.value = false
                    Toast.makeText(context, "Auswärtstermin erfolgreich gespeichert!", Toast.LENGTH_SHORT).show()
                    navController.popBackStack()
                },
                onError = {
                    isSaving.value = false
                    Toast.makeText(context, "Error: $it", Toast.LENGTH_LONG).show()
                }
            )
        } else {
            // Reached only when no event is selected and isEventCreated is false.
            isSaving.value = false
            Toast.makeText(context, "Bitte Veranstaltung auswählen oder Dummy erstellen.", Toast.LENGTH_SHORT).show()
        }
    } catch (e: Exception) {
        // e.message can be null, in which case the toast shows "Error: null".
        isSaving.value = false
        Toast.makeText(context, "Error: ${e.message}", Toast.LENGTH_SHORT).show()
    }
}
