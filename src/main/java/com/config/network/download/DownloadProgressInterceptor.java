/*
 * Wraps the body of each response passing through the OkHttp chain in a
 * DownloadProgressResponseBody, so reading that body reports bytes received to the callback.
 */
package com.config.network.download;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

public class DownloadProgressInterceptor implements Interceptor {

    private DownloadProgressCallback listener;

    public DownloadProgressInterceptor(DownloadProgressCallback listener) {
        this.listener =   listener;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        Response.Builder newBuilder = originalResponse.newBuilder();
        // Status, headers and request are kept from the original response; only the body is
        // swapped.
        newBuilder.body(new DownloadProgressResponseBody(originalResponse.body(), listener));
        return newBuilder.build();
    }
}
