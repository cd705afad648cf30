/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a text drawn with a system font;
 * its width is the font Paint's measure of the text. */
package com.solbelor.glengine3d.engine.world3d.node.text;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.engine.world3d.node.text.font.Font;

public class NativeTextSprite extends BaseNode2D {
    private final Font _font;
    private String _text = "";

    /** maxLength: the most characters shown. */
    public NativeTextSprite(Font font, int maxLength) {
        _font = font;
    }

    public void setText(String text) {
        _text = text == null ? "" : text;
        _w = _font.getPaint().measureText(_text);
        _h = _font.getPaint().getTextSize();
    }

    public String getText() {
        return _text;
    }
}
