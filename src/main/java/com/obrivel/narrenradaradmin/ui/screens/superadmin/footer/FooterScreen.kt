/*
 * Shows an editor for exactly three footer sponsor slots and loads the saved sponsors once when
 * the screen enters composition. The loading flag and the sponsor list are held here, and the
 * child items receive their current values plus callbacks to change them: FooterSponsorsItem
 * replaces the list and ActionsItem toggles loading. Scrolling the list or tapping it hides the
 * soft keyboard and clears focus.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.footer

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Sponsor
import com.obrivel.narrenradaradmin.ui.utils.FooterUtils

@Composable
fun FooterScreen(
    navController: NavHostController
) {
    val context = LocalContext.current
    var isLoading by remember { mutableStateOf(false) }
    // Starts with three empty sponsors so the editor has its three slots before loading finishes.
    var footerSponsors by remember { mutableStateOf(List(3) { Sponsor() }) }

    // Tastatur automatisch schließen beim Scrollen-Connection:
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Remembered, so one connection object is reused across recompositions; it keeps the keyboard
    // controller and focus manager captured on the first composition.
    val nestedScrollConnection = remember {
        object : NestedScrollConnection {
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                keyboardController?.hide()
                focusManager.clearFocus()
                // Returning zero consumes none of the scroll, so the list still scrolls normally
                // after the keyboard is dismissed.
                return Offset.Zero
            }
        }
    }

    // Lade Footer-Sponsoren beim Start
    LaunchedEffect(Unit) {
        // With a Unit key this runs only when the screen enters composition, not on recomposition;
        // the flag stays true until one of the callbacks clears it.
        isLoading = true
        // On error the error value is ignored and the list falls back to three empty sponsors.
        FooterUtils.loadFooterSponsors(
            onSuccess = { loadedSponsors ->
                // Fülle auf 3 Items auf mit leeren Sponsoren
                val filledSponsors = mutableListOf<Sponsor>()
                for (i in 0..2) {
                    // Pads or trims the result to three slots. For example, two loaded sponsors
                    // fill slots 0 and 1 and slot 2 gets an empty Sponsor, while five loaded
                    // sponsors keep only the first three.
                    if (i < loadedSponsors.size) {
                        filledSponsors.add(loadedSponsors[i])
                    } else {
                        filledSponsors.add(Sponsor())
                    }
                }
                footerSponsors = filledSponsors
                isLoading = false
            },
            onError = { error ->
                footerSponsors = List(3) { Sponsor() }
                isLoading = false
            }
        )
    }

    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Transparent)
            .nestedScroll(nestedScrollConnection)
            .pointerInput(Unit) {
                detectTapGestures {
                    keyboardController?.hide()
                    focusManager.clearFocus()
                }
            },
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        item {
            SuperAdminTitle(text = "Footer verwalten")
        }

        item {
            FooterSponsorsItem(sponsors = footerSponsors, onChange = { footerSponsors = it })
        }

        // Ladeindikator
        item {
            LoadingItem(isLoading = isLoading)
        }

        // Aktionen
        item {
            // Receives the current sponsors and can switch the shared loading flag, which also
            // drives LoadingItem.
            ActionsItem(
                context = context,
                navController = navController,
                isLoading = isLoading,
                footerSponsors = footerSponsors,
                onLoadingChange = { isLoading = it }
            )
        }

        item {
            NavItem(navController = navController)
        }
    }
}
