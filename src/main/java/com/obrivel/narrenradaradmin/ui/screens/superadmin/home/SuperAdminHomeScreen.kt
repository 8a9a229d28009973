/*
 * Renders the super-admin home screen as one Compose column: a header row with a round logo that
 * opens password reset, a title and a logout icon, a middle stack of three green buttons that
 * navigate to the ClubUser, Region and Footer routes, and a bottom text slot. One remembered flag,
 * isActive, links the logout icon to a confirmation dialog, which is composed only while the flag
 * is true. Confirming logs out through FirebaseUtils and then starts MainActivity. A preview
 * composes the screen inside the app background with a fresh nav controller.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.home

import android.content.Intent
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
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.obrivel.narrenradaradmin.MainActivity
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.weltanex.fancycomposedialogs.dialogs.WarningFancyDialog
import com.weltanex.fancycomposedialogs.enums.DialogStyle
import com.weltanex.fancycomposedialogs.properties.DialogButtonProperties

@Composable
fun SuperAdminHomeScreen(navController: NavHostController) {
    // The logout icon sets this flag to true, and each dialog outcome (dismiss, yes, no) sets it
    // back to false, which removes the dialog on the next recomposition. It is held with remember,
    // so it survives recomposition but not a configuration change.
    var isActive by remember { mutableStateOf(false) }
    // Read here during composition because the dialog's click callback runs outside composition
    // and still needs a context for logout and startActivity.
    val context = LocalContext.current

    // SpaceBetween places the header at the top, the button group in the middle and the final text
    // at the bottom of the available height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 8.dp),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // The logo doubles as the entry to the password reset screen. Clip is applied before
            // background, so the black fill is drawn as a circle.
            Box(
                modifier = Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(Color.Black)
                    .clickable { navController.navigate(Screen.ResetPassword.route) },
                contentAlignment = Alignment.TopStart
            ) {
                Image(
                    painter = painterResource(R.drawable.logo_app_new),
                    contentDescription = "User Image",
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Text(
                text = "Super Admin",
                color = Color.Black,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = Fonts.catamaran,
            )
            // The weighted spacer takes all remaining row width, pushing the logout icon to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            // Tapping only opens the confirmation dialog; nothing is logged out until the user
            // confirms.
            Image(
                painter = painterResource(R.drawable.logout),
                contentDescription = "Logout",
                modifier = Modifier
                    .size(32.dp)
                    .clickable { isActive = true }
            )
        }
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Labels are uppercased at runtime. The first comes from a string resource, while the
            // other two are literals. Each click navigates to its route on the same controller.
            RoundedGreenButton(
                stringResource(R.string.club_users).uppercase(),
                modifier = Modifier.padding(16.dp, 0.dp)
            ) {
                navController.navigate(route = Screen.ClubUser.route)
            }
            Spacer(modifier = Modifier.height(16.dp))
            RoundedGreenButton(
                "Verbände".uppercase(),
                modifier = Modifier.padding(16.dp, 0.dp)
            ) {
                navController.navigate(route = Screen.Region.route)
            }
            Spacer(modifier = Modifier.height(16.dp))
            RoundedGreenButton(
                "Sponsoren Footer".uppercase(),
                modifier = Modifier.padding(16.dp, 0.dp)
            ) {
                navController.navigate(route = Screen.Footer.route)
            }
        }
        // This empty text fills the bottom slot of the SpaceBetween column, so the button group is
        // laid out between it and the header rather than at the bottom.
        AppText("", fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
    // The dialog sits outside the Column, so it does not take part in the column's layout.
    if (isActive) {
        // On confirm, the flag is cleared first, then the session is ended, then MainActivity is
        // started. FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing MainActivity
        // in the task, and FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is
        // not an Activity.
        WarningFancyDialog(
            title = stringResource(R.string.logout),
            message = stringResource(R.string.are_you_sure_you_want_to_logout),
            dialogStyle = DialogStyle.NORMAL,
            positiveButtonProperties = DialogButtonProperties(text = com.weltanex.fancycomposedialogs.R.string.yes),
            fontFamily = Fonts.catamaran,
            onDismissRequest = { isActive = false },
            onPositiveButtonClick = {
                isActive = false
                FirebaseUtils.logout(context)
                val intent = Intent(context, MainActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            },
            onNegativeButtonClick = {
                isActive = false
            }
        )
    }
}

@Preview
@Composable
fun SuperAdminHomeScreenPreview() {
    // Wraps the screen in the app background so the preview matches how the screen appears at
    // runtime. rememberNavController provides a controller that has no destinations defined.
    NarrenradarBackground {
        SuperAdminHomeScreen(navController = rememberNavController())
    }
}
