/*
 * Builds Retrofit instances with Gson parsing against two base URLs held in AppController. The
 * three request builders each make a fresh OkHttpClient with an interceptor and point it at the
 * main base URL. getClient uses the shared, replaceable client field and the wallpaper base URL.
 * Each call yields a new Retrofit.
 */
package com.ixvivia.bollywoodnews.network

import android.content.Context

import com.ixvivia.bollywoodnews.common.AppController

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object APIClient {

	private var retrofit: Retrofit? = null
	/**
	 * Read on every access, so a changed AppController value affects only Retrofits built
	 * afterwards. Retrofit rejects a base URL that does not end in a slash.
	 */
	val baseUrl: String
		get() = AppController.baseUrl

	fun newRequestRetrofit(context: Context): Retrofit {

		// Sets Content-Type to JSON on every request while keeping its method and body.
		val httpClient = OkHttpClient.Builder()
				.addInterceptor(Interceptor { chain ->

					val original = chain.request()

					val request = original
							.newBuilder()
							.header("Content-Type", "application/json")
							.method(original.method(), original.body())
							.build()

					chain.proceed(request)
				}).build()
		val builder = Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create())
		return builder.build()
	}

	fun newRequestRetrofitMultiPart(context: Context): Retrofit {
		val httpClient = OkHttpClient.Builder()
				.addInterceptor(Interceptor { chain ->
					val original = chain.request()

					// Request customization: add request headers
					val request = original.newBuilder()
							.header("Content-Type", "multipart/form-data")
							.method(original.method(), original.body())
							.build()
					chain.proceed(request)
				}).build()
		val builder = Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create())
		return builder.build()
	}

	/**
	 * Forwards each request with its method and body unchanged, adding no headers.
	 */
	fun newRequestRetrofit(): Retrofit {
		val httpClient = OkHttpClient.Builder()
				.addInterceptor(Interceptor { chain ->
					val original = chain.request()

					val request = original.newBuilder()
							.method(original.method(), original.body())
							.build()
					chain.proceed(request)
				}).build()
		val builder = Retrofit.Builder()
				.baseUrl(baseUrl)
				.client(httpClient)
				.addConverterFactory(GsonConverterFactory.create())
		return builder.build()
	}

	/**
	 * Two-second connect timeout. Only getClient uses this client.
	 */
	private var client: OkHttpClient? = OkHttpClient.Builder()
			.connectTimeout(2, TimeUnit.SECONDS)
			.build()
	val okHttpClient: OkHttpClient?
		get() = client

	fun setClient(client: OkHttpClient?) {
		APIClient.client = client
	}

	/**
	 * Builds a new Retrofit on every call and stores it in retrofit. The client must be non-null,
	 * since Retrofit's builder rejects null.
	 */
	fun getClient(): Retrofit {
		retrofit = Retrofit.Builder()
				.baseUrl(AppController.wallpaperBaseUrl)
				.client(client)
				.addConverterFactory(GsonConverterFactory.create())
				.build()
		return retrofit!!
	}
}
