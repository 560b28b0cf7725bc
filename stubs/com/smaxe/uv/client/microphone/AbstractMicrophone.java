// Stand-in for the JUV RTMP client's AbstractMicrophone: passes each frame a subclass fires to the registered listeners.
package com.smaxe.uv.client.microphone;

import com.smaxe.uv.client.IMicrophone;
import com.smaxe.uv.stream.support.MediaDataByteArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractMicrophone implements IMicrophone {

    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();

    @Override
    public void addListener(IListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IListener listener) {
        listeners.remove(listener);
    }

    protected void fireOnAudioData(MediaDataByteArray data) {
        for (IListener listener : listeners) {
            listener.onAudioData(data);
        }
    }
}
