// Stand-in for the JUV RTMP client's NetConnection: the licence is always refused, so connect ends in a failed NetStatus event.
package com.smaxe.uv.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetConnection implements INetConnection {

    private final Map<String, Object> configuration = new HashMap<String, Object>();
    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();
    private Object client;

    /** Never connected: no connection is made without a valid licence. */
    @Override
    public boolean connected() {
        return false;
    }

    public Map<String, Object> configuration() {
        return configuration;
    }

    public void client(Object client) {
        this.client = client;
    }

    public void addEventListener(IListener listener) {
        listeners.add(listener);
    }

    /** Reports NetConnection.Connect.Failed, naming the refused licence, to every listener. */
    public void connect(String url, Object... args) {
        // This stub opens no connection to url and never reads the configuration or client, unlike
        // JUV's NetConnection, which connects over RTMP.
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("code", "NetConnection.Connect.Failed");
        info.put("level", "error");
        info.put("description", License.refusal() + " (" + url + ")");
        for (IListener listener : listeners) {
            listener.onNetStatus(this, info);
        }
    }

    /** Stops the events: the listeners are dropped. */
    @Override
    public void close() {
        listeners.clear();
    }
}
