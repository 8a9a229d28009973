/*
 * Runs the super-admin club list from composable state. One effect loads the regions once; a
 * second reloads the clubs whenever the search text, the selected region or the reload counter
 * changes. Every load goes through FirebaseUtils callbacks that refill a snapshot list and clear
 * the loading flag. Create and edit share one route and hand the club over through DataViewModel,
 * password reset passes the club id in its route, and deletion passes through a confirmation
 * dialog before the counter is bumped.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import android.widget.Toast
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.components.text.AppText
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel
import com.weltanex.fancycomposedialogs.dialogs.ErrorFancyDialog
import com.weltanex.fancycomposedialogs.enums.DialogStyle
import com.weltanex.fancycomposedialogs.properties.DialogButtonProperties

/**
 * Lists the clubs, sorted by name. A region picked in the filter loads that region's clubs; a
 * search text loads the clubs whose name contains it; with both, the region's clubs are narrowed
 * by the text.
 */
@Composable
fun ClubUsersScreen(navController: NavHostController, dataViewModel: DataViewModel) {
    // A snapshot list notifies composition on clear and addAll, so the LazyColumn updates without
    // a new list being assigned.
    val clubList = remember { mutableStateListOf<ClubUser>() }
    // Fills the region dropdown and resolves region ids to titles for clubs that carry no titles.
    val regionList = remember { mutableStateListOf<Region>() }
    val context = LocalContext.current
    // Read here during composition, because stringResource is composable and cannot be called
    // inside the effect's coroutine.
    val fetchingMessage = stringResource(R.string.fetching_data)
    // Starts as true, so the loader shows before the first load returns.
    var isLoading by remember { mutableStateOf(true) }
    // Switches between the fetching text and the delete text, and is reset to the fetching text at
    // the start of each load.
    var loaderMessage by remember { mutableStateOf(fetchingMessage) }
    var deleteDialog by remember { mutableStateOf(false) }
    // The club the open delete dialog refers to; set before deleteDialog turns true.
    var clubData by remember { mutableStateOf<ClubUser?>(null) }
    var searchQuery by remember { mutableStateOf("") }
    // Null means no region filter, which is the "Alle Verbände" entry in the menu.
    var selectedRegion by remember { mutableStateOf<Region?>(null) }
    var regionMenu by remember { mutableStateOf(false) }
    // Bumped after a delete, so the list is loaded again with the current filter.
    var reloadKey by remember { mutableIntStateOf(0) }

    // Keyed on Unit, so the regions load once each time this screen enters the composition, sorted
    // by title for the menu.
    LaunchedEffect(Unit) {
        FirebaseUtils.fetchRegions(
            onResult = { regions ->
                regionList.clear()
                regionList.addAll(regions.sortedBy { it.title })
            },
            onError = { error -> Toast.makeText(context, error, Toast.LENGTH_SHORT).show() }
        )
    }

    // Every keystroke changes searchQuery and so starts a new run. Each run first shows the
    // fetching message.
    LaunchedEffect(searchQuery, selectedRegion, reloadKey) {
        loaderMessage = fetchingMessage
        isLoading = true
        // Trimmed, so a query of only spaces counts as empty and surrounding spaces neither start
        // a name search nor break the contains check.
        val query = searchQuery.trim()
        // This filter runs on every result. With an empty query, contains("") is true for every
        // club, so nothing is dropped. With a region and the text "narr", only the region's clubs
        // whose names contain "narr" in any case remain. Sorting by the lowercased name puts
        // "alpha" before "Beta".
        val onLoaded: (List<ClubUser>) -> Unit = { clubs ->
            clubList.clear()
            clubList.addAll(
                clubs.filter { it.clubName.contains(query, ignoreCase = true) }
                    .sortedBy { it.clubName.lowercase() }
            )
            isLoading = false
        }
        // Only the loader stops; the previous list stays on screen.
        val onError: (String) -> Unit = { error ->
            isLoading = false
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
        }
        // Copied into a local val because a delegated var cannot be smart-cast, and region.id
        // needs the non-null type.
        val region = selectedRegion
        // The region takes precedence. With a region set, the server call ignores the text and the
        // local filter applies it; the name search runs only when no region is chosen.
        when {
            region != null -> FirebaseUtils.getClubUsersByRegion(region.id, onLoaded, onError)
            query.isNotEmpty() -> FirebaseUtils.searchClubUsersByName(query, onLoaded, onError)
            else -> FirebaseUtils.getAllClubUsers(onLoaded, onError)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp).background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Serves as the title bar; its click handler is empty.
        RoundedGreenButton(text = stringResource(R.string.club_users).uppercase(), modifier = Modifier.fillMaxWidth()) {}

        // Suchfeld
        Spacer(modifier = Modifier.height(16.dp))
        AppOutlinedTextField(
            value = searchQuery,
            onValueChange = { searchQuery = it },
            label = "Vereine suchen",
            placeholder = "Suche nach Vereinen...",
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = {
                if (searchQuery.isNotEmpty()) {
                    // Clearing the text restarts the load effect with an empty query.
                    IconButton(onClick = { searchQuery = "" }) {
                        Icon(
                            painter = painterResource(id = R.drawable.search),
                            contentDescription = "Suche löschen",
                            modifier = Modifier.size(20.dp),
                            tint = green
                        )
                    }
                }
            }
        )

        // Verbandsfilter
        Spacer(modifier = Modifier.height(16.dp))
        // The Box anchors the dropdown menu to the button.
        Box {
            OutlinedButton(onClick = { regionMenu = true }, modifier = Modifier.fillMaxWidth()) {
                // Shows the chosen region's title, or the prompt when none is chosen.
                Text(selectedRegion?.title ?: stringResource(R.string.select_region), color = green)
            }
            DropdownMenu(expanded = regionMenu, onDismissRequest = { regionMenu = false }) {
                // Resets the filter, so the next load fetches all clubs, or the name search if
                // there is text.
                DropdownMenuItem(
                    text = { Text("Alle Verbände") },
                    onClick = {
                        selectedRegion = null
                        regionMenu = false
                    }
                )
                regionList.forEach { region ->
                    DropdownMenuItem(
                        text = { Text(region.title) },
                        onClick = {
                            selectedRegion = region
                            regionMenu = false
                        }
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))
        AppText(text = stringResource(R.string.selection_sorted_by_alphabet), fontSize = 12.sp, color = Color.Gray)
        Spacer(modifier = Modifier.height(8.dp))
        LoaderUtils.LoadingIndicator(isLoading = isLoading, message = loaderMessage)

        LazyColumn(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // The add row always comes first, even while loading or when no club matches.
            item {
                AddClubItem {
                    // Both creating and editing use the CreateClubUser route; the only difference
                    // is the club set here beforehand, null or the tapped club.
                    dataViewModel.setSelectedClub(null)
                    navController.navigate(Screen.CreateClubUser.route)
                }
            }
            // Rows are drawn from the snapshot list, so each reload replaces them in place.
            items(clubList) { club ->
                ClubUserItem(
                    club = club,
                    regionTitles = club.regionTitles.ifEmpty {
                        // Stored titles are used when present. Otherwise each region id is looked
                        // up in the loaded regions and unknown ids are dropped. For example, ids
                        // r1 and r9 with only r1 loaded show just r1's title, and before the
                        // regions arrive the line is empty.
                        club.regionIds.mapNotNull { id -> regionList.find { it.id == id }?.title }
                    },
                    onEditClick = {
                        dataViewModel.setSelectedClub(club)
                        navController.navigate(Screen.CreateClubUser.route)
                    },
                    onResetPasswordClick = {
                        navController.navigate(Screen.ResetClubPassword.createRoute(club.id))
                    },
                    onDeleteClick = {
                        clubData = club
                        deleteDialog = true
                    }
                )
            }
        }

        // The dialog opens only from a delete tap, which sets clubData before it sets
        // deleteDialog, and clubData!! relies on that order.
        if (deleteDialog) {
            // Confirming closes the dialog first, then switches the loader to the delete message
            // before the request. Success bumps reloadKey, which reloads with the current search
            // and region; an error only stops the loader and shows the message.
            ErrorFancyDialog(
                title = stringResource(R.string.delete_club),
                message = stringResource(R.string.are_you_sure_you_want_to_delete_this_club_this_action_cannot_be_undone),
                onDismissRequest = { deleteDialog = false },
                dialogStyle = DialogStyle.NORMAL,
                positiveButtonProperties = DialogButtonProperties(com.weltanex.fancycomposedialogs.R.string.yes),
                fontFamily = Fonts.catamaran,
                onPositiveButtonClick = {
                    deleteDialog = false
                    loaderMessage = "Verein löschen..."
                    isLoading = true
                    FirebaseUtils.deleteClubUser(
                        clubUser = clubData!!,
                        onSuccess = { message ->
                            isLoading = false
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                            reloadKey++
                        },
                        onError = { error ->
                            isLoading = false
                            Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                        }
                    )
                },
                onNegativeButtonClick = { deleteDialog = false }
            )
        }
    }
}

@Composable
private fun AddClubItem(onClick: () -> Unit) {
    // clickable comes before padding, so taps register on the whole row, including its padded
    // edge.
    Surface(shape = RoundedCornerShape(24.dp), shadowElevation = 4.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.add),
                contentDescription = stringResource(R.string.add_club_user),
                modifier = Modifier.size(40.dp),
                tint = green
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = stringResource(R.string.add_new_club).uppercase(),
                color = green,
                fontSize = 14.sp,
                fontFamily = Fonts.fuga
            )
        }
    }
}

@Composable
private fun ClubUserItem(
    club: ClubUser,
    regionTitles: List<String>,
    onEditClick: () -> Unit,
    onResetPasswordClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    Surface(shape = RoundedCornerShape(24.dp), shadowElevation = 4.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // An empty image URL shows the bundled club picture instead; both are clipped to a 56
            // dp circle.
            if (club.clubImageUrl.isNotEmpty()) {
                Image(
                    painter = rememberAsyncImagePainter(club.clubImageUrl),
                    contentDescription = "Vereinsbild",
                    modifier = Modifier.size(56.dp).clip(CircleShape)
                )
            } else {
                Image(
                    painter = painterResource(id = R.drawable.club),
                    contentDescription = "Vereinsbild",
                    modifier = Modifier.size(56.dp).clip(CircleShape)
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the name and regions the width left over after the image and the
            // three 32 dp buttons, so a long name wraps instead of pushing the buttons off the
            // row.
            Column(modifier = Modifier.weight(1f)) {
                AppText(text = club.clubName, color = green, fontWeight = FontWeight.Bold)
                // The region line is left out when no title was found.
                if (regionTitles.isNotEmpty()) {
                    AppText(text = regionTitles.joinToString(", "), fontSize = 12.sp, color = Color.Gray)
                }
            }
            // Each button only calls back to the screen. The content descriptions include the club
            // name, so screen readers can tell the rows apart.
            IconButton(onClick = onEditClick, modifier = Modifier.size(32.dp)) {
                Icon(
                    painter = painterResource(R.drawable.edit),
                    contentDescription = "${club.clubName} bearbeiten",
                    modifier = Modifier.size(16.dp)
                )
            }
            IconButton(onClick = onResetPasswordClick, modifier = Modifier.size(32.dp)) {
                Icon(
                    imageVector = Icons.Default.Lock,
                    contentDescription = "${club.clubName} Passwort zurücksetzen",
                    modifier = Modifier.size(16.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            IconButton(onClick = onDeleteClick, modifier = Modifier.size(32.dp)) {
                Icon(
                    painter = painterResource(R.drawable.remove),
                    contentDescription = "${club.clubName} löschen",
                    modifier = Modifier.size(16.dp)
                )
            }
        }
    }
}
