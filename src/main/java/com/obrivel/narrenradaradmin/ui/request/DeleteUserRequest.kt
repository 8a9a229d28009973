package com.obrivel.narrenradaradmin.ui.request

/**
 * Gson sends this field as the JSON key uid.
 */
data class DeleteUserRequest(
    val uid: String
)
