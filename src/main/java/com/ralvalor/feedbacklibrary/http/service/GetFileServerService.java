/*
 * Declares a GET to the relative path time that returns the unparsed response body.
 */
package com.ralvalor.feedbacklibrary.http.service;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GetFileServerService {

  @GET("time")
  Call<ResponseBody> time ();
}
