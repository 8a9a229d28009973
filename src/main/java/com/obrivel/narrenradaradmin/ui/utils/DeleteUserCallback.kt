/*
 * Turns the Retrofit result of the account deletion into exactly one call of onSuccess or onError,
 * logging the message first.
 */
package com.obrivel.narrenradaradmin.ui.utils

import android.util.Log
import com.obrivel.narrenradaradmin.ui.request.DeleteUserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Logs the outcome of the backend's account deletion and hands it to onSuccess / onError.
 */
class DeleteUserCallback(
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit
) : Callback<DeleteUserResponse> {

    override fun onResponse(
        call: Call<DeleteUserResponse>,
        response: Response<DeleteUserResponse>
    ) {
        // A 2xx response whose body lacks success == true goes to onError; this includes a null
        // body.
        if (response.isSuccessful && response.body()?.success == true) {
            Log.d("DeleteUser", response.body()?.message ?: "User deleted")
            onSuccess(response.body()?.message ?: "User deleted")
        } else {
            // For non-2xx responses body() is null, so the fixed fallback text is logged and
            // passed on.
            Log.e("DeleteUser", response.body()?.message ?: "Failed to delete user")
            onError(response.body()?.message ?: "Failed to delete user")
        }
    }

    /**
     * Retrofit calls this for network or conversion failures, and t.message may be null.
     */
    override fun onFailure(call: Call<DeleteUserResponse>, t: Throwable) {
        Log.e("DeleteUser", t.message ?: "Network error")
        onError(t.message ?: "Network error")
    }
}
