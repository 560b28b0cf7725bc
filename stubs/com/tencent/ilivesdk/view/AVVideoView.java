// Stand-in for the iLive SDK's AVVideoView: one video slot of AVRootView; a plain View that shows no video.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.av.opengl.ui.GLView;

public class AVVideoView extends GLView {
    public enum ILiveRenderMode {
        BLACK_TO_FILL
    }

    public interface RecvFirstFrameListener {
        void onFirstFrameRecved(int width, int height, int angle, String identifier);
    }

    private String identifier;
    private int srcType;
    private int posLeft;
    private int posTop;
    private int posWidth = FrameLayout.LayoutParams.MATCH_PARENT;
    private int posHeight = FrameLayout.LayoutParams.MATCH_PARENT;

    public AVVideoView(Context context) {
        super(context);
    }

    /** The identity shown in this slot, or null. */
    public String getIdentifier() {
        return identifier;
    }

    public int getVideoSrcType() {
        return srcType;
    }

    void bind(String identifier, int srcType) {
        this.identifier = identifier;
        this.srcType = srcType;
    }

    public void setPosLeft(int left) {
        posLeft = left;
    }

    public void setPosTop(int top) {
        posTop = top;
    }

    public void setPosWidth(int width) {
        posWidth = width;
    }

    public void setPosHeight(int height) {
        posHeight = height;
    }

    /** Applies the position and size set with setPos*. */
    public void autoLayout() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(posWidth, posHeight);
        lp.leftMargin = posLeft;
        lp.topMargin = posTop;
        setLayoutParams(lp);
    }

    // No video frames arrive in the stand-in: dragging, rotation and render modes change nothing,
    // and the first-frame listener is never called.

    public void setDragable(boolean dragable) {
    }

    public void setRotate(boolean rotate) {
    }

    public void setDiffDirectionRenderMode(ILiveRenderMode mode) {
    }

    public void setSameDirectionRenderMode(ILiveRenderMode mode) {
    }

    public void setRecvFirstFrameListener(RecvFirstFrameListener listener) {
    }
}
