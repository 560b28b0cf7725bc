// Stand-in for the AV SDK's GLView: a plain Android View (draws nothing) with the SDK's own touch listener.
package com.tencent.av.opengl.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class GLView extends View {
    public interface OnTouchListener {
        boolean onTouch(GLView view, MotionEvent event);
    }

    public GLView(Context context) {
        super(context);
    }

    public void setOnTouchListener(final OnTouchListener listener) {
        super.setOnTouchListener(listener == null ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener.onTouch(GLView.this, event);
            }
        });
    }

    /** Takes 1 as invisible, as the callers do (View.INVISIBLE and GONE work too). */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility == 1 ? View.INVISIBLE : visibility);
    }
}
