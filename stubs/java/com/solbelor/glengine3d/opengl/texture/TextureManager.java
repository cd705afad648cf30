/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): makes textures (empty: nothing is
 * decoded or uploaded) and reads region sheets from json assets
 * ({"name":[x,y,w,h],...}, pixels in the sheet image). */
package com.solbelor.glengine3d.opengl.texture;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.solbelor.glengine3d.opengl.model.ModelManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
    private static final TextureManager INSTANCE = new TextureManager();

    public static TextureManager getInstance() {
        return INSTANCE;
    }

    public Texture loadBitmap(Resources res, int id) {
        res.getResourceName(id); // a missing drawable throws NotFoundException
        return new Texture();
    }

    public Texture loadBitmap(Resources res, int id, Texture.TextureOption option) {
        return loadBitmap(res, id);
    }

    public Texture loadBitmap(Bitmap bitmap) {
        return new Texture();
    }

    public Texture loadBitmapWithMipmap(Resources res, int id) {
        return loadBitmap(res, id);
    }

    public Texture loadBitmapDirectToHardWare(GL10 gl, Resources res, int id, Texture.TextureOption option) {
        return loadBitmap(res, id);
    }

    /** Nothing was uploaded, so there is nothing to free. */
    public void removeTexture(Texture texture) {
    }

    public HashMap<String, TextureRegion> createRegions(Context context, String jsonAsset, Texture texture) {
        return createRegions(context, new String[]{jsonAsset}, new Texture[]{texture});
    }

    public HashMap<String, TextureRegion> createRegions(Context context, String[] jsonAssets, Texture[] textures) {
        HashMap<String, TextureRegion> map = new HashMap<String, TextureRegion>();
        try {
            for (int i = 0; i < jsonAssets.length; i++) {
                JSONObject json = new JSONObject(ModelManager.readAsset(context, jsonAssets[i]));
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String name = it.next();
                    JSONArray r = json.getJSONArray(name);
                    map.put(name, TextureRegionManager.getInstance().createTextureRegion(textures[i],
                            r.getInt(0), r.getInt(1), r.getInt(2), r.getInt(3)));
                }
            }
        } catch (IOException | JSONException e) {
            throw new RuntimeException("bad region sheet", e);
        }
        return map;
    }
}
