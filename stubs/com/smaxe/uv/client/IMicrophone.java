// Stand-in for the JUV RTMP client's IMicrophone: an audio source that hands its frames to listeners.
package com.smaxe.uv.client;

import com.smaxe.uv.stream.support.MediaDataByteArray;

public interface IMicrophone {

    interface IListener {
        void onAudioData(MediaDataByteArray data);
    }

    void addListener(IListener listener);

    void removeListener(IListener listener);
}
