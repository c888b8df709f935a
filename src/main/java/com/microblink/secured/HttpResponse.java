package com.microblink.secured;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A server's response: status code and body, read whole from the stream of an
 * {@link HttpRequest}.
 */
final class HttpResponse {

    private final int statusCode;
    private final byte[] body;

    HttpResponse(InputStream in) throws IOException {
        statusCode = in instanceof HttpRequest.ResponseStream ? ((HttpRequest.ResponseStream) in).statusCode : -1;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            body = out.toByteArray();
        } finally {
            in.close();
        }
    }

    int getStatusCode() {
        return statusCode;
    }

    byte[] getBody() {
        return body;
    }
}
