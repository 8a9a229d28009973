/*
 * Renders the create-event part of a lazy list item for away dates, driven entirely by
 * MutableState holders that the caller passes to the constructor. While no event is selected, a
 * gradient button toggles isEventCreated. While that flag is true, a form shows the name, a
 * tappable date card, postcode, Ort and description. The class keeps no state of its own: every
 * field writes straight back to the caller's state, and the date card only raises showDatePicker.
 * Reading each .value inside the composable makes changes to these states recompose this item.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.awaydates

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event
import com.obrivel.narrenradaradmin.ui.theme.gradientLightGreen
import com.obrivel.narrenradaradmin.ui.theme.grayG2
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.pickedDayFormat
import java.util.Date
import java.util.Locale

/**
 * Stores references to caller-owned states, so it must receive the same MutableState instances
 * that the rest of the screen reads when saving; building a new instance on recomposition loses
 * nothing, as it holds no state itself.
 */
class CreateAwayDatesItem(
    private val selectedEvent: MutableState<Event?>,
    private val isEventCreated: MutableState<Boolean>,
    private val eventName: MutableState<String>,
    private val showDatePicker: MutableState<Boolean>,
    private val eventDate: MutableState<Long?>,
    private val postCode: MutableState<String>,
    private val ort: MutableState<String>,
    private val description: MutableState<String>
) {

    /**
     * Being an operator invoke, an instance is called like a composable function, for example
     * createAwayDatesItem(this) inside an item block.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope) {
        // The create button shows only while selectedEvent is null. Form visibility depends only
        // on isEventCreated, so a form opened earlier stays visible after an event becomes
        // selected.
        if (selectedEvent.value == null) {
            Spacer(modifier = Modifier.height(8.dp))
            // The gradient comes from the clip and background modifiers, while the transparent
            // container color and empty content padding let it fill the whole pill. onClick
            // toggles instead of setting, so a second tap hides the form again without clearing
            // the entered values.
            Button(
                onClick = {
                    isEventCreated.value = !isEventCreated.value
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(32.dp))
                    .background(
                        Brush.horizontalGradient(
                            listOf(
                                green,
                                gradientLightGreen
                            )
                        )
                    )
                    .height(52.dp),
                shape = RoundedCornerShape(32.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                contentPadding = PaddingValues(),
                content = {
                    Text(text = "Veranstaltung erstellen")
                }
            )
        } else if (selectedEvent.value != null) {
            val dummyEvent = selectedEvent.value!!.dummyEvent
        }
        // Sits outside both branches, so this gap is always composed, even when neither the button
        // nor the form is visible.
        Spacer(modifier = Modifier.height(16.dp))
        // When the flag is false, the fields leave composition, but their text survives in the
        // constructor states and reappears on the next toggle.
        if (isEventCreated.value) {
            // Each keystroke is written directly into eventName, and the field shows whatever that
            // state holds, so outside changes to eventName also show up here.
            AppOutlinedTextField(
                value = eventName.value,
                onValueChange = { eventName.value = it },
                label = "Veranstaltungsname",
                placeholder = "Veranstaltungsname",
                modifier = Modifier.fillMaxWidth(),
                imeAction = ImeAction.Next
            )

            Spacer(modifier = Modifier.height(16.dp))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Tapping only sets showDatePicker to true. Nothing in this class resets it or
                // writes eventDate; whatever observes showDatePicker must do both.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { showDatePicker.value = true },
                    shape = RoundedCornerShape(12.dp),
                    colors = CardDefaults.cardColors(
                        containerColor = Color(0xFFF5F5F5)
                    ),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            painter = painterResource(id = com.obrivel.narrenradaradmin.R.drawable.event_menu_logo),
                            contentDescription = "Datum auswählen",
                            tint = green,
                            modifier = Modifier.size(24.dp)
                        )

                        Spacer(modifier = Modifier.width(16.dp))

                        Column(
                            modifier = Modifier.weight(1f)
                        ) {
                            Text(
                                text = "Datum auswählen",
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                color = green
                            )
                            // A null eventDate means no day has been picked yet, so the hint text
                            // shows instead of a date, and the color below switches by the same
                            // null check.
                            Text(
                                text = if (eventDate.value == null) {
                                    "Wählen Sie ein Datum für Ihre Veranstaltung"
                                } else {
                                    // eventDate holds epoch milliseconds of the picked day's UTC
                                    // midnight, so it is formatted as day.month.year in UTC.
                                    pickedDayFormat("dd.MM.yyyy", Locale.GERMANY).format(Date(eventDate.value!!))
                                },
                                fontSize = 14.sp,
                                color = if (eventDate.value == null) {
                                    // This lighter hint color is used only while eventDate is
                                    // null; once a date exists, the text switches to grayG2.
                                    Color(0xFF888888)
                                } else {
                                    grayG2
                                }
                            )
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // PLZ and Ort accept any text with no filtering or length check here, so any
            // validation has to happen where postCode and ort are consumed.
            AppOutlinedTextField(
                value = postCode.value,
                onValueChange = { postCode.value = it },
                label = "PLZ",
                placeholder = "PLZ",
                modifier = Modifier.fillMaxWidth(),
                imeAction = ImeAction.Next
            )

            Spacer(modifier = Modifier.height(16.dp))

            // Like the postCode field, this field passes ImeAction.Next because the description
            // follows it in the form.
            AppOutlinedTextField(
                value = ort.value,
                onValueChange = { ort.value = it },
                label = "Ort",
                placeholder = "Ort",
                modifier = Modifier.fillMaxWidth(),
                imeAction = ImeAction.Next
            )

            Spacer(modifier = Modifier.height(16.dp))

            // The description is the last field and is multi-line at a fixed 120dp height, so it
            // passes ImeAction.Default instead of Next; its label and placeholder come from string
            // resources, unlike the other fields' fixed German texts.
            AppOutlinedTextField(
                value = description.value,
                onValueChange = { description.value = it },
                label = stringResource(com.obrivel.narrenradaradmin.R.string.event_description),
                placeholder = stringResource(com.obrivel.narrenradaradmin.R.string.enter_event_description),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp),
                imeAction = ImeAction.Default,
                singleLine = false,
            )
        }
    }
}
