/*
 * Shows the home screen for a signed-in club user. When it enters composition it fetches that
 * user's ClubUser record through FirebaseUtils into the `clubUser` state, and that state drives
 * the header's avatar and club name. The header also has a logout icon that opens a confirmation
 * dialog. Below it, four buttons navigate to event creation, away events, existing events and club
 * profile editing. Confirming logout signs out and relaunches MainActivity as a fresh task root.
 */
package com.obrivel.narrenradaradmin.ui.screens.user.home

import android.content.Intent
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.obrivel.narrenradaradmin.MainActivity
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.SharedPreferenceUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel
import com.weltanex.fancycomposedialogs.dialogs.WarningFancyDialog
import com.weltanex.fancycomposedialogs.enums.DialogStyle
import com.weltanex.fancycomposedialogs.properties.DialogButtonProperties

@Composable
fun UserHomeScreen(navController: NavHostController, dataViewModel: DataViewModel) {
    // Whether the logout confirmation is composed. The logout icon sets it to true, and the
    // dialog's dismiss, negative and positive paths each set it back to false.
    var logoutDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Starts as a default ClubUser() instead of null, so the header's `clubUser!!` reads have an
    // object to use on the first frames. It is replaced only when the fetch callback assigns the
    // loaded user, and that assignment triggers recomposition.
    var clubUser by remember { mutableStateOf<ClubUser?>(ClubUser()) }

    // Keyed on Unit, so the block runs once each time the screen enters composition, not on every
    // recomposition. Leaving and returning through navigation fetches again.
    LaunchedEffect(Unit) {
        // Runs before the user lookup on every entry, so the view model's event is cleared even if
        // the user id is missing.
        dataViewModel.clearEvent()

        // If there is no current user id, nothing is fetched, and the screen keeps showing the
        // default ClubUser with only a log line recorded.
        FirebaseUtils.getCurrentUserId()?.let { userId ->
            FirebaseUtils.getClubUserById(userId, { user ->
                clubUser = user!!
                Log.e("UserHomeScreen", "Club User: $clubUser")
            }, {
                Log.e("UserHomeScreen", "Error fetching club user")
            })
        } ?: run {
            Log.e("UserHomeScreen", "Current user ID is null")
        }
    }
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // Header with top row, left: user image, middle: club name, right: logout icon
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Circular user image or logo
            if (clubUser!!.clubImageUrl.isNotEmpty()) {
                // Coil loads the URL asynchronously and remembers the painter keyed on this URL.
                // When the fetched user brings a different URL, a new load starts.
                val painter = rememberAsyncImagePainter(clubUser!!.clubImageUrl)
                Image(
                    painter = painter,
                    contentDescription = "User Image",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .clickable { navController.navigate(Screen.ResetPassword.route) }
                )
            } else {
                // Fallback used when `clubImageUrl` is empty: the app logo on a black 48dp circle.
                // Both branches navigate to ResetPassword on tap, so the avatar is the only entry
                // point to that screen here.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color.Black)
                        .clickable { navController.navigate(Screen.ResetPassword.route) },
                    contentAlignment = Alignment.TopStart
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.logo_app_new),
                        contentDescription = "User Image",
                        modifier = Modifier
                            .size(48.dp)
                            .clip(CircleShape)
                    )

                }
            }
            // The club name between these spacers has weight(1f), so it takes all the width left
            // after the 48dp avatar and the 32dp icon, which keeps the logout icon at the right
            // edge. With softWrap off, a long name stays on one line and is cut with an ellipsis.
            Spacer(modifier = Modifier.width(12.dp))
            // Club name
            Text(
                text = clubUser!!.clubName,
                modifier = Modifier
                    .weight(1f),
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Fonts.catamaran,
                overflow = TextOverflow.Ellipsis, // Adds '...' if text overflows
                softWrap = false, // Disable wrapping to a second line
                maxLines = 2
            )
            Spacer(modifier = Modifier.width(12.dp))
            // Logout icon
            Image(
                painter = painterResource(id = R.drawable.logout),
                contentDescription = "Logout",
                modifier = Modifier
                    .size(32.dp)
                    .clickable { logoutDialog = true }
            )
        }

        // Center buttons
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The route argument is the user name from SharedPreferenceUtils, asserted non-null
            // with `!!`. This button therefore expects a stored user name at the moment it is
            // tapped.
            RoundedGreenButton(
                stringResource(R.string.create_your_own_event).uppercase(),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = 18.sp,
                onClick = {
                    navController.navigate(
                        Screen.CreateEvent.createRoute(
                            SharedPreferenceUtils.getUserName(
                                context
                            )!!
                        )
                    )
                }
            )
            // Each button pair is separated by 16dp, and the column's centered arrangement places
            // the whole stack in the middle of the space under the header.
            Spacer(modifier = Modifier.height(16.dp))
            // Opens the away-event screen through a fixed route with no arguments.
            RoundedGreenButton(
                "Auswärtstermin anlegen/bearbeiten/löschen".uppercase(),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = 18.sp,
                onClick = {
                    navController.navigate(Screen.AwayEvent.route)
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Opens the list of existing events through a fixed route with no arguments.
            RoundedGreenButton(
                "Bestehende Veranstaltung bearbeiten/löschen".uppercase(),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = 18.sp,
                onClick = {
                    navController.navigate(Screen.Event.route)
                }
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Hands the current `clubUser` to dataViewModel before navigating to CreateClubUser.
            // If the fetch has not finished yet, the value passed is still the default ClubUser.
            RoundedGreenButton(
                "Steckbrief bearbeiten".uppercase(),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = 18.sp,
                onClick = {
                    dataViewModel.setSelectedClub(clubUser)
                    navController.navigate(Screen.CreateClubUser.route)
                }
            )
        }
        // Composed inside the outer column only while the flag is set, so hiding it is simply
        // leaving it out of composition.
        if (logoutDialog) {
            // The positive path closes the dialog, then calls FirebaseUtils.logout, and only after
            // that starts MainActivity. The negative button and outside dismissal only reset the
            // flag.
            WarningFancyDialog(
                title = stringResource(R.string.logout),
                message = stringResource(R.string.are_you_sure_you_want_to_logout),
                dialogStyle = DialogStyle.NORMAL,
                fontFamily = Fonts.catamaran,
                onDismissRequest = { logoutDialog = false },
                onPositiveButtonClick = {
                    logoutDialog = false
                    FirebaseUtils.logout(context)
                    val intent = Intent(
                        context,
                        MainActivity::class.java
                    ).apply {
                        // FLAG_ACTIVITY_NEW_TASK allows starting from a context that may not be an
                        // Activity. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                        // existing MainActivity in its task, so Back does not return to this
                        // screen.
                        flags =
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    context.startActivity(intent)
                },
                onNegativeButtonClick = { logoutDialog = false },
                positiveButtonProperties = DialogButtonProperties(com.weltanex.fancycomposedialogs.R.string.yes),
            )
        }
    }
}

/**
 * The preview renders only NarrenradarBackground with empty content. UserHomeScreen itself is not
 * invoked, because it needs a NavHostController and a DataViewModel.
 */
@Preview(showBackground = true, name = "HomeScreen Preview", showSystemUi = true)
@Composable
fun UserHomeScreenPreview() {
    NarrenradarBackground {
    }
}
