// Stand-in for the JUV RTMP client's License (licence check): no key is valid, so every key is refused.
package com.smaxe.uv.client;

public final class License {

    private static volatile String key;

    private License() {
    }

    public static void setKey(String licenseKey) {
        key = licenseKey;
    }

    /** Why the client may not connect: the licence key is always refused. */
    static String refusal() {
        return key == null ? "License key is not set" : "License key is not valid: " + key;
    }
}
