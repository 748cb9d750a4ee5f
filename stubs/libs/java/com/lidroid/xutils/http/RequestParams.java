// Stand-in for xUtils 2 RequestParams: body fields, sent form-urlencoded, or multipart when a File is added.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Only body fields are kept; xUtils' RequestParams also takes query-string parameters and headers,
 * which this stub has no methods for.
 */
public class RequestParams {
    /** Name and value (a String or a File) of each body field, in the order added. */
    private final List<Object[]> bodyParams = new ArrayList<Object[]>();
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[]{name, file});
        hasFile = true;
    }

    /** The request body: a multipart entity when a file was added, else a form-urlencoded one. */
    public HttpEntity getEntity() {
        if (hasFile) {
            return new MultipartEntity(bodyParams);
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Object[] p : bodyParams) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode((String) p[0], "UTF-8")).append('=');
                if (p[1] != null) {
                    sb.append(URLEncoder.encode((String) p[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return new StringEntity(sb.toString(),
                ContentType.create("application/x-www-form-urlencoded", StandardCharsets.UTF_8));
    }

    /** multipart/form-data body; files are streamed from disk when written. */
    private static class MultipartEntity extends AbstractHttpEntity {
        private final List<Object[]> parts;
        private final String boundary = "----xu" + UUID.randomUUID().toString().replace("-", "");

        MultipartEntity(List<Object[]> parts) {
            this.parts = new ArrayList<Object[]>(parts);
            setContentType("multipart/form-data; boundary=" + boundary);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException {
            for (Object[] p : parts) {
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(p[0]).append('"');
                if (p[1] instanceof File) {
                    File file = (File) p[1];
                    // Each file's type is guessed from its name, with application/octet-stream as
                    // the fallback; xUtils' file body sends application/octet-stream unless a type
                    // is given.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                            .append(type != null ? type : "application/octet-stream");
                }
                head.append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                if (p[1] instanceof File) {
                    try (InputStream in = new FileInputStream((File) p[1])) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } else if (p[1] != null) {
                    out.write(((String) p[1]).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        @Override
        public long getContentLength() {
            final long[] count = {0};
            try {
                writeTo(new OutputStream() {
                    @Override
                    public void write(int b) {
                        count[0]++;
                    }

                    @Override
                    public void write(byte[] b, int off, int len) {
                        count[0] += len;
                    }
                });
            } catch (IOException e) {
                return -1;
            }
            return count[0];
        }

        @Override
        public InputStream getContent() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            writeTo(bytes);
            return new ByteArrayInputStream(bytes.toByteArray());
        }

        @Override
        public boolean isRepeatable() {
            return true;
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }
}
