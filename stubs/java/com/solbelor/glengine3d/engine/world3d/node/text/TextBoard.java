/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a board for native text (nothing drawn). */
package com.solbelor.glengine3d.engine.world3d.node.text;

public class TextBoard {
    public static TextBoard createTextBoard(int width, int height) {
        return new TextBoard();
    }
}
