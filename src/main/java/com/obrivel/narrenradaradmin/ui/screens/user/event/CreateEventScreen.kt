/*
 * Builds the event form. Every field lives in its own remembered state, seeded once from the event
 * selected when the screen opens or left empty. The screen passes the state holders, not their
 * values, down to the section composables. The date and time pickers are dialogs drawn after the
 * form and driven by boolean flags handed to the sections; start and entry time share one flag,
 * and a type string chooses which of them the dialog fills. New uploads are held as local Uris
 * next to the URLs of files the event already has. A submit item at the end of the list receives
 * every state holder and the view model.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.event

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel

/**
 * Creates an event, or edits the selected one. The event selected when the screen opens decides
 * the mode and seeds the fields once, so clearing it after a save does not turn the open screen
 * back into create mode.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreateEventScreen(navController: NavHostController, dataViewModel: DataViewModel, clubName: String) {
    val context = LocalContext.current
    // selectedEvent stays observed and goes to the submit item, while everything else uses the
    // remembered snapshot below.
    val selectedEvent = dataViewModel.selectedEvent.observeAsState()
    val event = remember { selectedEvent.value }
    val isEditMode = event != null

    val eventName = remember { mutableStateOf(event?.name ?: "") }
    val eventDescription = remember { mutableStateOf(event?.description ?: "") }
    val eventDate = remember { mutableStateOf(event?.eventDate) }
    // remember has no key, so a later clubName argument does not replace this value while the
    // screen stays composed.
    val clubNameState = remember { mutableStateOf(clubName) }
    val startTime = remember { mutableStateOf(event?.startTime ?: "") }
    val entryTime = remember { mutableStateOf(event?.entryTime ?: "") }
    val endTime = remember { mutableStateOf(event?.endTime ?: "") }
    // An empty stored location means none was picked.
    val eventLocation = remember { mutableStateOf<String?>(event?.eventLocation?.ifEmpty { null }) }
    // Without an event the coordinates start at 0.0 until the location picker sets them.
    val eventLatitude = remember { mutableDoubleStateOf(event?.eventLatitude ?: 0.0) }
    val eventLongitude = remember { mutableDoubleStateOf(event?.eventLongitude ?: 0.0) }
    // Each file has two states: a Uri for a file picked on this device, null at the start, and the
    // URL of the file the event already has. Clearing a file sets both to null, as the ground plan
    // removal below does.
    val eventImage = remember { mutableStateOf<Uri?>(null) }
    val existingEventImageUrl = remember { mutableStateOf(event?.eventImage?.url) }
    val lineUpFile = remember { mutableStateOf<Uri?>(null) }
    val existingLineUpUrl = remember { mutableStateOf(event?.lineUp?.url) }
    val groundPlanFile = remember { mutableStateOf<Uri?>(null) }
    val existingGroundPlanUrl = remember { mutableStateOf(event?.groundPlan?.url) }
    val hasSponsoring = remember { mutableStateOf(event?.hasSponsoring ?: false) }
    // Holds the loaded sponsoring flag. This screen never writes it, and it goes to the submit
    // item beside the live hasSponsoring.
    val originalHasSponsoring = remember { mutableStateOf(event?.hasSponsoring ?: false) }
    val sponsorLogo = remember { mutableStateOf<Uri?>(null) }
    val existingSponsorLogoUrl = remember { mutableStateOf(event?.sponsorLogo?.url) }
    val sponsorPackage = remember { mutableStateOf(event?.sponsorPackage ?: "") }
    val sponsorLink = remember { mutableStateOf(event?.sponsorLink ?: "") }
    // Drives the loading indicator at the top; only the submit item receives the holder itself.
    val isLoading = remember { mutableStateOf(false) }
    // Each list starts with one empty entry; the submit reads the first location.
    val locations = remember {
        // Stored locations become editable items: a null kuenstler becomes an empty string, and
        // the flyer keeps only its URL. An event with no locations, like a new one, gets one blank
        // item instead.
        mutableStateOf((event?.locations ?: emptyList()).map {
            LocationItem(
                name = it.name,
                address = it.address,
                hin = it.hin,
                link = it.link,
                kuenstler = it.kuenstler ?: "",
                latitude = it.latitude,
                longitude = it.longitude,
                existingFlyerUrl = it.flyer?.url
            )
        }.ifEmpty { listOf(LocationItem()) })
    }
    val toilets = remember {
        // Toilets follow the same pattern, and an existing file is kept only as its URL.
        mutableStateOf((event?.toilets ?: emptyList()).map {
            ToiletItem(
                art = it.art,
                hin = it.hin,
                address = it.address,
                link = it.link,
                latitude = it.latitude,
                longitude = it.longitude,
                existingFileUrl = it.file?.url
            )
        }.ifEmpty { listOf(ToiletItem()) })
    }
    val documents = remember {
        // For documents the stored url itself becomes existingFileUrl.
        mutableStateOf((event?.documents ?: emptyList()).map {
            DocumentItem(name = it.name, existingFileUrl = it.url)
        }.ifEmpty { listOf(DocumentItem()) })
    }

    val showDatePicker = remember { mutableStateOf(false) }
    // Start and entry time share one flag; currentTimePickerType tells which time the picker sets.
    val showStartTimePicker = remember { mutableStateOf(false) }
    val showEndTimePicker = remember { mutableStateOf(false) }
    // Only "start" and "entry" are matched when the time is confirmed. Any other value, including
    // the initial empty string, writes the end time.
    val currentTimePickerType = remember { mutableStateOf("") }
    // initialSelectedDateMillis is read only when this state is first created, so the picker opens
    // on the loaded date, or on none. It does not follow later changes to eventDate.
    val datePickerState = rememberDatePickerState(initialSelectedDateMillis = eventDate.value)

    // A cancelled pick returns null and keeps the previous file.
    val eventImageLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { eventImage.value = it }
        }
    val lineUpLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { lineUpFile.value = it }
        }
    val groundPlanLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { groundPlanFile.value = it }
        }
    val sponsorLogoLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            uri?.let { sponsorLogo.value = it }
        }
    // The picker returns the address and the coordinates together, and all three states are set at
    // once so the location and its coordinates stay matched.
    val eventLocationLauncher = rememberLocationPickerLauncher { address, latitude, longitude ->
        eventLocation.value = address
        eventLatitude.doubleValue = latitude
        eventLongitude.doubleValue = longitude
    }

    // The title and the loading indicator sit above a LazyColumn that fills the rest of the screen
    // and scrolls the whole form.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp)
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(if (isEditMode) R.string.edit_event else R.string.create_event).uppercase(),
            modifier = Modifier.fillMaxWidth(),
            color = green,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = Fonts.fuga,
            letterSpacing = 1.5.sp,
            textAlign = TextAlign.Center,
        )
        // Shown while isLoading is true; the message follows the mode, like the title.
        LoaderUtils.LoadingIndicator(
            isLoading.value,
            message = stringResource(if (isEditMode) R.string.updating_event else R.string.creating_event)
        )

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            item {
                AppOutlinedTextField(
                    value = eventName.value,
                    onValueChange = { eventName.value = it },
                    label = stringResource(R.string.event_name),
                    placeholder = stringResource(R.string.enter_event_name),
                    imeAction = ImeAction.Next
                )
            }
            // DateSection gets the flag and the date holders; the dialog that writes the date is
            // the one at the bottom of this function.
            item { DateSection(showDatePicker, eventDate) }
            item { DescriptionFieldItem(eventDescription) }
            item { with(StartTimePickerItem(startTime, currentTimePickerType, showStartTimePicker)) { Content() } }
            item { with(EntryTimePickerItem(entryTime, currentTimePickerType, showStartTimePicker)) { Content() } }
            item { with(EndTimePickerItem(endTime, currentTimePickerType, showEndTimePicker)) { Content() } }
            item {
                EventLocationSection(eventLocation, eventLatitude, eventLongitude, context, eventLocationLauncher)
            }
            item { with(EventImageUploadItem(eventImageLauncher, eventImage, existingEventImageUrl)) { Content() } }
            item { with(LineUpUploadItem(lineUpLauncher, lineUpFile, existingLineUpUrl)) { Content() } }
            item {
                FileUploadSection(
                    stringResource(R.string.ground_plan),
                    stringResource(R.string.upload_image_or_pdf),
                    groundPlanFile.value,
                    existingGroundPlanUrl.value,
                    { groundPlanLauncher.launch("*/*") },
                    {
                        groundPlanFile.value = null
                        existingGroundPlanUrl.value = null
                    },
                )
            }

            item { SectionTitle(stringResource(R.string.locations)) }
            // Keys are item ids, so when a card is removed or moved, its composition, including
            // remembered launchers, stays with its item rather than its position. Ids must be
            // unique, because LazyColumn rejects duplicate keys.
            items(locations.value.size, key = { locations.value[it].id }) { index ->
                LocationItemCard(index, locations.value, { locations.value = it }, context)
            }
            item {
                RoundedGreenButton(text = "Weiteren Ort hinzufügen", fontSize = 16.sp, height = 52.dp) {
                    // Appending builds a new list, and assigning it to the state is what triggers
                    // recomposition. The new item goes at the end.
                    locations.value = locations.value + LocationItem()
                }
            }

            item { SectionTitle("Toiletten") }
            // Toilet cards follow the same keyed pattern, with whole-list updates.
            items(toilets.value.size, key = { toilets.value[it].id }) { index ->
                ToiletItemCard(index, toilets.value, { toilets.value = it }, context)
            }
            item {
                RoundedGreenButton(text = "Weitere Toilette hinzufügen", fontSize = 16.sp, height = 52.dp) {
                    toilets.value = toilets.value + ToiletItem()
                }
            }

            item { SectionTitle(stringResource(R.string.documents)) }
            // Documents use the same keyed pattern. Each card gets the whole list and replaces it
            // through the callback.
            items(documents.value.size, key = { documents.value[it].id }) { index ->
                DocumentItemCard(index, documents.value) { documents.value = it }
            }
            item {
                RoundedGreenButton(text = stringResource(R.string.add_more), fontSize = 16.sp, height = 52.dp) {
                    documents.value = documents.value + DocumentItem()
                }
            }

            item {
                // Sponsoring gets the live flag, the logo, package and link states, and its own
                // launcher; originalHasSponsoring stays out of it.
                SponsoringSection(hasSponsoring, sponsorLogo, existingSponsorLogoUrl, sponsorPackage, sponsorLink, sponsorLogoLauncher)
            }
            // The submit item gets the state holders themselves, not their current values,
            // together with selectedEvent and the view model.
            item {
                with(
                    CreateEventSubmitItem(
                        isEditMode = isEditMode,
                        eventName = eventName,
                        eventDate = eventDate,
                        eventImage = eventImage,
                        existingEventImageUrl = existingEventImageUrl,
                        context = context,
                        hasSponsoring = hasSponsoring,
                        sponsorLogo = sponsorLogo,
                        existingSponsorLogoUrl = existingSponsorLogoUrl,
                        sponsorPackage = sponsorPackage,
                        dataViewModel = dataViewModel,
                        navController = navController,
                        selectedEvent = selectedEvent,
                        originalHasSponsoring = originalHasSponsoring,
                        sponsorLink = sponsorLink,
                        eventLocation = eventLocation,
                        eventLatitude = eventLatitude,
                        eventLongitude = eventLongitude,
                        eventDescription = eventDescription,
                        clubName = clubNameState,
                        startTime = startTime,
                        endTime = endTime,
                        lineUpFile = lineUpFile,
                        existingLineUpUrl = existingLineUpUrl,
                        groundPlanFile = groundPlanFile,
                        existingGroundPlanUrl = existingGroundPlanUrl,
                        entryTime = entryTime,
                        isLoading = isLoading,
                        locations = locations,
                        documents = documents,
                        toilets = toilets
                    )
                ) { Content() }
            }
        }
    }

    // The dialog exists only while the flag is true; Cancel and dismiss close it without touching
    // eventDate.
    if (showDatePicker.value) {
        // OK copies selectedDateMillis even when no day is picked, which leaves the date empty.
        DatePickerDialog(
            onDismissRequest = { showDatePicker.value = false },
            confirmButton = {
                TextButton(onClick = {
                    eventDate.value = datePickerState.selectedDateMillis
                    showDatePicker.value = false
                }) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { showDatePicker.value = false }) { Text(stringResource(R.string.cancel)) }
            }
        ) {
            DatePicker(
                state = datePickerState,
                title = { Text(stringResource(R.string.select_event_date), Modifier.padding(start = 24.dp, top = 16.dp)) }
            )
        }
    }

    // One dialog serves all three times: either flag opens it, and closeTimePicker resets both.
    if (showStartTimePicker.value || showEndTimePicker.value) {
        // Created inside the if, so the state is dropped when the dialog closes. Each opening
        // starts afresh rather than from the field's stored value.
        val timePickerState = rememberTimePickerState(is24Hour = true)
        val closeTimePicker = {
            showStartTimePicker.value = false
            showEndTimePicker.value = false
        }
        // OK formats the picked time and routes it by currentTimePickerType. For example, 7 h 5
        // min with type "entry" sets entryTime to "07:05".
        AlertDialog(
            onDismissRequest = closeTimePicker,
            title = { Text(stringResource(R.string.choose_time)) },
            text = { TimePicker(state = timePickerState) },
            confirmButton = {
                TextButton(onClick = {
                    // Stored as "HH:mm", like the away-dates times.
                    val time = "%02d:%02d".format(timePickerState.hour, timePickerState.minute)
                    when (currentTimePickerType.value) {
                        "start" -> startTime.value = time
                        "entry" -> entryTime.value = time
                        else -> endTime.value = time
                    }
                    closeTimePicker()
                }) { Text(stringResource(R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = closeTimePicker) { Text(stringResource(R.string.cancel)) }
            }
        )
    }
}

/**
 * Section heading for the lists, uppercased in the green display style.
 */
@Composable
private fun SectionTitle(text: String) {
    AppText(
        text = text.uppercase(),
        modifier = Modifier.fillMaxWidth(),
        fontSize = 22.sp,
        fontWeight = FontWeight.Medium,
        color = green,
        fontFamily = Fonts.fuga
    )
}
