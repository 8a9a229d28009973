package com.obrivel.narrenradaradmin.ui.utils

import android.content.Context
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

/**
 * Saves the role read from users/<uid>/role. A missing role or a cancelled read gives
 * onComplete(false) and saves nothing.
 */
class FetchAndSaveUserRoleListener(
    private val context: Context,
    private val onComplete: (Boolean) -> Unit
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        val role = snapshot.getValue(String::class.java)
        if (role != null) {
            SharedPreferenceUtils.saveUserRole(context, role)
            onComplete(true)
        } else {
            onComplete(false)
        }
    }

    override fun onCancelled(error: DatabaseError) {
        onComplete(false)
    }
}
