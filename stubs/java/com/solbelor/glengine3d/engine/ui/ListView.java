/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a list node that scrolls its items
 * by dragging (vertical or horizontal); the game places the items itself. A drag of more than 5
 * cancels the clicks pending on the items. */
package com.solbelor.glengine3d.engine.ui;

import com.solbelor.glengine3d.engine.handler.lis.FTouchListener;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;

public class ListView extends BaseNode2D {
    private boolean _vertical = true;
    private boolean _dragging;
    private float _last, _moved, _scroll;

    public ListView() {
        registeScreenTouch(new FTouchListener() {
            @Override
            public boolean onTouchEvent(AbsTouchEvent e) {
                drag(e);
                return false;
            }
        });
    }

    public void setOrientation(boolean vertical) {
        _vertical = vertical;
    }

    public void addItem(BaseNode2D item) {
        addChild(item);
    }

    private void drag(AbsTouchEvent e) {
        float p = _vertical ? e.getY() : e.getX();
        if (e.getAction() == 0) {
            _dragging = contains(e.getX(), e.getY());
            _moved = 0;
        } else if (e.getAction() == 2 && _dragging && !_children.isEmpty()) {
            float d = p - _last;
            _moved += Math.abs(d);
            BaseNode2D lastItem = _children.get(_children.size() - 1);
            // scroll on towards the last item only while it is not yet fully in; back to the start
            float room = _vertical ? bottom() - lastItem.bottom() : lastItem.right() - right();
            d = _vertical ? (d > 0 ? Math.min(d, Math.max(0, room)) : Math.max(d, -_scroll))
                    : (d < 0 ? Math.max(d, -Math.max(0, room)) : Math.min(d, _scroll));
            _scroll += _vertical ? d : -d;
            for (BaseNode2D c : _children) {
                c.move(_vertical ? 0 : d, _vertical ? d : 0);
            }
            if (_moved > 5) {
                for (BaseNode2D c : _children) {
                    c.notifyUp(e);
                }
            }
        } else if (e.getAction() == 1) {
            _dragging = false;
        }
        _last = p;
    }
}
