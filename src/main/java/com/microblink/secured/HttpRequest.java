package com.microblink.secured;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request with form parameters, sent when its response stream is asked for.
 */
final class HttpRequest {

    /**
     * Thrown when a request cannot be made.
     */
    static final class RequestException extends RuntimeException {
        RequestException(Throwable cause) {
            super(cause);
        }
    }

    /**
     * The response body, with the status code the server answered.
     */
    static final class ResponseStream extends FilterInputStream {
        final int statusCode;

        ResponseStream(InputStream in, int statusCode) {
            super(in);
            this.statusCode = statusCode;
        }
    }

    private final HttpURLConnection connection;
    private Map<String, String> params = null;

    HttpRequest(URL url, String method) throws IOException {
        connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod(method);
    }

    void setTimeout(int millis) {
        connection.setConnectTimeout(millis);
        connection.setReadTimeout(millis);
    }

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    /**
     * Sends the request, its parameters form-encoded in the body, and returns the response
     * body (the error body for an error status).
     */
    InputStream getInputStream() throws IOException {
        if (params != null) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            try {
                out.write(form.toString().getBytes("UTF-8"));
            } finally {
                out.close();
            }
        }
        int status = connection.getResponseCode();
        InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
        return new ResponseStream(body == null ? new java.io.ByteArrayInputStream(new byte[0]) : body, status);
    }
}
