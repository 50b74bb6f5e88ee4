/*
 * Declares the Retrofit endpoint for device registration: a GET to the absolute API_REGISTER URL
 * that carries the caller's JSON text as the json query parameter.
 */
package com.solletor.barcindia.android.ekometer.webservices;

import com.solletor.barcindia.android.ekometer.webservices.models.RegisterResponse;
import com.solletor.barcindia.android.utils.Constants;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface IApiMethods {

    @GET(Constants.API_REGISTER)
    @Headers("Accept: application/json")
    public Call<RegisterResponse> regsitered(@Query("json") String data);

}
