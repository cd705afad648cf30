/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): reads .data model assets and pairs
 * them with textures. No mesh is built, since nothing is drawn. */
package com.solbelor.glengine3d.opengl.model;

import android.content.Context;

import com.solbelor.glengine3d.opengl.texture.Texture;
import com.solbelor.glengine3d.opengl.texture.TextureManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ModelManager {
    private static final ModelManager INSTANCE = new ModelManager();

    public static ModelManager getInstance() {
        return INSTANCE;
    }

    public ModelData createModelData(Context context, String asset) {
        try {
            String[] v = readAsset(context, asset).trim().split("\\s+");
            return new ModelData(new Frame(Float.parseFloat(v[0]), Float.parseFloat(v[1]),
                    Float.parseFloat(v[2])));
        } catch (IOException | RuntimeException e) {
            throw new RuntimeException("bad model asset " + asset, e);
        }
    }

    public Model loadModelByFileName(Context context, String asset, int drawableId) {
        return loadModelByData(context, createModelData(context, asset), drawableId);
    }

    public Model loadModelByData(Context context, ModelData data, int drawableId) {
        return loadModel(data, TextureManager.getInstance().loadBitmap(context.getResources(), drawableId));
    }

    public Model loadModel(Context context, String asset, Texture texture) {
        return loadModel(createModelData(context, asset), texture);
    }

    public Model loadModel(ModelData data, Texture texture) {
        return new Model(data.frame);
    }

    /** Reads a whole asset as UTF-8 text (also used for the region sheets). */
    public static String readAsset(Context context, String asset) throws IOException {
        InputStream in = context.getAssets().open(asset);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
