/*
 * Declares the two POST calls for deleting a user and resetting a password, and builds the service
 * from the shared Retrofit in BackendConfig.
 */
package com.obrivel.narrenradaradmin.ui.client

import com.obrivel.narrenradaradmin.ui.request.DeleteUserRequest
import com.obrivel.narrenradaradmin.ui.request.DeleteUserResponse
import com.obrivel.narrenradaradmin.ui.request.ResetPasswordRequest
import com.obrivel.narrenradaradmin.ui.request.ResetPasswordResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The backend calls that change other users' auth accounts, which the client SDK cannot do.
 */
interface UserApiService {
    @POST("delete-user")
    fun deleteUser(@Body request: DeleteUserRequest): Call<DeleteUserResponse>

    @POST("reset-password")
    fun resetPassword(@Body request: ResetPasswordRequest): Call<ResetPasswordResponse>
}

object FirebaseRetrofitClient {
    /**
     * The getter creates a new service on every read, so a changed base URL takes effect at the
     * next access.
     */
    val userApiService: UserApiService
        get() = BackendConfig.retrofit().create(UserApiService::class.java)
}
