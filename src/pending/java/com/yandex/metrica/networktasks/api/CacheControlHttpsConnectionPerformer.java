/*
 * Sends a request carrying the client's previous ETag and reports the outcome through the caller's
 * Client callbacks. performCacheControlRequest passes the old ETag, the URL and sslSocketFactory
 * to ETagRequestSender and switches on the response code. A 304 goes to onNotModified, and a 200
 * goes to onResponse with the first ETag header value and the body. Any other code, or a
 * throwable, ends in onError.
 */
package com.yandex.metrica.networktasks.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.metrica.network.Response;

import java.net.HttpURLConnection;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import http.ETagRequestSender;

public class CacheControlHttpsConnectionPerformer {

    public final SSLSocketFactory sslSocketFactory;
    public final ETagRequestSender requestSender;

    /**
     * sslSocketFactory stays null here, and that null is what every sendRequest call receives.
     */
    public CacheControlHttpsConnectionPerformer() {
        this.requestSender = new ETagRequestSender(null);
        this.sslSocketFactory = null;
    }

    public final void performCacheControlRequest(
            @NonNull final String url,
            @NonNull final CacheControlHttpsConnectionPerformer.Client client
    ) {
        // This flag is set only after the 200 or 304 callback returns, so an exception from the
        // sender or from those callbacks also leads to onError.
        boolean isFinished = false;
        try {
            Response response = requestSender.sendRequest(
                    client.getOldETag(),
                    url,
                    sslSocketFactory
            );
            switch (response.code) {
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    client.onNotModified();
                    isFinished = true;
                    break;
                case HttpURLConnection.HTTP_OK:
                    // Falls back to "" when the ETag header is missing, has no values or has a
                    // null first value; for values ["v1", "v2"] the result is "v1".
                    String eTag = "";
                    List<String> eTagList = response.headers.get("ETag");
                    if (eTagList != null) {
                        if (eTagList.size() > 0) {
                            String tmp = eTagList.get(0);
                            if (tmp != null) {
                                eTag = tmp;
                            }
                        }
                    }
                    client.onResponse(eTag, response.responseData);
                    isFinished = true;
                    break;
            }
        } catch (Throwable e) {
            // any failure is reported through onError below
        }
        if (!isFinished) {
            client.onError();
        }
    }

    /**
     * getOldETag may return null, and that value is handed to sendRequest unchanged.
     */
    public interface Client {
        void onResponse(@NonNull String eTag, @NonNull byte[] body);

        void onNotModified();

        void onError();

        @Nullable
        String getOldETag();
    }
}
