/*
 * Builds the app's navigation graph by mapping each route from Screen to the composable shown for
 * it. Every screen receives the same NavHostController so it can navigate to other routes. The
 * screens that take a DataViewModel all get the one instance passed in here, so they work on the
 * same view model object. The event-creation and club-password-reset routes each carry one string
 * argument, which is read from the back stack entry.
 */
package com.obrivel.narrenradaradmin.ui.navigation.graph

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.screens.common.forgot.ForgotPasswordScreen
import com.obrivel.narrenradaradmin.ui.screens.common.login.LoginScreen
import com.obrivel.narrenradaradmin.ui.screens.common.reset.ResetPasswordScreen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers.ClubUsersScreen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers.CreateClubUserScreen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.footer.FooterScreen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.home.SuperAdminHomeScreen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.region.AddRegionScreen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.region.RegionScreen
import com.obrivel.narrenradaradmin.ui.screens.user.awaydates.CreateAwayDatesScreen
import com.obrivel.narrenradaradmin.ui.screens.user.event.CreateEventScreen
import com.obrivel.narrenradaradmin.ui.screens.user.event.EventScreen
import com.obrivel.narrenradaradmin.ui.screens.user.home.UserHomeScreen
import com.obrivel.narrenradaradmin.ui.screens.user.reset.ClubResetPasswordScreen
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel

/**
 * When no DataViewModel is supplied, viewModel() gets one scoped to the nearest
 * ViewModelStoreOwner, so recompositions reuse the same instance. startDestination must equal one
 * of the routes registered below, or NavHost cannot open its first screen.
 */
@Composable
fun AppNavGraph(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    dataViewModel: DataViewModel = viewModel()
) {
    // The builder lambda is remembered with navController and dataViewModel as keys, so the graph
    // is rebuilt only when one of them changes, not on every recomposition.
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        builder = remember<NavGraphBuilder.() -> Unit>(navController,dataViewModel) {
            {
                // These five routes need only the controller and get no DataViewModel.
                composable(Screen.Login.route) { LoginScreen(navController) }
                composable(Screen.Forgot.route) { ForgotPasswordScreen(navController) }
                composable(Screen.Footer.route) { FooterScreen(navController) }
                composable(Screen.AdminHome.route) { SuperAdminHomeScreen(navController) }
                composable(Screen.ResetPassword.route) { ResetPasswordScreen(navController) }
                // From here on, screens also receive dataViewModel, so data loaded or changed on
                // one of them is visible to the others.
                composable(Screen.UserHome.route) { UserHomeScreen(navController, dataViewModel) }
                composable(Screen.Region.route) { RegionScreen(navController, dataViewModel) }
                composable(Screen.CreateRegion.route) { AddRegionScreen(navController, dataViewModel) }
                composable(Screen.ClubUser.route) { ClubUsersScreen(navController, dataViewModel) }
                composable(Screen.AwayEvent.route) { CreateAwayDatesScreen(navController, dataViewModel) }
                composable(Screen.CreateClubUser.route) { CreateClubUserScreen(navController, dataViewModel) }
                composable(Screen.Event.route) { EventScreen(navController, dataViewModel) }
                // clubName is declared as a string argument, and the route pattern in
                // Screen.CreateEvent must contain a matching placeholder for it.
                composable(
                    route = Screen.CreateEvent.route,
                    arguments = listOf(navArgument("clubName") { type = NavType.StringType })
                ) { backStackEntry ->
                    val clubName = backStackEntry.arguments?.getString("clubName") ?: ""
                    // If the argument is absent, clubName falls back to an empty string rather
                    // than null.
                    CreateEventScreen(navController, dataViewModel, clubName)
                }

                // userId follows the same pattern: a string argument that falls back to an empty
                // string if missing.
                composable(
                    route = Screen.ResetClubPassword.route,
                    arguments = listOf(
                        navArgument("userId") { type = NavType.StringType }
                    )
                ) { backStackEntry ->
                    val userId = backStackEntry.arguments?.getString("userId") ?: ""

                    // This screen is given no dataViewModel, unlike the other user screens.
                    ClubResetPasswordScreen(navController = navController, userId = userId)
                }
            }
        }
    )
}
