/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a texture is only a record of
 * where its image came from; nothing is uploaded or drawn. */
package com.solbelor.glengine3d.opengl.texture;

import android.graphics.Bitmap;

public class Texture {
    public final int resourceId;
    public final Bitmap bitmap;

    public Texture(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    public static class TextureOption {
        public Bitmap.Config preferedFormt = Bitmap.Config.ARGB_8888;

        public TextureOption() {
        }
    }
}
