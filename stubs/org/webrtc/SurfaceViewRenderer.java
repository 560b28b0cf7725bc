// Stand-in for WebRTC's SurfaceViewRenderer: a SurfaceView that draws nothing and reports its first frame.
package org.webrtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView implements VideoRenderer.Callbacks {
    private RendererCommon.RendererEvents events;
    private boolean firstFrameRendered;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public SurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents rendererEvents) {
        // The shared EGL context is ignored and no drawing is set up; WebRTC's init creates an EGL
        // renderer on that context.
        events = rendererEvents;
        firstFrameRendered = false;
    }

    public void release() {
        events = null;
    }

    /** The first frame after init is reported to the events on the main thread. */
    @Override
    public void renderFrame(int width, int height) {
        if (events == null || firstFrameRendered) {
            return;
        }
        firstFrameRendered = true;
        final RendererCommon.RendererEvents e = events;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                e.onFirstFrameRendered();
            }
        });
    }
}
