package com.obrivel.narrenradaradmin.ui.screens.superadmin.clubusers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.obrivel.narrenradaradmin.R
import com.obrivel.narrenradaradmin.ui.components.button.RoundedGreenButton
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser

/**
 * Instances serve directly as LazyColumn item content through the composable receiver function
 * type.
 */
private class CreateClubUserScreenButtonItem(
    private val selectedClub: State<ClubUser?>,
) : @Composable LazyItemScope.() -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A null selection shows the add label; any selected club shows the edit label.
        RoundedGreenButton(
            text = (if (selectedClub.value == null) stringResource(R.string.add_club_user) else "VEREIN BEARBEITEN")
                .uppercase(),
            onClick = {},
        )
    }
}
