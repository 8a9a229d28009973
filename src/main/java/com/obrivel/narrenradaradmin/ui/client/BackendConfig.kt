package com.obrivel.narrenradaradmin.ui.client

import android.os.Handler
import android.os.Looper
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one setting for the backend's address: the base URL of both Retrofit clients and of the
 * Volley sponsor e-mail. It lives in the System property narrenradar.backend.url and must end in /.
 */
object BackendConfig {
    private const val PROPERTY = "narrenradar.backend.url"

    var baseUrl: String
        get() = System.getProperty(PROPERTY, "http://127.0.0.1:8080/")
        set(value) {
            System.setProperty(PROPERTY, value)
        }

    private var retrofit: Retrofit? = null
    private var retrofitUrl: String? = null

    /**
     * Built on first use and again whenever baseUrl has changed since. Callbacks run on the main
     * thread, as Retrofit does on Android, also where it does not detect Android (Robolectric).
     */
    @Synchronized
    fun retrofit(): Retrofit {
        val url = baseUrl
        if (retrofit == null || retrofitUrl != url) {
            retrofit = Retrofit.Builder()
                .baseUrl(url)
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
            retrofitUrl = url
        }
        return retrofit!!
    }
}
