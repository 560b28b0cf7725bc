// Stand-in for the JUV RTMP client's MediaDataByteArray: one media frame with its time relative to the previous one.
package com.smaxe.uv.stream.support;

import com.smaxe.io.ByteArray;

public class MediaDataByteArray {

    public final int rtime;
    public final ByteArray data;

    public MediaDataByteArray(int rtime, ByteArray data) {
        this.rtime = rtime;
        this.data = data;
    }
}
