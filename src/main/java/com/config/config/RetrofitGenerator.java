/*
 * Builds Retrofit instances that parse JSON with Gson and send each request through an OkHttp
 * client. That client adds an Authorization header and, when an encoded code is given, an
 * Authorization-Enc header. The public getClient overloads funnel into the five-argument one, with
 * logging off and the download callback null by default. Interceptors run in the order they were
 * added: headers first, then optional download progress, then optional body logging, so the log
 * shows the added headers. Failures while building are printed and null is returned, so callers
 * must check the result.
 */
package com.config.config;

import android.text.TextUtils;

import com.config.network.download.DownloadProgressCallback;
import com.config.network.download.DownloadProgressInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitGenerator {
    /**
     * One shared logger set to BODY level, reused by every client that turns logging on.
     */
    private static HttpLoggingInterceptor loggingInterceptor;

    static {
        loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
    }

    public static Retrofit getClient(String baseUrl, String SECURITY_CODE, String SECURITY_CODE_ENC) {
        return getClient(baseUrl, SECURITY_CODE, SECURITY_CODE_ENC, false);
    }

    private static OkHttpClient.Builder getHttpClient(final String securityCode, final String securityCodeEnc, boolean isLog, DownloadProgressCallback callback) {

        final DownloadProgressInterceptor downloadProgressInterceptor;
        if (callback != null) {
            downloadProgressInterceptor = new DownloadProgressInterceptor(callback);
        } else {
            downloadProgressInterceptor = null;
        }

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        client.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers
                Request.Builder requestBuilder;
                // header() replaces rather than appends, so any Authorization already on the
                // request is overwritten; an empty or null encoded code sends Authorization alone.
                if (!TextUtils.isEmpty(securityCodeEnc)) {
                    requestBuilder = original.newBuilder();
                    requestBuilder.header("Authorization", securityCode);
                    requestBuilder.header("Authorization-Enc", securityCodeEnc);
                    // Re-sets the method and body unchanged, so the request keeps its original
                    // verb and payload.
                    requestBuilder.method(original.method(), original.body());
                    original = requestBuilder.build();
                } else {
                    requestBuilder = original.newBuilder();
                    requestBuilder.header("Authorization", securityCode);
                    requestBuilder.method(original.method(), original.body());
                    original = requestBuilder.build();
                }
                return chain.proceed(original);
            }
        });

        if (downloadProgressInterceptor != null) {
            client.addInterceptor(downloadProgressInterceptor);
        }

        if (isLog) {
            client.addInterceptor(loggingInterceptor);
        }

        return client;
    }

    public static Retrofit getClient(String baseUrl, String SECURITY_CODE, String SECURITY_CODE_ENC, boolean isLog) {
        return getClient(baseUrl, SECURITY_CODE, SECURITY_CODE_ENC, null, isLog);
    }

    public static Retrofit getClient(String baseUrl, String SECURITY_CODE, String SECURITY_CODE_ENC, DownloadProgressCallback progressCallback, boolean isLog) {

        // Stays null if builder.baseUrl rejects the URL, for example one whose path does not end
        // in a slash, which Retrofit refuses.
        Retrofit retrofit = null;
        try {
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl);

            builder.addConverterFactory(GsonConverterFactory.create());
            builder.client(getHttpClient(SECURITY_CODE, SECURITY_CODE_ENC, isLog, progressCallback).build());
            retrofit = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrofit;
    }
}
