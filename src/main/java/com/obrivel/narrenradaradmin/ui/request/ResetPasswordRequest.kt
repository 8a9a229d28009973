/*
 * Carries the account uid and new password for a password reset.
 */
package com.obrivel.narrenradaradmin.ui.request

data class ResetPasswordRequest(
    val uid: String,
    val newPassword: String
)
