/*
 * Turns the result of a Retrofit call for the sponsor email request into two callbacks. onSuccess
 * runs only when the HTTP status is 2xx and the body's success flag is true; every other outcome
 * goes to onError with a message.
 */
package com.obrivel.narrenradaradmin.ui.utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SponsorEmailCallback(
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit
) : Callback<com.obrivel.narrenradaradmin.ui.request.SponsorEmailResponse> {

    override fun onResponse(
        call: Call<com.obrivel.narrenradaradmin.ui.request.SponsorEmailResponse>,
        response: Response<com.obrivel.narrenradaradmin.ui.request.SponsorEmailResponse>
    ) {
        if (response.isSuccessful && response.body()?.success == true) {
            onSuccess()
        } else {
            // For non-2xx responses Retrofit's body() is null, so those cases end up as "Unknown
            // error".
            val errMsg = response.body()?.message ?: "Unknown error"
            onError(errMsg)
        }
    }

    override fun onFailure(
        call: Call<com.obrivel.narrenradaradmin.ui.request.SponsorEmailResponse>,
        t: Throwable
    ) {
        onError(t.message ?: "Network error")
    }
}
