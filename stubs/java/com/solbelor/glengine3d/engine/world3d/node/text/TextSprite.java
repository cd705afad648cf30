/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a text drawn with glyph images;
 * glyph i draws chars.charAt(i). Its size follows its text: the sum of the glyph widths and the
 * highest glyph, times the scale. setAlign: 1 left, 2 centre, 3 right of the node's position. */
package com.solbelor.glengine3d.engine.world3d.node.text;

import com.solbelor.glengine3d.engine.world3d.node.BaseNode2D;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;

public class TextSprite extends BaseNode2D {
    private final TextureRegion[] _glyphs;
    private final String _chars;
    private String _text = "";
    private int _align = 2;

    public TextSprite(TextureRegion[] glyphs, String chars) {
        _glyphs = glyphs;
        _chars = chars;
    }

    public void setText(String text) {
        _text = text == null ? "" : text;
        float w = 0, h = 0;
        for (int i = 0; i < _text.length(); i++) {
            int g = _chars.indexOf(_text.charAt(i));
            if (g >= 0 && g < _glyphs.length && _glyphs[g] != null) {
                w += _glyphs[g].getWidth();
                h = Math.max(h, _glyphs[g].getHeight());
            }
        }
        _w = w;
        _h = h;
    }

    public String getText() {
        return _text;
    }

    public void setAlign(int align) {
        _align = align;
    }

    @Override
    public float left() {
        return _align == 1 ? centerX() : _align == 3 ? centerX() - width() : super.left();
    }

    @Override
    public float right() {
        return left() + width();
    }
}
