/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a texture holds nothing, since
 * nothing is uploaded or drawn. */
package com.solbelor.glengine3d.opengl.texture;

import android.graphics.Bitmap;

public class Texture {
    public static class TextureOption {
        public Bitmap.Config preferedFormt = Bitmap.Config.ARGB_8888;

        public TextureOption() {
        }
    }
}
