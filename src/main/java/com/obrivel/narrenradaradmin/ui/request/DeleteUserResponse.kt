/*
 * Reply to a user deletion: a success flag and a message text.
 */
package com.obrivel.narrenradaradmin.ui.request

data class DeleteUserResponse(
    val success: Boolean,
    val message: String
)
