/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): makes regions of a texture. */
package com.solbelor.glengine3d.opengl.texture;

public class TextureRegionManager {
    private static final TextureRegionManager INSTANCE = new TextureRegionManager();

    public static TextureRegionManager getInstance() {
        return INSTANCE;
    }

    public TextureRegion createTextureRegion(Texture texture, int x, int y, int w, int h) {
        return new TextureRegion(w, h);
    }
}
