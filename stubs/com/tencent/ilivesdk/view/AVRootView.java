// Stand-in for the iLive SDK's AVRootView: a FrameLayout of four AVVideoView slots that records which user each slot shows.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class AVRootView extends FrameLayout {
    /** Source type of a camera stream. */
    public static final int SRC_CAMERA = 1;
    private static final int VIEW_COUNT = 4;

    public interface onSubViewCreatedListener {
        void onSubViewCreated();
    }

    private final List<AVVideoView> views = new ArrayList<>();

    public AVRootView(Context context) {
        this(context, null);
    }

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < VIEW_COUNT; i++) {
            AVVideoView v = new AVVideoView(context);
            views.add(v);
            addView(v);
        }
    }

    /** The slots exist from the start, so the listener is told on the main thread right away. */
    public void setSubCreatedListener(final onSubViewCreatedListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onSubViewCreated();
            }
        });
    }

    /** Slot index (0 is the main picture), or null. */
    public AVVideoView getViewByIndex(int index) {
        return index >= 0 && index < views.size() ? views.get(index) : null;
    }

    /** Shows identifier's stream of srcType in slot index; returns index, or -1 for no such slot. */
    public int bindIdAndView(int index, int srcType, String identifier) {
        AVVideoView v = getViewByIndex(index);
        if (v == null) {
            return -1;
        }
        v.bind(identifier, srcType);
        return index;
    }

    /** The slot showing identifier's stream of srcType, or -1. */
    public int findUserViewIndex(String identifier, int srcType) {
        for (int i = 0; i < views.size(); i++) {
            AVVideoView v = views.get(i);
            if (identifier != null && identifier.equals(v.getIdentifier()) && v.getVideoSrcType() == srcType) {
                return i;
            }
        }
        return -1;
    }

    /** The first slot showing nobody, or -1. */
    public int freeViewIndex() {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getIdentifier() == null) {
                return i;
            }
        }
        return -1;
    }

    /** Swaps the streams shown in two slots. */
    public void swapVideoView(int a, int b) {
        AVVideoView va = getViewByIndex(a);
        AVVideoView vb = getViewByIndex(b);
        if (va == null || vb == null) {
            return;
        }
        String id = va.getIdentifier();
        int type = va.getVideoSrcType();
        va.bind(vb.getIdentifier(), vb.getVideoSrcType());
        vb.bind(id, type);
    }

    /** Empties every slot. */
    public void clearUserView() {
        for (AVVideoView v : views) {
            v.bind(null, 0);
        }
    }

    // Placement of the small pictures; the stand-in places slots only through AVVideoView.setPos*.

    public void setGravity(int gravity) {
    }

    public void setSubMarginX(int margin) {
    }

    public void setSubMarginY(int margin) {
    }

    public void setSubWidth(int width) {
    }

    public void setSubHeight(int height) {
    }
}
