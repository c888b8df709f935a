package com.microblink.secured;

import java.io.IOException;
import java.io.InputStream;

/**
 * A server's response: its status code; the body is read whole from the stream of an
 * {@link HttpRequest}.
 */
final class HttpResponse {

    private final int statusCode;

    HttpResponse(InputStream in) throws IOException {
        statusCode = in instanceof HttpRequest.ResponseStream ? ((HttpRequest.ResponseStream) in).statusCode : -1;
        try {
            byte[] buffer = new byte[4096];
            while (in.read(buffer) != -1) {
                // the body is read to its end; only the status code is kept
            }
        } finally {
            in.close();
        }
    }

    int getStatusCode() {
        return statusCode;
    }
}
