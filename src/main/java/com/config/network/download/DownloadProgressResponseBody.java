package com.config.network.download;

import com.config.util.Logger;

import e.d0;
import e.v;

import f.c_2;
import f.e_2;
import f.h;
import f.l;
import f.s;

import java.io.IOException;

/**
 * 报告下载进度的ResponseBody
 */

public class DownloadProgressResponseBody extends d0 {

    private d0 responseBody;
    private DownloadProgressCallback progressListener;
    private e_2 bufferedSource;

    public DownloadProgressResponseBody(d0 responseBody, DownloadProgressCallback progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public long contentLength() {
        Logger.d("@Test = contentLength:" + responseBody.contentLength());
        return responseBody.contentLength();
    }

    @Override
    public v contentType() {
        return responseBody.contentType();
    }

    @Override
    public e_2 source() {
        // The buffered source is built once and then reused, so every caller shares one stream and
        // one running byte count.
        if (bufferedSource == null) {
            bufferedSource = l.d(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private s source(s source) {
        return new h(source) {

            // This running total lives in the wrapper, so it counts up across reads and is never
            // reset.
            long totalBytesRead = 0L;
            @Override
            public long read(c_2 sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // The end-of-stream read returns -1, which must not be added, so the total stays
                // at the bytes actually read.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if (progressListener != null)
                    progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                return bytesRead;
            }
        };
    }
}
