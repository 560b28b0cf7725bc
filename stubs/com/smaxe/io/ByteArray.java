// Stand-in for the JUV RTMP client's ByteArray: a wrapped byte array.
package com.smaxe.io;

public class ByteArray {

    public final byte[] array;

    public ByteArray(byte[] array) {
        this.array = array;
    }
}
