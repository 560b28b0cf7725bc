// Stand-in for the JUV RTMP client's IVideo: a video sink for a played stream (a type only here).
package com.smaxe.uv.client;

public interface IVideo {
}
