/*
 * Shows the form's single rounded green button, with a label that depends on whether a club user
 * is already selected.
 */
package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

/**
 * Invoked with the LazyItemScope of the LazyColumn item it fills.
 */
internal class CreateClubUserScreenButtonItem(
    private val selectedClub: State<ClubUser?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // A null selection shows the add_club_user string resource and any other value shows the
        // edit text, and either label is uppercased.
        RoundedGreenButton(
            text = (if (selectedClub.value == null) stringResource(R.string.add_club_user) else "VEREIN BEARBEITEN")
                .uppercase(),
            onClick = {},
        )
    }
}
