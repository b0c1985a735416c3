// Stand-in for the adnet request library: a POST with a form, multipart, JSON, text, bytes or
// file body, gzip-compressed on request.
package com.bytedance.sdk.adnet.game.http.req;

import com.bytedance.sdk.adnet.game.http.bean.FileWrapper;
import com.bytedance.sdk.adnet.game.http.req.base.NetBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.json.JSONArray;
import org.json.JSONObject;

public class OkPostBuilder extends NetBuilder {
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT_TYPE = MediaType.parse("text/plain; charset=utf-8");
    private static final MediaType BYTES_TYPE = MediaType.parse("application/octet-stream");

    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, FileWrapper> files = new LinkedHashMap<>();
    private final Map<String, List<FileWrapper>> fileLists = new LinkedHashMap<>();
    private boolean gzip, forceMultipart;
    private String json, string;
    private byte[] bytes;
    private File file;
    private MediaType type;

    public OkPostBuilder() {
        super("POST");
    }

    public OkPostBuilder param(String key, Object value) {
        params.put(key, String.valueOf(value));
        return this;
    }

    public OkPostBuilder param(String key, File file) {
        return param(key, file, null);
    }

    public OkPostBuilder param(String key, File file, MediaType type) {
        files.put(key, new FileWrapper(file, type));
        return this;
    }

    public OkPostBuilder param(String key, List<File> list) {
        List<FileWrapper> wrappers = new ArrayList<>();
        for (File f : list) {
            wrappers.add(new FileWrapper(f, null));
        }
        fileLists.put(key, wrappers);
        return this;
    }

    public Map<String, String> param() {
        return params;
    }

    public Map<String, FileWrapper> fileParam() {
        return files;
    }

    public Map<String, List<FileWrapper>> fileParams() {
        return fileLists;
    }

    public OkPostBuilder enableGzip(boolean enable) {
        gzip = enable;
        return this;
    }

    public boolean isEnableGzip() {
        return gzip;
    }

    public OkPostBuilder forceMultipart(boolean force) {
        forceMultipart = force;
        return this;
    }

    public boolean isForceMultipart() {
        return forceMultipart;
    }

    public OkPostBuilder upJson(String json) {
        this.json = json;
        return this;
    }

    public OkPostBuilder upJson(JSONObject json) {
        return upJson(json.toString());
    }

    public OkPostBuilder upJson(JSONArray json) {
        return upJson(json.toString());
    }

    public String upJson() {
        return json;
    }

    public OkPostBuilder upString(String s) {
        return upString(s, TEXT_TYPE);
    }

    public OkPostBuilder upString(String s, MediaType type) {
        this.string = s;
        this.type = type;
        return this;
    }

    public String upString() {
        return string;
    }

    public OkPostBuilder upBytes(byte[] b) {
        return upBytes(b, BYTES_TYPE);
    }

    public OkPostBuilder upBytes(byte[] b, MediaType type) {
        this.bytes = b;
        this.type = type;
        return this;
    }

    public byte[] upBytes() {
        return bytes;
    }

    public OkPostBuilder upFile(File f) {
        return upFile(f, BYTES_TYPE);
    }

    public OkPostBuilder upFile(File f, MediaType type) {
        this.file = f;
        this.type = type;
        return this;
    }

    public File upFile() {
        return file;
    }

    @Override
    protected RequestBody body() throws IOException {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(JSON_TYPE, json);
        } else if (string != null) {
            body = RequestBody.create(type, string);
        } else if (bytes != null) {
            body = RequestBody.create(type, bytes);
        } else if (file != null) {
            body = RequestBody.create(type, file);
        } else if (forceMultipart || !files.isEmpty() || !fileLists.isEmpty()) {
            MultipartBody.Builder m = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet()) {
                m.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, FileWrapper> e : files.entrySet()) {
                addPart(m, e.getKey(), e.getValue());
            }
            for (Map.Entry<String, List<FileWrapper>> e : fileLists.entrySet()) {
                for (FileWrapper w : e.getValue()) {
                    addPart(m, e.getKey(), w);
                }
            }
            body = m.build();
        } else {
            FormBody.Builder f = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                f.add(e.getKey(), e.getValue());
            }
            body = f.build();
        }
        if (!gzip) {
            return body;
        }
        header("Content-Encoding", "gzip");
        Buffer buffer = new Buffer();
        BufferedSink sink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(sink);
        sink.close();
        return RequestBody.create(body.contentType(), buffer.readByteString());
    }

    private static void addPart(MultipartBody.Builder m, String key, FileWrapper w) {
        m.addFormDataPart(key, w.fileName, RequestBody.create(w.contentType, w.file));
    }
}
