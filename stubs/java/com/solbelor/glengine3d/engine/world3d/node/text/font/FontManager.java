/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): creates fonts. */
package com.solbelor.glengine3d.engine.world3d.node.text.font;

import android.graphics.Paint;

public class FontManager {
    private static final FontManager INSTANCE = new FontManager();

    public static FontManager getInstance() {
        return INSTANCE;
    }

    /** width/height: the size of the glyph atlas, unused here. */
    public Font createFont(Paint paint, int width, int height) {
        return new Font(paint);
    }
}
