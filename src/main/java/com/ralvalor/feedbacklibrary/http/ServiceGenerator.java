/*
 * Builds Retrofit service proxies for the feedback server and the file server. Each factory reads
 * its base URL from the FeedBackManager singleton's config at call time, then builds a new
 * OkHttpClient and Retrofit instance with a body-level logging interceptor, so nothing is cached
 * between calls. The upload variant adds a per-request interceptor that sets filename and
 * multipart Content-Type headers, so it builds a separate client for each file name.
 */
package com.ralvalor.feedbacklibrary.http;

import com.ralvalor.feedbacklibrary.FeedBackManager;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {
    /**
     * Private so the class is never instantiated; every member is static.
     */
    private ServiceGenerator() {

    }

    public static <S> S createFeedBackService(Class<S> serviceClass) {
        // Retrofit's baseUrl throws if the URL's path does not end with a slash, so a
        // misconfigured URL fails here rather than at request time.
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(FeedBackManager.getInstance().getConfig().getFeedbackServerBaseUrl());
        // Connect and read waits are capped at 30 seconds; the upload client built in
        // getUploadHttpConfig keeps OkHttp's defaults.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(getLoggingInterceptor());

        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    /**
     * Same setup as createFeedBackService, but pointed at the file-upload URL from the config.
     */
    public static <S> S fileServerService(Class<S> serviceClass) {
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(FeedBackManager.getInstance().getConfig().getFileUploadUrl());
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        httpClient.addInterceptor(getLoggingInterceptor());

        Retrofit retrofit = builder.client(httpClient.build()).build();
        return retrofit.create(serviceClass);
    }

    public static <S> S createUploadFileService(Class<S> serviceClass, final String fileName) {
        final Retrofit.Builder uploadFileBuilder = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(FeedBackManager.getInstance().getConfig().getFileUploadUrl());
        // Built for each call because the interceptor captures this call's file name.
        final OkHttpClient client = getUploadHttpConfig(fileName).build();
        return uploadFileBuilder.client(client).build().create(serviceClass);
    }

    public static OkHttpClient.Builder getUploadHttpConfig(final String fileName) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Random rand = new Random();
                // A new boundary is made from two random doubles on each request, so two sends of
                // the same call carry different Content-Type values.
                final String boundary = "_"+ rand.nextDouble() +"_BOUNDARY_"+rand.nextDouble()+"_";
                Request originalRequest = chain.request();
                // The name is URL-encoded as UTF-8 so non-ASCII names fit in a header; for example
                // "a b.jpg" is sent as "a+b.jpg".
                Request withHeaders = originalRequest.newBuilder()
                        .addHeader("filename", URLEncoder.encode(fileName, "utf-8"))
                        .addHeader("Content-Type", "multipart/form-data; boundary="+boundary)
                        .build();
                return chain.proceed(withHeaders);
            }
        });
        // Interceptors run in the order added, so the logger sees the request after the headers
        // above are attached.
        builder.addInterceptor(getLoggingInterceptor());
        return builder;
    }

    /**
     * log打印拦截器的创建
     */
    public static HttpLoggingInterceptor getLoggingInterceptor() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // 设置拦截的等级
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

}
