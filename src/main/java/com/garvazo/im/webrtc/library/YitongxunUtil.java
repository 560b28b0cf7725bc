/*
 * Blocking helper that turns one HTTP response into the ICE server list for a peer connection. It
 * opens the URL, reads the whole body, decodes it as UTF-8 and parses it as JSON. It then pairs
 * every entry of uris with the shared username and password. Any failure (a non-200 status, I/O,
 * bad JSON or a missing uris array) is logged and returns null, and finally always disconnects.
 * Since it does network I/O on the calling thread, Android requires it to run off the main thread.
 */
package com.garvazo.im.webrtc.library;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.PeerConnection;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the TURN/ICE configuration: an HTTP GET of turnUrl answering
 * {"username": .., "password": .., "uris": ["turn:host:port", ..]}.
 */
public class YitongxunUtil {
    private static final String TAG = YitongxunUtil.class.getSimpleName();

    /** One IceServer per uri, each with the username and password; null when the fetch fails. */
    public static List<PeerConnection.IceServer> requestTurnServer(String turnUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(turnUrl).openConnection();
            // The timeouts are ten seconds for connecting and ten for each wait on data, so a dead
            // server ends in a logged null instead of a hang.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "TURN request failed: HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                body.write(buffer, 0, count);
            }
            in.close();
            JSONObject config = new JSONObject(body.toString("UTF-8"));
            String username = config.optString("username");
            String password = config.optString("password");
            // getJSONArray throws when uris is absent, and the catch turns that into null. An
            // empty array gives an empty list, not null.
            JSONArray uris = config.getJSONArray("uris");
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            for (int i = 0; i < uris.length(); i++) {
                iceServers.add(new PeerConnection.IceServer(uris.getString(i), username, password));
            }
            return iceServers;
        } catch (Exception e) {
            Log.e(TAG, "TURN request failed: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
