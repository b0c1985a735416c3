/*
 * Wraps an OkHttp Response and hands out its body as an InputStream. When the Content-Encoding
 * header says gzip, the stream is wrapped so it decompresses. closeBody releases the body once the
 * caller has finished reading.
 */
package com.ss.union.game.sdk.net.response;

import okhttp3.Response;

import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ResponseBodyStream {

    private Response response;

    public ResponseBodyStream(Response response) {
        this.response = response;
    }

    public InputStream openStream() {
        InputStream inputStream = response.body().byteStream();
        // 响应为gzip编码且流尚未解压时，手动包装为GZIPInputStream
        String contentEncoding = response.header("Content-Encoding");
        // Skips wrapping when the stream is already a GZIPInputStream. If the GZIPInputStream
        // constructor throws while it reads the gzip header, the raw stream is returned instead.
        if (contentEncoding != null &&
                "gzip".equalsIgnoreCase(contentEncoding) &&
                inputStream instanceof GZIPInputStream == false) {
            try {
                inputStream = new GZIPInputStream(inputStream);
            } catch (Throwable e) {
                // ignore
            }
        }
        return inputStream;
    }

    /**
     * Any failure while closing is swallowed, including a null body.
     */
    public void closeBody() {
        try {
            response.body().close();
        } catch (Throwable e) {

            // ignore
        }

    }

}
