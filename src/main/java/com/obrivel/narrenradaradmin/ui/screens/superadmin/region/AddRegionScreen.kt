/*
 * Builds a single scrolling form for adding or editing a region. Values from the view model's
 * selected region seed local state once, at first composition. The image, name, sponsor and submit
 * items then share that state. The submit item receives all of it, plus the context and the
 * navigation controller. Scrolling the list or tapping on it hides the soft keyboard and clears
 * focus.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.region

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.utils.LoaderUtils
import com.obrivel.narrenradaradmin.ui.viewmodel.DataViewModel

@Composable
fun AddRegionScreen(
    navController: NavHostController,
    dataViewModel: DataViewModel,
) {
    // Context passed on to the save item
    val context = LocalContext.current

    // State for loading indicator
    val isLoading = remember { mutableStateOf(false) }

    // Observe selected region from ViewModel (used for init when editing)
    val selectedRegion = dataViewModel.selectedRegion.observeAsState()

    // Mutable state for editable region data
    val regionTitle = remember { mutableStateOf(selectedRegion.value?.title ?: "") }
    // Stays null until the user picks an image, so a null value means no new image has been
    // chosen.
    val selectedImageUri = remember { mutableStateOf<Uri?>(null) }
    // Falls back to an empty string when no region is selected, for example when adding a new
    // region.
    val currentImageUrl = remember { mutableStateOf(selectedRegion.value?.imageUrl ?: "") }
    // Like the other remembered values here, this has no key, so it is computed once; later
    // updates to selectedRegion do not reset it.
    val sponsorVerbande = remember {
        // When the region is null or has no sponsors, the list starts with one default Sponsor, so
        // the editor shows a single entry. The !! branch is only reached when the region is
        // non-null, and toMutableList gives the form its own list.
        mutableStateOf(
            if (selectedRegion.value?.sponsors.isNullOrEmpty())
                mutableListOf(Sponsor())  // Empty sponsor for new region
            else
                selectedRegion.value!!.sponsors.toMutableList()  // Copy existing sponsors
        )
    }
    // Keyboard and focus management
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Image picker launcher for region image selection
    val imagePickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let { selectedImageUri.value = it }
    }

    // Custom scroll connection to handle keyboard dismissal when scrolling
    val nestedScrollConnection = remember {
        // This object is remembered once and keeps the keyboard controller and focus manager from
        // the first composition.
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                keyboardController?.hide()
                focusManager.clearFocus()
                // Returning zero consumes none of the scroll, so the list still scrolls normally
                // while the keyboard is dismissed.
                return Offset.Zero
            }
        }
    }

    // Main lazy column
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .nestedScroll(nestedScrollConnection)
            .pointerInput(Unit) {
                // The key is Unit, so this tap detector is set up once and is not restarted on
                // recomposition.
                detectTapGestures(
                    onTap = {
                        keyboardController?.hide()
                        focusManager.clearFocus()
                    }
                )
            },
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // Each item wrapper is built and then its Item is called within that instance's scope;
        // item order sets the on-screen order from top to bottom.
        item { with(AddRegionButtonItem(selectedRegion = selectedRegion)) { Item() } }
        item {
            with(AddRegionImageItem(
                imagePickerLauncher = imagePickerLauncher,
                selectedImageUri = selectedImageUri,
                currentImageUrl = currentImageUrl
            )) { Item() }
        }
        item {
            with(AddRegionNameItem(
                regionTitle = regionTitle,
                selectedRegion = selectedRegion,
            )) { Item() }
        }
        item {
            SponsorsEditor(
                keyboardController = keyboardController,
                sponsorVerbande = sponsorVerbande,
            )
        }
        item {
            // The indicator receives only the current Boolean and is driven by the isLoading state
            // passed to the submit button below.
            LoaderUtils.LoadingIndicator(isLoading = isLoading.value, message = stringResource(R.string.saving))
        }
        item {
            // The submit button receives the MutableState holders rather than their values, so it
            // reads the latest edits and can write isLoading.
            AddRegionSubmitButton(
                context = context,
                region = selectedRegion,
                navController = navController,
                regionTitle = regionTitle,
                isLoading = isLoading,
                selectedImageUri = selectedImageUri,
                sponsorVerbande = sponsorVerbande,
                currentImageUrl = currentImageUrl,
            )
        }
        item { AddRegionCancelButton(navController = navController) }
    }
}
