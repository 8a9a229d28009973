/*
 * Keeps a few values of the signed-in account in one private SharedPreferences file, each under
 * its own key. Every read and write opens the file through the Context it is given, so callers
 * only need some Context, not a stored instance.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The signed-in user's role ("user" or "super-admin"), the super admin's password (needed to sign
 * back in after creating a club account), and the club's name and image.
 */
object SharedPreferenceUtils {
    private const val PREFS_NAME = "narrenradar_admin_prefs"
    private const val KEY_USER_ROLE = "user_role"
    private const val KEY_PASSWORD = "password"
    private const val KEY_USER_NAME = "user_name"
    private const val KEY_USER_IMAGE = "user_image"

    /**
     * The same file name gives the same preferences from any Context of the app, so saves and
     * reads made from different screens meet.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * apply() writes to disk in the background but updates the in-memory value at once, so a
     * getUserRole right after this already sees the new role.
     */
    fun saveUserRole(context: Context, role: String) {
        prefs(context).edit().putString(KEY_USER_ROLE, role).apply()
    }

    /**
     * Null means no role has been saved yet, or it was removed by clearUserRole.
     */
    fun getUserRole(context: Context): String? = prefs(context).getString(KEY_USER_ROLE, null)

    fun clearUserRole(context: Context) {
        // Only the role key is removed; the password, name and image stay stored.
        prefs(context).edit().remove(KEY_USER_ROLE).apply()
    }

    fun savePassword(context: Context, password: String) {
        prefs(context).edit().putString(KEY_PASSWORD, password).apply()
    }

    /**
     * Null when no password was saved.
     */
    fun getPassword(context: Context): String? = prefs(context).getString(KEY_PASSWORD, null)

    fun saveUserName(context: Context, name: String) {
        prefs(context).edit().putString(KEY_USER_NAME, name).apply()
    }

    fun getUserName(context: Context): String? = prefs(context).getString(KEY_USER_NAME, null)

    fun saveUserImage(context: Context, imageUrl: String) {
        prefs(context).edit().putString(KEY_USER_IMAGE, imageUrl).apply()
    }
}
