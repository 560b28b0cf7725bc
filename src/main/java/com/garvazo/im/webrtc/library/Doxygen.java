package com.garvazo.im.webrtc.library;

/**
 * 生成JavaDoc文档的信息类。
 */
abstract class Doxygen {
}
