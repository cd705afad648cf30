/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the game's view (nothing drawn).
 * It turns touches into game coordinates (480x854, y up) for the scenes. */
package com.solbelor.glengine3d.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;

public class ReplicaView extends View {
    public ReplicaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            action = 0;
            break;
        case MotionEvent.ACTION_UP:
            action = 1;
            break;
        case MotionEvent.ACTION_MOVE:
            action = 2;
            break;
        default:
            return true;
        }
        float x = event.getX(), y = event.getY();
        if (getWidth() > 0 && getHeight() > 0) {
            x = x * 480f / getWidth();
            y = y * 854f / getHeight();
        }
        SceneManager.getInstance().touch(new AbsTouchEvent(action, x, 854f - y));
        return true;
    }
}
