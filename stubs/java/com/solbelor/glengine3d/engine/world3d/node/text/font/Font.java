/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a font made from a Paint (no glyph atlas). */
package com.solbelor.glengine3d.engine.world3d.node.text.font;

import android.graphics.Paint;

public class Font {
    private final Paint _paint;

    Font(Paint paint) {
        _paint = paint;
    }

    public Paint getPaint() {
        return _paint;
    }
}
