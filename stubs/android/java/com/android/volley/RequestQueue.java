// Stand-in for the VolleyPlus library (com.android.volley.RequestQueue). VolleyPlus is not served
// by the package registries, and Google's com.android.volley:volley has the same class names with
// other signatures, so the members the app uses are written here.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.error.AuthFailureError;
import com.android.volley.error.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends each added request over HTTP with HttpURLConnection on one of a few worker threads and
 * delivers the outcome on the main thread: a 2xx answer goes through parseNetworkResponse to the
 * request's listener; any other status (401 and 403 as an AuthFailureError), a failed connection,
 * a time-out or an exception while building or parsing the request goes to its error listener. No
 * retries and no disk cache.
 */
public class RequestQueue {

    private static final int THREAD_POOL_SIZE = 4;

    /**
     * Volley takes each request's time-out from its retry policy and can retry a failed attempt;
     * this stub makes a single attempt with a fixed ten-second connect and read limit.
     */
    private static final int TIMEOUT_MS = 10000;

    private static final String HEX = "0123456789ABCDEF";

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(THREAD_POOL_SIZE,
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "Volley-network");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    public <T> Request<T> add(final Request<T> request) {
        // Volley first looks in its disk cache when a request allows caching; this stub sends
        // every added request straight to the network on the pool.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        Runnable delivery;
        try {
            NetworkResponse networkResponse = execute(request);
            if (networkResponse.statusCode < 200 || networkResponse.statusCode > 299) {
                int status = networkResponse.statusCode;
                delivery = errorDelivery(request, status == 401 || status == 403
                        ? new AuthFailureError(networkResponse) : new VolleyError(networkResponse));
            } else {
                final Response<T> response = request.parseNetworkResponse(networkResponse);
                if (response.isSuccess()) {
                    delivery = new Runnable() {
                        @Override
                        public void run() {
                            request.deliverResponse(response.result);
                        }
                    };
                } else {
                    delivery = errorDelivery(request, response.error);
                }
            }
        } catch (VolleyError error) {
            delivery = errorDelivery(request, error);
        } catch (Exception e) {
            delivery = errorDelivery(request, new VolleyError(e));
        }
        new Handler(Looper.getMainLooper()).post(delivery);
    }

    private static Runnable errorDelivery(final Request<?> request, final VolleyError error) {
        return new Runnable() {
            @Override
            public void run() {
                request.deliverError(error);
            }
        };
    }

    private static NetworkResponse execute(Request<?> request) throws IOException, VolleyError {
        HttpURLConnection connection =
                (HttpURLConnection) new URL(encodeUrl(request.getUrl())).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // In Volley, shouldCache decides whether its own disk cache stores the answer; in this
            // stub it only switches the HTTP connection's response cache.
            connection.setUseCaches(request.shouldCache());
            connection.setDoInput(true);
            Map<String, String> headers = request.getHeaders();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            switch (request.getMethod()) {
                case Request.Method.GET:
                    connection.setRequestMethod("GET");
                    break;
                case Request.Method.DELETE:
                    connection.setRequestMethod("DELETE");
                    break;
                case Request.Method.POST:
                    connection.setRequestMethod("POST");
                    writeBody(connection, request);
                    break;
                case Request.Method.PUT:
                    connection.setRequestMethod("PUT");
                    writeBody(connection, request);
                    break;
                default:
                    throw new IllegalStateException("Unknown method type: " + request.getMethod());
            }

            int statusCode = connection.getResponseCode();
            InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = readFully(in);

            Map<String, String> responseHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
                if (field.getKey() != null && !field.getValue().isEmpty()) {
                    responseHeaders.put(field.getKey(), field.getValue().get(0));
                }
            }
            return new NetworkResponse(statusCode, data, responseHeaders);
        } finally {
            connection.disconnect();
        }
    }

    private static void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException, VolleyError {
        byte[] body = request.getBody();
        if (body == null) {
            return;
        }
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", request.getBodyContentType());
        OutputStream out = connection.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try {
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    /**
     * Percent-encodes, as UTF-8, every character after the host that may not stand in a URI
     * (spaces, double quotes, square brackets, non-ASCII text, a '%' that starts no %XX escape),
     * leaving legal characters and existing escapes as they are.
     */
    static String encodeUrl(String url) {
        int schemeEnd = url.indexOf("://");
        int pathStart = schemeEnd < 0 ? 0 : schemeEnd + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) {
            pathStart++;
        }
        StringBuilder encoded = new StringBuilder(url.substring(0, pathStart));
        int i = pathStart;
        while (i < url.length()) {
            int codePoint = url.codePointAt(i);
            int length = Character.charCount(codePoint);
            if (isLegal(codePoint)
                    || (codePoint == '%' && i + 2 < url.length()
                    && isHex(url.charAt(i + 1)) && isHex(url.charAt(i + 2)))) {
                encoded.append((char) codePoint);
            } else {
                for (byte b : url.substring(i, i + length).getBytes(StandardCharsets.UTF_8)) {
                    encoded.append('%').append(HEX.charAt((b >> 4) & 0xF)).append(HEX.charAt(b & 0xF));
                }
            }
            i += length;
        }
        return encoded.toString();
    }

    private static boolean isLegal(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || "-._~!$&'()*+,;=:@/?#".indexOf(c) >= 0;
    }

    private static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
