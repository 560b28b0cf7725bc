// Stand-in for the JUV RTMP client's ICamera: a video source (a type only here).
package com.smaxe.uv.client;

public interface ICamera {
}
