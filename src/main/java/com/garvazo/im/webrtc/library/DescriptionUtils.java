/*
 * Static parsers for nested signalling objects. Each one reads json[key] and returns null when
 * that key is absent or is not an object. Otherwise it builds the WebRTC object from opt* reads,
 * so a missing field becomes empty text or 0 instead of an exception.
 */
package com.garvazo.im.webrtc.library;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Turns the JSON that MutilAppRTCClient sends back into SDP and ICE objects:
 * {"type": "offer"|"answer", "sdp": text} and {"candidate", "sdpMid", "sdpMLineIndex"}.
 */
public class DescriptionUtils {

    public static SessionDescription getSessionDescriptionFromJson(JSONObject json, String key) {
        JSONObject sdp = json.optJSONObject(key);
        if (sdp == null) {
            return null;
        }
        return new SessionDescription(SessionDescription.Type.fromCanonicalForm(sdp.optString("type")),
                sdp.optString("sdp"));
    }

    public static IceCandidate getIceCandidateFromJson(JSONObject json, String key) {
        JSONObject candidate = json.optJSONObject(key);
        if (candidate == null) {
            return null;
        }
        // A missing sdpMLineIndex reads as 0, the first media line.
        return new IceCandidate(candidate.optString("sdpMid"), candidate.optInt("sdpMLineIndex"),
                candidate.optString("candidate"));
    }
}
