/*
 * Retrofit callback for a password reset request. It reports success only when the HTTP call
 * succeeds and the body's success flag is true; otherwise it reports the body's message or a
 * default text.
 */
package com.obrivel.narrenradaradmin.ui.utils

import com.obrivel.narrenradaradmin.ui.request.ResetPasswordResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResetUserPasswordCallback(
    private val onSuccess: (String) -> Unit,
    private val onError: (String) -> Unit
) : Callback<ResetPasswordResponse> {

    override fun onResponse(
        call: Call<ResetPasswordResponse?>,
        response: Response<ResetPasswordResponse?>
    ) {
        // A successful HTTP reply whose body is missing, or whose success is false or null, still
        // goes to onError.
        if (response.isSuccessful && response.body()?.success == true) {
            onSuccess.invoke(response.body()?.message ?: "Password reset successfully")
        } else {
            onError.invoke(response.body()?.message ?: "Failed to reset password")
        }
    }

    override fun onFailure(call: Call<ResetPasswordResponse?>, t: Throwable) {
        onError.invoke(t.message ?: "Network error")
    }
}
