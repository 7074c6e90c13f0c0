/*
 * Builds a multipart/form-data POST body by hand: addParam and addFile only record pairs, and
 * nothing is read until Volley asks for the body. getBody writes every text part, then every file
 * part with its bytes, each opened by the same boundary, and ends with the closing boundary line.
 * The content type carries that boundary so the server can split the parts.
 */
package com.menu.android.app.Core;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.AuthFailureError;
import com.android.volley.request.StringRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A POST sent as multipart/form-data: each addParam value as a text part, then each addFile path
 * as a file part with its file name and a content type guessed from the extension. The answer is
 * the response body as a string, like StringRequest.
 */
public class VolleyMultiPartRequest extends StringRequest {

    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    /**
     * Set once when the request is made; getBodyContentType and getBody both read this one value,
     * so the header and the part separators agree.
     */
    private final String mBoundary = "Volley-" + System.currentTimeMillis();
    /**
     * Insertion-ordered, so parts go out in the order they were added; adding a name again
     * replaces its earlier value and keeps its first position.
     */
    private final Map<String, String> mParams = new LinkedHashMap<String, String>();
    private final Map<String, String> mFiles = new LinkedHashMap<String, String>();

    public VolleyMultiPartRequest(String url, Response.Listener<String> listener,
                                  Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
    }

    public void addParam(String name, String value) {
        mParams.put(name, value);
    }

    public void addFile(String field, String filePath) {
        mFiles.put(field, filePath);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /**
     * Built on the network thread, so the files are read there. A file that cannot be read fails
     * the request through its error listener.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // For name "id" and value "7" this writes the boundary line, Content-Disposition:
                // form-data; name="id", a blank line, then 7, each ended by CRLF.
                writeText(body, TWO_HYPHENS + mBoundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END
                        + LINE_END
                        + param.getValue() + LINE_END);
            }
            for (Map.Entry<String, String> file : mFiles.entrySet()) {
                File data = new File(file.getValue());
                // Guessed from the extension alone, so photo.jpg gives image/jpeg; an unknown
                // extension gives null, which becomes application/octet-stream.
                String type = URLConnection.guessContentTypeFromName(data.getName());
                writeText(body, TWO_HYPHENS + mBoundary + LINE_END
                        + "Content-Disposition: form-data; name=\"" + file.getKey()
                        + "\"; filename=\"" + data.getName() + "\"" + LINE_END
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + LINE_END
                        + LINE_END);
                // Copied in 4096-byte chunks into the body; the finally closes the file even when
                // a read fails.
                FileInputStream in = new FileInputStream(data);
                try {
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        body.write(buffer, 0, count);
                    }
                } finally {
                    in.close();
                }
                // Ends the file's bytes with CRLF so the next boundary starts on its own line.
                writeText(body, LINE_END);
            }
            // The boundary followed by two hyphens marks the end of the whole body.
            writeText(body, TWO_HYPHENS + mBoundary + TWO_HYPHENS + LINE_END);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return body.toByteArray();
    }

    private static void writeText(ByteArrayOutputStream body, String text) throws IOException {
        body.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
