/*
 * One request per instance, and setRequestListener must come before execute because onPreExecute
 * calls the listener unconditionally. doInBackground does the I/O on a worker thread and leaves
 * either a body or mError. onPostExecute reports the outcome on the main thread. The request code
 * passes through untouched, so one listener can tell several requests apart.
 */
package com.solletor.barcindia.android.ekometer.webservices;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread. The fields are a Bundle (one form field per key) or a
 * JSON body. GET puts the fields in the query string. The body of the reply goes to
 * onRequestCompleted; an I/O failure or an HTTP error status goes to onRequestError.
 */
public class AsyncHttpRequest extends AsyncTask<Void, Void, String> {

    public enum Type {
        GET, POST
    }

    public interface RequestListener {
        void onRequestStarted(int requestCode);

        void onRequestCompleted(String response, int requestCode);

        void onRequestError(Exception e, int requestCode);
    }

    private final String mUrl;
    private final String mBody;
    private final String mContentType;
    private final int mRequestCode;
    private final Type mType;
    private RequestListener mListener;
    private Exception mError;

    public AsyncHttpRequest(Context context, String url, Bundle params, int requestCode, Type type) {
        // Each key is read with getString and percent-encoded into name=value pairs joined by '&',
        // in the Bundle's key order. For example, keys email and code holding "a b" and "1&2" give
        // "email=a%20b&code=1%262".
        Uri.Builder fields = new Uri.Builder();
        for (String key : params.keySet()) {
            fields.appendQueryParameter(key, params.getString(key));
        }
        mUrl = url;
        mBody = fields.build().getEncodedQuery();
        mContentType = "application/x-www-form-urlencoded";
        mRequestCode = requestCode;
        mType = type;
    }

    public AsyncHttpRequest(Context context, String url, String json, int requestCode, Type type) {
        mUrl = url;
        mBody = json;
        mContentType = "application/json";
        mRequestCode = requestCode;
        mType = type;
    }

    public void setRequestListener(RequestListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onRequestStarted(mRequestCode);
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            boolean isGet = mType == Type.GET;
            // GET appends the body to the URL instead of sending it. A URL without '?' gets "?a=1"
            // added for body "a=1", one that already has '?' gets "&a=1", and a null body leaves
            // the URL as it is.
            String url = isGet && mBody != null ? mUrl + (mUrl.contains("?") ? "&" : "?") + mBody : mUrl;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod(mType.name());
                if (!isGet && mBody != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", mContentType + "; charset=utf-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(mBody.getBytes("UTF-8"));
                    out.close();
                }
                int status = connection.getResponseCode();
                // Statuses of 400 and above become an IOException such as "HTTP 404 Not Found", so
                // they reach onRequestError like network failures instead of being read as a body.
                if (status >= 400) {
                    throw new IOException("HTTP " + status + " " + connection.getResponseMessage());
                }
                return read(connection.getInputStream());
            } finally {
                // Runs after the body is fully read, and also when writing or reading throws.
                connection.disconnect();
            }
        } catch (IOException e) {
            // This also catches a malformed URL, since MalformedURLException is an IOException.
            mError = e;
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            body.write(buffer, 0, read);
        }
        in.close();
        // Decodes only after all bytes are in, so a UTF-8 character split across two 4096-byte
        // reads is not broken.
        return body.toString("UTF-8");
    }

    @Override
    protected void onPostExecute(String response) {
        if (mError != null) {
            mListener.onRequestError(mError, mRequestCode);
        } else {
            mListener.onRequestCompleted(response, mRequestCode);
        }
    }
}
