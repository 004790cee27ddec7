package com.garrovel.demobeta;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes GET requests to the web service.
 */
public class HttpHandler
{
    private static final String TAG = HttpHandler.class.getSimpleName();

    /**
     * Returns the body of the reply to a GET of reqUrl, or null when the request fails.
     */
    public String makeServiceCall(String reqUrl)
    {
        String response = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // HttpURLConnection throws for error statuses such as 404, so those replies also end
            // in a null return.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            // The body is always decoded as UTF-8, whatever charset the reply declares.
            response = body.toString("UTF-8");
        } catch (IOException e) {
            // A malformed URL is also an IOException and likewise yields null.
            Log.e(TAG, "makeServiceCall: " + e.getMessage());
        }
        return response;
    }
}
