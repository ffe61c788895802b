/*
 * Declares one multipart POST whose target comes from the url argument, which overrides the base
 * URL; parts are passed as varargs.
 */
package com.ralvalor.feedbacklibrary.http.service;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface UploadFileService {
  @POST
  @Multipart
  Call<ResponseBody> upload(@Url String url, @Part MultipartBody.Part... partList);

}
