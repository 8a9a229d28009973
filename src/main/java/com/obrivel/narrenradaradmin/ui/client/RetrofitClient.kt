package com.obrivel.narrenradaradmin.ui.client

import com.obrivel.narrenradaradmin.ui.request.SponsorEmailRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The order e-mail for a sponsor package. Only the HTTP status is read, so the body is Void.
 */
interface EmailApiService {
    @POST("send-order-email")
    fun sendSponsorEmail(@Body request: SponsorEmailRequest): Call<Void>
}

object RetrofitClient {
    val emailApiService: EmailApiService
        get() = BackendConfig.retrofit().create(EmailApiService::class.java)
}
