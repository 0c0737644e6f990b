package com.config.config;

import android.text.TextUtils;

import com.config.network.download.DownloadProgressCallback;
import com.config.network.download.DownloadProgressInterceptor;

import e.a0;
import e.c0;
import e.u;
import e.x;

import java.io.IOException;

import retrofit2.r;

public class RetrofitGenerator {
    private static e.h0.a loggingInterceptor;

    static {
        e.h0.a logging = new e.h0.a();
        logging.c(e.h0.a.a_2.BODY);
        loggingInterceptor = logging;
    }

    public static r getClient(String baseUrl, String SECURITY_CODE, String SECURITY_CODE_ENC) {
        return getClient(baseUrl, SECURITY_CODE, SECURITY_CODE_ENC, false);
    }

    /**
     * Each call builds a new OkHttp client, so interceptors never accumulate across clients.
     */
    private static x.b_2 getHttpClient(final String securityCode, final String securityCodeEnc, boolean isLog, DownloadProgressCallback callback) {

        final DownloadProgressInterceptor downloadProgressInterceptor;
        if (callback != null) {
            downloadProgressInterceptor = new DownloadProgressInterceptor(callback);
        } else {
            downloadProgressInterceptor = null;
        }

        x.b_2 client = new x.b_2();

        // Application interceptor added first so every request carries the headers before download
        // progress or logging see it.
        client.a(new u() {
            @Override
            public c0 intercept(u.a chain) throws IOException {
                a0 original = chain.c();

                // Request customization: add request headers
                a0.a requestBuilder;
                // The Authorization-Enc header is added only when that code is non-empty;
                // Authorization is always set, even to a null or empty value.
                if (!TextUtils.isEmpty(securityCodeEnc)) {
                    requestBuilder = original.h();
                    requestBuilder.d("Authorization", securityCode);
                    requestBuilder.d("Authorization-Enc", securityCodeEnc);
                    // Re-applies the original method and body so the rebuilt request keeps them
                    // unchanged.
                    requestBuilder.f(original.g(), original.a());
                    original = requestBuilder.b();
                } else {
                    requestBuilder = original.h();
                    requestBuilder.d("Authorization", securityCode);
                    requestBuilder.f(original.g(), original.a());
                    original = requestBuilder.b();
                }
                return chain.e(original);
            }
        });

        if (downloadProgressInterceptor != null) {
            client.a(downloadProgressInterceptor);
        }

        if (isLog) {
            // Logs whole bodies, including the authorization headers, so it is added only when
            // isLog is true.
            client.a(loggingInterceptor);
        }

        return client;
    }

    public static r getClient(String baseUrl, String SECURITY_CODE, String SECURITY_CODE_ENC, boolean isLog) {
        return getClient(baseUrl, SECURITY_CODE, SECURITY_CODE_ENC, null, isLog);
    }

    /**
     * Returns null if building fails, such as for a malformed base URL; callers must check before
     * creating services.
     */
    public static r getClient(String baseUrl, String SECURITY_CODE, String SECURITY_CODE_ENC, DownloadProgressCallback progressCallback, boolean isLog) {

        r retrofit = null;
        try {
            r.b_2 builder = new r.b_2();
            // Retrofit requires the base URL to end with a slash, as both defaults do, or building
            // throws.
            builder.b(baseUrl);

            builder.a(retrofit2.u.a.a.f());
            builder.f(getHttpClient(SECURITY_CODE, SECURITY_CODE_ENC, isLog, progressCallback).b());
            retrofit = builder.d();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retrofit;
    }
}
