/*
 * Reply to a password reset: a success flag and a message.
 */
package com.obrivel.narrenradaradmin.ui.request

data class ResetPasswordResponse(
    val success: Boolean,
    val message: String
)
