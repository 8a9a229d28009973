/*
 * Shows the associations as a searchable two-column grid of tiles, with an add tile first and edit
 * and delete buttons on the others. RegionScreen keeps the list in a snapshot state list that
 * starts with a synthetic add tile. FirebaseUtils.fetchRegions replaces everything except that
 * tile. A derived state then filters the list by the search text and fixes the display order.
 * RegionItem draws one tile and routes its taps: the add tile clears the view model's region and
 * opens the create screen, while the other tiles call the edit and delete callbacks that
 * RegionScreen passes in. A delete runs as confirmation dialog, then deleteRegion, then a fresh
 * fetch of the list.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import androidx.navigation.NavHostController
import coil.compose.rememberAsyncImagePainter
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.background.NarrenradarBackground
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.components.textField.AppOutlinedTextField
import com.obrivel.narrenradaradmin.ui.fonts.Fonts
import com.obrivel.narrenradaradmin.ui.navigation.route.Screen
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.theme.green
import com.obrivel.narrenradaradmin.ui.utils.FirebaseUtils
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel
import com.weltanex.fancycomposedialogs.dialogs.ErrorFancyDialog
import com.weltanex.fancycomposedialogs.enums.DialogStyle
import com.weltanex.fancycomposedialogs.properties.DialogButtonProperties

@Composable
fun RegionScreen(navController: NavHostController, dataViewModel: DataViewModel){
    // Holds the add tile plus the fetched regions; because it is a snapshot state list, every add
    // or remove recomposes the grid and invalidates displayedRegions.
    val regionList = remember { mutableStateListOf<Region>() }
    val context = LocalContext.current
    // Starts true so the loading indicator shows until the first fetch answers; both the result
    // and the error callback set it back to false.
    var isLoading by remember { mutableStateOf(true) }
    var deleteDialog by remember { mutableStateOf(false) }
    // Remembers which tile's delete button was tapped, because the dialog message and the later
    // deleteRegion call both read it after the tap.
    var regionData by remember { mutableStateOf<Region?>(null) }
    // Switched to the deletion text once a delete is confirmed, so the same indicator serves both
    // loading and deleting.
    var loaderMessage by remember { mutableStateOf("Daten abrufen...") }
    var searchQuery by remember { mutableStateOf("") }


    // The isEmpty check stops a second add tile being inserted if this effect runs while the list
    // already has items.
    LaunchedEffect(Unit) {
        if (regionList.isEmpty()) {
            regionList.add(Region(title = "Verband hinzufügen".uppercase(), isAddRegion = true))
        }

        // The order set here does not decide what the grid shows, since displayedRegions sorts
        // again; removeAll keeps only items whose isAddRegion is true before the fresh regions are
        // appended.
        FirebaseUtils.fetchRegions(
            onResult = { regions ->
                isLoading = false
                // Add additional regions to the list
                regionList.removeAll { !it.isAddRegion } // Clear list except the "Add Region" item

                val sortedRegions = regions.sortedWith(
                    compareBy<Region> { it.isAddRegion }
                        .thenBy { it.title } // Then sort alphabetically
                )

                regionList.addAll(sortedRegions)
            },
            onError = { error ->
                isLoading = false
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show()
            }
        )
    }

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp).
        background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Acts only as a green header; its click handler is empty.
        RoundedGreenButton(text = "Verbände".uppercase(), modifier = Modifier.fillMaxWidth()){}

        // Suchfeld
        Spacer(modifier = Modifier.height(16.dp))
        // Every keystroke writes searchQuery, which displayedRegions reads, so the grid filters as
        // the user types.
        AppOutlinedTextField(
            value = searchQuery,
            onValueChange = { searchQuery = it },
            label = "Verbände suchen",
            placeholder = "Suche nach Verbänden...",
            modifier = Modifier.fillMaxWidth(),
            trailingIcon = {
                if (searchQuery.isNotEmpty()) {
                    // The trailing button exists only while the query is non-empty, and tapping it
                    // resets the query so all regions show again.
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

        Spacer(modifier = Modifier.height(16.dp))
        // Reads isLoading and loaderMessage, so it reflects both the initial fetch and a running
        // delete.
        LoaderUtils.LoadingIndicator(isLoading = isLoading, message = loaderMessage)

        // Use derivedStateOf to efficiently handle search AND sorting
        val displayedRegions by remember {
            // Recomputes only when regionList or searchQuery changes. Example: regions "Zunft B",
            // "Keinem Verband angehörig" and "Alpen A" with query "a" give the add tile, then
            // "Keinem Verband angehörig", then "Alpen A"; "Zunft B" is dropped because it contains
            // no "a".
            derivedStateOf {
                // Reading the state list inside derivedStateOf registers it as a dependency;
                // toList gives a stable copy to work on.
                val allRegions = regionList.toList()
                val query = searchQuery

                // Separate special items
                val addRegionItem = allRegions.find { it.isAddRegion }
                // The search filter runs only on this list, so the add tile stays visible for
                // every query.
                var regionalRegions = allRegions.filter { !it.isAddRegion }

                // Apply search filter only to regional regions
                if (query.isNotBlank()) {
                    regionalRegions = regionalRegions.filter { region ->
                        region.title.contains(query, ignoreCase = true)
                    }
                }

                // The "no association" entry is matched by its exact title and placed right after
                // the add tile instead of in alphabetical order, but only if it still passes the
                // search filter.
                val keineZuordnungItem = regionalRegions.find { it.title == "Keinem Verband angehörig" }

                // Sort regional regions alphabetically
                val sortedRegionalRegions = regionalRegions
                    .filter { it.title != "Keinem Verband angehörig" }
                    .sortedBy { it.title }

                // Build the final list in the desired order
                buildList {
                    // 1. "Add Region" always first
                    addRegionItem?.let { add(it) }

                    // 2. "Keine Zuordnung" second (if exists)
                    keineZuordnungItem?.let { add(it) }

                    // 3. Regional regions sorted alphabetically
                    addAll(sortedRegionalRegions)
                }
            }
        }

        // Two fixed columns; the minimum height of 400dp keeps the grid area in place while the
        // list is still empty or loading.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 400.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            // Every tile receives both callbacks, but RegionItem draws no edit or delete buttons
            // on the add tile, so in practice these fire only for real regions.
            items(displayedRegions.size) { index ->
                val region = displayedRegions[index]
                // Edit passes this region to the view model and turns on edit
                // mode before navigating. The add tile calls clearRegion instead, so the same
                // screen opens empty.
                RegionItem(
                    region = region,
                    navController = navController,
                    dataViewModel = dataViewModel,
                    onEditClick = {
                        regionData = region
                        dataViewModel.setRegion(region)
                        dataViewModel.setEditRegion(true)
                        navController.navigate(Screen.CreateRegion.route)
                    },
                    onDeleteClick = {
                        regionData = region
                        deleteDialog = true
                    }
                )
            }
        }

        // The dialog stays composed while deleteDialog is true; dismissing, saying no and
        // confirming all set it back to false.
        if (deleteDialog) {
            val title = stringResource(id = R.string.delete_region)
            // Falls back to an empty title inside the quotes when no region has been picked.
            val message = "Sind Sie sicher, dass Sie \"${regionData?.title ?: ""}\" löschen möchten? " +
                    "Diese Aktion kann nicht rückgängig gemacht werden."

            // On confirm, deleteRegion uses regionData's id, which onDeleteClick sets before it
            // opens the dialog. If the delete succeeds, the list is fetched again and rebuilt the
            // same way as at first load. If only that reload fails, the deleted region is removed
            // from the list by id. If the delete itself fails, the list stays as it was and the
            // error is shown as a long toast.
            ErrorFancyDialog(
                title = title,
                message = message,
                onDismissRequest = { deleteDialog = false },
                dialogStyle = DialogStyle.NORMAL,
                positiveButtonProperties = DialogButtonProperties(com.weltanex.fancycomposedialogs.R.string.yes),
                fontFamily = Fonts.catamaran,
                onPositiveButtonClick = {
                    deleteDialog = false
                    loaderMessage = "Verband löschen..."
                    isLoading = true

                    FirebaseUtils.deleteRegion(
                        context = context,
                        regionId = regionData!!.id,
                        onSuccess = {
                            FirebaseUtils.fetchRegions(
                                onResult = { refreshedList ->
                                    regionList.removeAll { !it.isAddRegion }

                                    val sortedRegions = refreshedList.sortedWith(
                                        compareBy<Region> { it.isAddRegion }
                                            .thenBy { it.title } // Then sort alphabetically
                                    )
                                    regionList.addAll(sortedRegions)

                                    isLoading = false
                                    Toast.makeText(context,"Verband erfolgreich gelöscht",Toast.LENGTH_SHORT).show()
                                },
                                onError = { error ->
                                    // The region is gone on the server even though the reload
                                    // failed, so it leaves the grid and the delete is reported.
                                    regionList.removeAll { it.id == regionData?.id }
                                    isLoading = false
                                    Toast.makeText(context, "Verband gelöscht, Liste nicht neu geladen: $error", Toast.LENGTH_LONG).show()
                                }
                            )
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

/**
 * Draws one 170dp tile with its title underneath; navController and dataViewModel are used here
 * only for the add tile's tap.
 */
@Composable
fun RegionItem(
    region: Region,
    navController: NavHostController,
    dataViewModel: DataViewModel,
    onEditClick: () -> Unit,
    onDeleteClick: () -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(Color.Transparent),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The Surface gives the tile its 24dp rounded corners and 4dp shadow; the inner box paints
        // its gradient with a smaller 16dp corner.
        Surface(
            shape = RoundedCornerShape(24.dp),
            shadowElevation = 4.dp
        ) {
            // The gradient radius is given in pixels, so on most screens the light grey to white
            // fade spreads far beyond the 170dp box.
            Box(
                modifier = Modifier
                    .size(170.dp)
                    .background(
                        brush = Brush.radialGradient(
                            colors = listOf(Color.LightGray, Color.White),
                            center = Offset(0.5f, 0.5f),
                            radius = 1000f
                        ),
                        shape = RoundedCornerShape(16.dp)
                    )
                    .clickable {
                        // Only the add tile reacts to a tap on the whole tile; regular tiles act
                        // only through their small edit and delete buttons.
                        if (region.isAddRegion) {
                            dataViewModel.clearRegion()
                            navController.navigate(Screen.CreateRegion.route)
                        }
                    },
                contentAlignment = Alignment.Center
            ) {
                // The add tile shows only a large plus icon; every other tile shows an optional
                // image and the action buttons.
                if (region.isAddRegion) {
                    // This is the "Add" button
                    Box(
                        modifier = Modifier
                            .size(120.dp)
                            .padding(16.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            painter = painterResource(id = R.drawable.add),
                            contentDescription = "Add Ring",
                            modifier = Modifier.size(100.dp),
                            tint = green
                        )
                    }
                } else {
                    // This is an actual region item
                    if (region.imageUrl.isNotEmpty()) {
                        // Coil loads the image asynchronously from the URL; a region with an empty
                        // imageUrl shows just the gradient behind its buttons.
                        Image(
                            painter = rememberAsyncImagePainter(region.imageUrl),
                            contentDescription = "Region Image",
                            modifier = Modifier.size(120.dp)
                        )
                    }

                    // Icon Buttons
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomEnd)
                            .padding(8.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // A 30dp circular button with a 90 percent opaque surface colour, so it
                        // stays readable over the region image.
                        IconButton(
                            onClick = onEditClick,
                            modifier = Modifier
                                .background(
                                    MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                                    CircleShape
                                )
                                .size(30.dp)
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.edit),
                                contentDescription = "Bearbeiten",
                                modifier = Modifier.size(16.dp)
                            )
                        }

                        // Because this spacer is weighted, the row widens to the tile's width
                        // minus its padding, which puts edit at the left edge and delete at the
                        // right.
                        Spacer(modifier = Modifier.weight(1f))

                        // The "no association" entry can be edited but never deleted from this
                        // screen; the check uses the same exact title as displayedRegions.
                        if (region.title != "Keinem Verband angehörig") {
                            IconButton(
                                onClick = onDeleteClick,
                                modifier = Modifier
                                    .background(
                                        MaterialTheme.colorScheme.surface.copy(alpha = 0.9f),
                                        CircleShape
                                    )
                                    .size(30.dp)
                            ) {
                                Icon(
                                    painter = painterResource(R.drawable.remove),
                                    contentDescription = "Löschen",
                                    modifier = Modifier.size(16.dp)
                                )
                            }
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // The title is upper-cased and each hyphen gets a line break after it, so "Ober-Rhein"
        // becomes "OBER-" and "RHEIN" on two centred lines.
        Text(
            text = region.title.uppercase().replace("-", "-\n"),
            color = green,
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            fontFamily = Fonts.fuga,
            textAlign = TextAlign.Center,
            lineHeight = 18.sp
        )
    }
}


/**
 * Renders only the app background with empty content; no RegionScreen or tile is composed here.
 */
@Preview
@Composable
fun RegionScreenPreview() {
    NarrenradarBackground {

    }
}
