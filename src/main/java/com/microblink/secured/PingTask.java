package com.microblink.secured;

import android.os.AsyncTask;
import android.os.Build;

import java.net.URL;
import java.util.Map;
import java.util.TreeMap;

/**
 * Async task which sends the product information to the ping server.
 */
class PingTask extends AsyncTask {

    /**
     * Listener for asynchronous ping operations.
     */
    public interface PingListener {

        /**
         * Called when the ping could not be performed.
         * @param error Error which has occurred during the HTTP operation.
         */
        void onPingFailed(Exception error);

        /**
         * Called when the ping server has responded.
         * @param response Response returned by the ping server.
         */
        void onPingResponse(HttpResponse response);

    }

    /**
     * Initializes {@link PingTask} with callback listener.
     */
    PingTask(final PingListener listener) {
        this.listener = listener;
    }

    private final PingListener listener;

    @Override
    protected Object doInBackground(final Object[] params) {
        final ProductInfo[] infos = (ProductInfo[]) params;
        try {

            // Params ref
            final ProductInfo productInfo = infos[0];

            final HttpRequest req;
            try {
                req = new HttpRequest(new URL("https://ping.vendor.example/ping"), "POST");
            } catch (final Exception e) {
                throw new HttpRequest.RequestException(e);
            }
            req.setTimeout(2000);
            req.setParams(buildParams(productInfo));
            final HttpResponse res = new HttpResponse(req.getInputStream());
            return new PingResult(res);

        } catch (final Exception e) {
            return new PingResult(e);
        }
    }

    /**
     * Build HTTP request Params.
     * @param p {@link ProductInfo}
     * @return {@link Map} &lt;{@link String}, {@link String}&gt; | Params
     */
    private Map<String,String> buildParams(final ProductInfo p) {
        final Map<String, String> params = new TreeMap<>();
        if (p.getProduct() != null) {
            params.put("product", p.getProduct());
        }
        
        if (p.getProductVersion() != null) {
            params.put("productVersion", p.getProductVersion());
        }
        
        params.put("licensee", p.getLicensee());
        params.put("userId", p.getUserId());
        params.put("scans", String.valueOf(p.getScans()));
        params.put("packageName", p.getPackageName());
        if (p.getDevice() != null) {
            params.put("device", p.getDevice());
        }
            
        final String osVersion = Build.VERSION.RELEASE;
        if (osVersion != null) {
            params.put("osVersion", osVersion);
        }
            
        params.put("platform", "ANDROID");
        return params;
    }

    @Override
    protected void onPostExecute(Object o) {
        final PingResult result = (PingResult) o;
        if (result != null && listener != null) {
            if (result.getError() != null) {
                listener.onPingFailed(result.getError());
            }
            else {
                listener.onPingResponse(result.getResponse());
            }
        }
    }

    /**
     * Result wrapper for ping operations.
     */
    class PingResult {

        /**
         * Initializes ping result with {@link HttpResponse} object.
         * @param response Returned from an HTTP request.
         */
        PingResult(final HttpResponse response) {
            this.response = response;
        }

        /**
         * Initializes ping result with error which has occurred during an HTTP operation.
         * @param e Error which has occurred during an HTTP operation.
         */
        PingResult(final Exception e) {
            this.error = e;
        }

        /**
         * Returns HTTP response object.
         * @return HTTP response object.
         */
        HttpResponse getResponse() {
            return response;
        }

        /**
         * Returns error object if it has occurred during an HTTP operation, otherwise <code>NULL</code>.
         * @return Error object if error has occurred when performing HTTP operation, otherwise <code>NULL</code>.
         */
        Exception getError() {
            return error;
        }

        /**
         * HTTP response object.
         */
        private HttpResponse response = null;
        /**
         * The reason causing the HTTP request to fail.
         */
        private Exception error = null;
    }
}
