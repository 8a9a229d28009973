package com.obrivel.narrenradaradmin.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.ClubUser
import com.obrivel.narrenradaradmin.ui.screens.superadmin.models.Region
import com.obrivel.narrenradaradmin.ui.screens.user.models.Event

/**
 * Hands the club, region or event chosen on one screen to the screen that edits it.
 */
class DataViewModel : ViewModel() {
    private val _selectedClub = MutableLiveData<ClubUser?>()
    val selectedClub: LiveData<ClubUser?> = _selectedClub

    // The whole region (id, title, imageUrl, sponsors), so an edit writes back to its own id.
    private val _selectedRegion = MutableLiveData<Region?>()
    val selectedRegion: LiveData<Region?> = _selectedRegion

    private val _editRegion = MutableLiveData(false)

    private val _selectedEvent = MutableLiveData<Event?>()
    val selectedEvent: LiveData<Event?> = _selectedEvent

    fun setSelectedClub(club: ClubUser?) {
        _selectedClub.value = club
    }

    fun setRegion(region: Region) {
        _selectedRegion.value = region
    }

    fun setEditRegion(isEdit: Boolean) {
        _editRegion.value = isEdit
    }

    fun clearRegion() {
        _selectedRegion.value = null
        _editRegion.value = false
    }

    fun setSelectedEvent(event: Event) {
        _selectedEvent.value = event
    }

    fun clearEvent() {
        _selectedEvent.value = null
    }
}
