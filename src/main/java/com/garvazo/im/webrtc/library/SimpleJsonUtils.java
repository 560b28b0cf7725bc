/*
 * A single static helper over JSONObject.optString, so a missing key never throws.
 */
package com.garvazo.im.webrtc.library;

import org.json.JSONObject;

/**
 * Reads signalling message fields.
 */
public class SimpleJsonUtils {

    /** The value under key as text (a number gives its digits), or "" when there is none. */
    public static String getJsonString(JSONObject json, String key) {
        return json.optString(key);
    }
}
