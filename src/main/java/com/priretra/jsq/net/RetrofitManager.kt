/*
 * The service is built on the first getService call. The interceptor reads the token anew for
 * every request, so a token saved later is sent from the next request on.
 */
package com.priretra.jsq.net

import android.text.TextUtils
import com.priretra.jsq.BaseApplication
import com.priretra.jsq.R
import com.priretra.jsq.constant.UserInfoConstant
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One ApiService for the app; its address is the server_url setting, and each request carries the stored token.
 */
object RetrofitManager {

    /**
     * Kotlin's default lazy is synchronized, so concurrent first calls still build one instance.
     */
    private val apiService: ApiService by lazy {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = UserInfoConstant.getToken()
                val builder = chain.request().newBuilder()
                // An empty or null token sends no header, and header replaces any authorization
                // header already set.
                if (!TextUtils.isEmpty(token)) builder.header("authorization", token)
                chain.proceed(builder.build())
            }
            .build()
        Retrofit.Builder()
            .baseUrl(BaseApplication.instance.getString(R.string.server_url))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    fun getService(): ApiService = apiService
}
