/*
 * Defines the app's navigation destinations as a closed set of singleton objects, each holding the
 * route string that the navigation graph registers and navigates to. A route with a name in braces
 * is a pattern, and its createRoute helper builds the concrete path to pass when navigating.
 */
package com.obrivel.narrenradaradmin.ui.navigation.route

sealed class Screen(val route: String) {
    object Login : Screen("login_screen")
    object UserHome : Screen("user_home_screen")
    object Forgot : Screen("forgot_password")
    object AdminHome : Screen("admin_home_screen")
    object ResetPassword : Screen("reset_password_screen")
    object ResetClubPassword : Screen("reset_club_password/{userId}") {
        /**
         * Inserts userId unencoded, so "u42" gives "reset_club_password/u42".
         */
        fun createRoute(userId: String) = "reset_club_password/$userId"
    }
    object CreateRegion : Screen("create_region_screen")
    object Event : Screen("event_screen")
    object Region : Screen("region_screen")
    object AwayEvent : Screen("away_dates_with_bus_screen")
    object ClubUser: Screen("club_user_screen")
    object CreateClubUser: Screen("create_club_user_screen")

    /**
     * clubName is URL-encoded into the path, so a '/' or '?' in it keeps the pattern matching;
     * navigation decodes the argument again.
     */
    object CreateEvent : Screen("create_event_screen/{clubName}") {
        /**
         * For example, "Club A/B" becomes "create_event_screen/Club%20A%2FB", which still matches
         * the single {clubName} segment.
         */
        fun createRoute(clubName: String) = "create_event_screen/${android.net.Uri.encode(clubName)}"
    }


    object Footer : Screen("footer_screen")


}
