package com.config.network.download;

import e.c0;
import e.u;

import java.io.IOException;

public class DownloadProgressInterceptor implements u {

    private DownloadProgressCallback listener;

    public DownloadProgressInterceptor(DownloadProgressCallback listener) {
        this.listener =   listener;
    }

    @Override
    public c0 intercept(u.a chain) throws IOException {
        // Only the response body is wrapped, so progress counts the bytes the caller reads from
        // the body, not any request upload.
        c0 originalResponse = chain.e(chain.c());
        c0.a newBuilder = originalResponse.h0();
        newBuilder.b(new DownloadProgressResponseBody(originalResponse.a(), listener));
        return newBuilder.c();
    }
}
