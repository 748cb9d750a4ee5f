// Stand-in for xUtils 2 HttpUtils: requests and downloads over HttpURLConnection on a worker thread, callbacks on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });

    private final Handler main = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils() {
        this(15 * 1000);
    }

    /** timeout in ms, used for both connecting and reading. */
    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /** GET sends the fields as query string; POST sends them as the body. */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        main.post(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                HttpEntity entity = (params != null ? params : new RequestParams()).getEntity();
                HttpURLConnection conn;
                if (method == HttpRequest.HttpMethod.GET) {
                    String query = params != null ? EntityUtils.toString(entity) : "";
                    conn = open(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
                } else {
                    conn = open(url);
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
                    long length = entity.getContentLength();
                    if (length >= 0) {
                        conn.setFixedLengthStreamingMode(length);
                    } else {
                        conn.setChunkedStreamingMode(0);
                    }
                    try (OutputStream out = conn.getOutputStream()) {
                        entity.writeTo(out);
                    }
                }
                try (InputStream in = checked(conn)) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    // No progress is reported for send, so onLoading never comes while a body
                    // uploads, unlike xUtils, which calls it with isUploading true.
                    copy(in, body, -1, 0, null);
                    String text = new String(body.toByteArray(), charset(conn));
                    main.post(() -> callBack.onSuccess(new ResponseInfo<String>(text)));
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    /**
     * Downloads url into the file target. With autoResume an existing file is continued with a
     * Range request when the server allows it. The file keeps the given name (autoRename is not
     * acted on).
     */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callBack) {
        main.post(callBack::onStart);
        WORKERS.execute(() -> {
            try {
                File file = new File(target);
                long have = autoResume && file.exists() ? file.length() : 0;
                HttpURLConnection conn = open(url);
                if (have > 0) {
                    conn.setRequestProperty("Range", "bytes=" + have + "-");
                }
                try (InputStream in = checked(conn)) {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        have = 0;
                    }
                    long length = conn.getContentLengthLong();
                    long total = length < 0 ? -1 : have + length;
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(file, have > 0)) {
                        copy(in, out, total, have, callBack);
                    }
                } finally {
                    conn.disconnect();
                }
                main.post(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
            } catch (Exception e) {
                fail(callBack, e);
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        return conn;
    }

    /** The reply body, or an HttpException carrying the status when it is not 2xx. */
    private static InputStream checked(HttpURLConnection conn) throws IOException, HttpException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            // The status code lives only in the message text here, whereas xUtils' HttpException
            // also carries it as its exception code.
            throw new HttpException(code + " " + conn.getResponseMessage());
        }
        return conn.getInputStream();
    }

    /** Copies in to out; with a callback, reports progress at most every 200 ms and at the end. */
    private void copy(InputStream in, OutputStream out, long total, long current, RequestCallBack<?> progress)
            throws IOException {
        byte[] buf = new byte[8192];
        long lastReport = 0;
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
            current += n;
            long now = System.currentTimeMillis();
            // xUtils spaces these updates by the callback's rate instead, which is 1000 ms unless
            // set otherwise.
            if (progress != null && now - lastReport >= 200) {
                lastReport = now;
                report(progress, total, current);
            }
        }
        if (progress != null && current > 0) {
            report(progress, total, current);
        }
    }

    private void report(final RequestCallBack<?> progress, final long total, final long current) {
        main.post(() -> progress.onLoading(total, current, false));
    }

    private static Charset charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", ""));
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return Charset.forName("UTF-8");
    }

    private void fail(final RequestCallBack<?> callBack, Exception e) {
        final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
        main.post(() -> callBack.onFailure(error, error.getMessage()));
    }
}
