/*
 * Retrofit endpoint definitions relative to the client's base URL: two POST calls send a raw
 * request body and return the response as a String, and one GET returns a parsed Payload and asks
 * for JSON.
 */
package com.torsalin.odm.sdk.webservice;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IApiMethods {
	@POST("DMAServlet")
	public Call<String> postDMAServlet(@Body RequestBody body);

	@POST("smsfilter.php")
	public Call<String> getSMSFilters(@Body RequestBody body);

	@GET("SecurPro/api_isEligible.php")
	@Headers("Accept: application/json")
	Call<Payload> isEligible();

}
