/*
 * Static wrapper around one shared AsyncHttpClient that logs each request and then sends it. get
 * and post put the configured server host in front of a relative path, while postdirecturl and
 * getdirecturl use the URL as given. Responses reach the caller's handler asynchronously.
 */
package com.dravovan.braingoing.utils;

import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpClient {
    /**
     * Read once when the class loads from configStringshelp.serverHost.
     */
    private static final String BASE_URL = configStringshelp.serverHost;

    /**
     * One instance serves every call, so any settings made on it apply to all requests.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            // The log shows the full URL with the params' string form after "?". The request
            // itself passes params separately.
            Log.v("znz", "CheBaoJianRestClient do Get with url ---> " + getAbsoluteUrl(url) + "?"
                    + params.toString());
        } else {
            Log.v("znz", "CheBaoJianRestClient do Get with url ---> " + getAbsoluteUrl(url));
        }
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            Log.v("znz", "CheBaoJianRestClient do Post with url ---> " + getAbsoluteUrl(url) + "?"
                    + params.toString());
        } else {
            Log.v("znz", "CheBaoJianRestClient do Post with url ---> " + getAbsoluteUrl(url));
        }

        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void postdirecturl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        if (params != null) {
            Log.v("znz", "CheBaoJianRestClient do Post with url ---> " + getAbsoluteUrl(url) + "?"
                    + params.toString());
        } else {
            Log.v("znz", "CheBaoJianRestClient do Post with url ---> " + getAbsoluteUrl(url));
        }

        client.post(url, params, responseHandler);
    }

    public static void getdirecturl(String url, AsyncHttpResponseHandler responseHandler) {
        Log.v("znz", "CheBaoJianRestClient do directGet with url ---> " + url);
        client.get(url, null, responseHandler);
    }

    /**
     * Plain concatenation with no slash added, so the relative path must fit how the host string
     * ends.
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

}
