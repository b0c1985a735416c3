// Stand-in for the adnet request library: a GET whose body is written to a file, with progress.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.cb.NetCallback;
import com.bytedance.sdk.adnet.game.http.cb.NetResponse;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public class OkDownloadBuilder extends NetBuilder {
    public OkDownloadBuilder() {
        super("GET");
    }

    private Parser<File> toFile(final File output, final NetCallback callback) {
        return new Parser<File>() {
            @Override
            public File parse(Response response, NetResponse<File, NetBuilder> r) throws Exception {
                long total = response.body().contentLength();
                long done = 0;
                byte[] buf = new byte[8192];
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(output);
                try {
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                        done += n;
                        if (callback != null) {
                            progress(callback, done, total);
                        }
                    }
                } finally {
                    out.close();
                    response.close();
                }
                return output;
            }
        };
    }

    public NetResponse<File, NetBuilder> download(File output) {
        return execute(toFile(output, null));
    }

    public void download(File output, NetCallback callback) {
        enqueue(toFile(output, callback), callback);
    }
}
