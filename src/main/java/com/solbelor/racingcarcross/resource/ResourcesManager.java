/*
 * Loads and holds the game's shared assets: music and sound effects, textured 3D models, UI
 * texture regions, and pools of Bullet physics box objects keyed by model. shortLoad uploads only
 * the loading-screen image and needs a GL10 handle, while load reads everything else from
 * resources and asset data files; releaseLoadingTex and releaseHelpTex later drop the loading and
 * help textures. After load returns, game code reads the public fields directly, takes collision
 * objects through getPhysicsObject and returns them through recyclePhysicsObject, and looks up UI
 * regions by name through get and getArray. Help regions exist only when App.global.isFirstUser
 * was true while load ran, and get falls back to them only while they are still held.
 */
package com.solbelor.racingcarcross.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.solbelor.bullet.Bullet;
import com.solbelor.bullet.PhyscisObject;
import com.solbelor.bullet.collision.collisionshapes.BoxShape;
import com.solbelor.glengine3d.debug.Debug;
import com.solbelor.glengine3d.engine.audio.AudioCenter;
import com.solbelor.glengine3d.engine.audio.Music;
import com.solbelor.glengine3d.engine.audio.Sound;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.glengine3d.opengl.model.ModelData;
import com.solbelor.glengine3d.opengl.model.ModelManager;
import com.solbelor.glengine3d.opengl.texture.Texture;
import com.solbelor.glengine3d.opengl.texture.TextureManager;
import com.solbelor.glengine3d.opengl.texture.TextureRegion;
import com.solbelor.glengine3d.opengl.texture.TextureRegionManager;
import com.solbelor.racingcarcross.R;
import com.solbelor.racingcarcross.app.App;

import java.util.ArrayList;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every asset is a public field that callers read straight off the instance, so a field is null
 * until the method that fills it has run: loadingBgRegion is set by shortLoad and nearly all the
 * rest by load.
 */
public class ResourcesManager {
    // models
    public HashMap<Model, ArrayList<PhyscisObject>> physObjMap = new HashMap<Model, ArrayList<PhyscisObject>>();

    public Model connection;
    public Model connection0;
    /**
     * hengliang0 reuses the connection0 drawable and hengliang reuses the connection drawable,
     * each paired with its own .data geometry.
     */
    public Model hengliang0;
    public Model hengliang;
    public Model light;
    public Model pillar;
    public Model pillarShadow;
    public Model pillarLight;
    public Model lightShadow;
    public Model tree1, tree2;
    /**
     * ground1 and ground4 are built from the same parsed road1.data model data and differ only in
     * texture (road1 versus road4).
     */
    public Model ground1;
    public Model ground2;
    public Model ground3;
    public Model ground4;
    /**
     * Five entries each; index i of house, houseShadow, houseWhite and houseWhiteShadow is loaded
     * from the files numbered i + 1, so the same index pairs a building with its shadow.
     */
    public Model[] house;
    public Model[] houseShadow;
    public Model[] houseWhite;
    public Model[] houseWhiteShadow;

    public Model dust;

    public Model coin;

    /**
     * Sized [8][2] by load: the first index is the car, and the second is 0 for the model from the
     * frontrightwheel file and 1 for the frontleftwheel file.
     */
    public Model[][] carFrontWheels;

    /**
     * One wheel model per car, read from the nearwheel data files and indexed like car.
     */
    public Model[] carNearWheels;

    /**
     * Eight car bodies. For any index i, car[i], carNearWheels[i] and both carFrontWheels[i]
     * entries are drawn with the same car_0(i+1) texture, so one index always yields a matching
     * set of parts.
     */
    public Model[] car;

    /**
     * Unlike the car parts, each shadow is loaded by file name with its own drawable, indexed the
     * same way as car.
     */
    public Model[] carShadows;

    /**
     * A single shadow model loaded from car_shadow.data with no per-car variant.
     */
    public Model roadCarShadow;

    /**
     * roadCar1 and roadCar4 both come from roadcar1.data, parsed twice, and differ only in texture
     * (roadcar1 versus roadcar1_blue).
     */
    public Model roadCar1;

    public Model roadCar2;

    public Model roadCar3;

    public Model shadow1;

    /**
     * Each of the connection arrays holds four models sharing one geometry file: connectionRoads41
     * uses road1.data, connectionRoads23 uses road3.data, connectionRoads34 uses road2.data and
     * connectionTrees41 uses tree1.data. Only the drawable changes from entry to entry, and some
     * entries repeat a drawable.
     */
    public Model[] connectionRoads41;
    public Model[] connectionRoads23;
    public Model[] connectionTrees41;
    public Model[] connectionRoads34;
    /**
     * Two models, 0 from lightred.data and 1 from lightblue.data, drawn with the same
     * jingdenglight texture as jingdengMid.
     */
    public Model[] jingdengLight;
    public Model jingdengMid;

    public Model roadCar4;
    public Model roadCar5;
    public Model roadCar6;
    public Model roadCar7;

    /**
     * Sized [8][4] by load: row i holds the four models read from gas_0(i+1)_01 through
     * gas_0(i+1)_04.
     */
    public Model[][] gas;
    /**
     * Eight textures loaded with plain loadBitmap, so unlike the car and tree textures they get no
     * mipmaps.
     */
    public Texture[] gasTextures;

    public Model light3;

    public Model light4;
    public Model rateLine;

    public Model[] showCar;

    /**
     * Eight shadows that all share showcar_shadow.data; indexes 1 and 2 share one drawable, as do
     * indexes 5 and 7.
     */
    public Model[] showCarShadow;

    // music
    public Music musicBg;
    /**
     * musicBg is set to full volume and musicRun to half volume on both arguments in initAudios;
     * musicMenuBg and musicJingche keep whatever volume AudioCenter gives them.
     */
    public Music musicRun;
    public Music musicMenuBg;
    public Music musicJingche;

    /**
     * soundTurn and soundClick are lowered to 0.5 in initAudios; every other sound keeps its
     * default volume.
     */
    public Sound soundTurn;
    public Sound soundHurt;
    public Sound soundCombine;
    public Sound soundRotate;
    public Sound soundClick;
    public Sound soundCount;
    public Sound soundGetCoins;
    public Sound soundEatCoins;
    public Sound soundRoadRun;

    /**
     * UI regions keyed by name, built in load from eight JSON layout files over eight textures.
     * get looks here first, so this map wins when a name also appears in helpUIMap.
     */
    public HashMap<String, TextureRegion> uiMap;
    /**
     * Non-null only from a load that ran with isFirstUser true until releaseHelpTex; get checks it
     * for null before using it.
     */
    public HashMap<String, TextureRegion> helpUIMap;

    /**
     * Set by shortLoad to a fixed rectangle of the loading texture and set back to null by
     * releaseLoadingTex.
     */
    public TextureRegion loadingBgRegion;

    /**
     * Kept only so releaseLoadingTex can pass it to TextureManager for removal.
     */
    private Texture _loadingTex;

    /**
     * Set only in the first-user branch of load, and needed by releaseHelpTex to remove the help
     * texture.
     */
    private Texture _texHelp;

    /**
     * Runs first in load. It creates every music track and sound through the AudioCenter singleton
     * from raw resources and sets the volumes that differ from the default; each field is assigned
     * exactly once.
     */
    private void initAudios(final Context context) {
        // The music objects take two volume values, while the sounds below take one.
        this.musicBg = AudioCenter.getInstance().createMusic(context, R.raw.bg2);
        this.musicBg.setVolum(1.0f, 1.0f);

        this.musicRun = AudioCenter.getInstance().createMusic(context, R.raw.run);
        this.musicRun.setVolum(0.5f, 0.5f);

        this.musicMenuBg = AudioCenter.getInstance().createMusic(context, R.raw.menu_bg);

        this.musicJingche = AudioCenter.getInstance().createMusic(context, R.raw.jingche);

        this.soundTurn = AudioCenter.getInstance().createSound(context, R.raw.car_turn);
        this.soundTurn.setVolum(0.5f);

        this.soundHurt = AudioCenter.getInstance().createSound(context, R.raw.hurt);
        this.soundCombine = AudioCenter.getInstance().createSound(context, R.raw.combine);

        this.soundRotate = AudioCenter.getInstance().createSound(context, R.raw.chain);

        this.soundClick = AudioCenter.getInstance().createSound(context, R.raw.click);
        this.soundClick.setVolum(0.5f);

        this.soundCount = AudioCenter.getInstance().createSound(context, R.raw.sound321);

        this.soundEatCoins = AudioCenter.getInstance().createSound(context, R.raw.eat_coins);
        this.soundGetCoins = AudioCenter.getInstance().createSound(context, R.raw.get_coins);

        this.soundRoadRun = AudioCenter.getInstance().createSound(context, R.raw.road_run);
    }

    /**
     * Hands out a physics box for a model, reusing a pooled one when possible. Precondition: the
     * model must be a key that load put in physObjMap, since for any other model get returns null
     * and the size check throws a NullPointerException.
     */
    public PhyscisObject getPhysicsObject(final Model model) {
        final ArrayList<PhyscisObject> pool = this.physObjMap.get(model);
        if (pool.size() == 0) {
            // Runs when the pool is empty because every pooled object is on loan. The new box
            // takes half of each frame dimension as its half-extent, so a frame 2.0 wide, 4.0 deep
            // and 1.4 high gives half-extents 1.0, 2.0 and 0.7. It always gets mass 1000 and no
            // 0.1 trim, whatever mass and trim the object load put in that model's pool received.
            // The new object is not added to the pool here; it joins the pool only when it is
            // recycled.
            return Bullet.createPhysicsObject(
                    new BoxShape(model.getFrame().widthX() / 2, model
                            .getFrame().widthY() / 2, model.getFrame().height() / 2),
                    1000, null);
        } else {
            // Takes the oldest entry. recyclePhysicsObject appends at the end, so objects are
            // reused in the order they came back; removing index 0 shifts the rest of the list
            // down.
            return pool.remove(0);
        }
    }

    /**
     * Returns a borrowed object to its model's pool so that a later getPhysicsObject can hand it
     * out again. The model must be a key in physObjMap, otherwise get returns null and add throws.
     */
    public void recyclePhysicsObject(final Model model, final PhyscisObject object) {
        final ArrayList<PhyscisObject> objectList = this.physObjMap
                .get(model);
        // There is no duplicate check. Recycling the same object twice puts it in the pool twice,
        // and two later callers would then share one physics object, so each borrowed object must
        // come back exactly once.
        objectList.add(object);
    }

    /**
     * Removes the help texture and drops its regions. Precondition: load must have run with
     * isFirstUser true and this must not have been called already, because otherwise helpUIMap is
     * null and clear throws. Afterwards get resolves names from uiMap only.
     */
    public void releaseHelpTex() {
        TextureManager.getInstance().removeTexture(this._texHelp);
        this._texHelp = null;
        // Clearing before nulling also empties the map for any caller that still holds a reference
        // to it.
        this.helpUIMap.clear();
        this.helpUIMap = null;
    }

    /**
     * Removes the loading texture from TextureManager and clears the region built from it, so
     * loadingBgRegion must not be drawn after this call.
     */
    public void releaseLoadingTex() {
        TextureManager.getInstance().removeTexture(this._loadingTex);
        this.loadingBgRegion = null;
    }

    /**
     * Prepares just the loading-screen background so it can be shown while load runs. Unlike load,
     * it needs the GL10 handle, because the bitmap goes through loadBitmapDirectToHardWare.
     */
    public void shortLoad(Context context, GL10 gl) {

        Texture.TextureOption op = new Texture.TextureOption();

        // RGB_565 stores 16 bits per pixel with no alpha channel, half the memory of ARGB_8888,
        // which is enough for an opaque full-screen background.
        op.preferedFormt = Bitmap.Config.RGB_565;
        this._loadingTex = TextureManager.getInstance()
                .loadBitmapDirectToHardWare(gl, context.getResources(),
                        R.drawable.loading, op);

        // Cuts a fixed rectangle starting at the texture origin, using the numbers 480 and 854.
        this.loadingBgRegion = TextureRegionManager.getInstance()
                .createTextureRegion(this._loadingTex, 0, 0, 480, 854);
    }

    /**
     * Loads every other asset in a fixed order: audio, the optional help UI, scenery models, the
     * car models and their physics pools, road cars and their pools, connection pieces, the coin
     * and its pool, gas models, the show-car shadows, the jingdeng models, and last the UI
     * regions. It takes no GL10, unlike shortLoad. The fields are not reset first, so a second
     * call reloads everything and replaces the existing entries in physObjMap.
     */
    @SuppressLint({"ParserError", "ParserError"})
    public void load(Context context) {

        initAudios(context);

        // The help texture and its regions are loaded only for a first-time user. When this branch
        // is skipped, _texHelp and helpUIMap stay null, which get tolerates but releaseHelpTex
        // does not.
        if (App.global.isFirstUser) {
            Texture.TextureOption op = new Texture.TextureOption();
            // ARGB_4444 keeps an alpha channel at 16 bits per pixel, trading colour depth for
            // memory on this UI texture.
            op.preferedFormt = Bitmap.Config.ARGB_4444;
            this._texHelp = TextureManager.getInstance().loadBitmap(
                    context.getResources(), R.drawable.ui_help, op);

            // Reads the region layout from ui_help.json over the help texture; the resulting keys
            // are the names that get falls back to.
            this.helpUIMap = TextureManager.getInstance().createRegions(
                    context, "ui_help.json", this._texHelp);
        }
        this.connection = ModelManager.getInstance().loadModelByFileName(context,
                "connection.data", R.drawable.connection);

        this.connection0 = ModelManager.getInstance().loadModelByFileName(context,
                "connection0.data", R.drawable.connection0);

        this.hengliang0 = ModelManager.getInstance().loadModelByFileName(context,
                "hengliang0.data", R.drawable.connection0);

        this.hengliang = ModelManager.getInstance().loadModelByFileName(context,
                "hengliang.data", R.drawable.connection);

        this.light = ModelManager.getInstance().loadModelByFileName(context,
                "carlight.data", R.drawable.carlight);

        this.dust = ModelManager.getInstance().loadModelByFileName(context,
                "dust.data", R.drawable.dust);

        this.roadCarShadow = ModelManager.getInstance().loadModelByFileName(
                context, "car_shadow.data", R.drawable.car_shadow);

        // Loaded once with mipmaps and passed as a Texture object to tree1 below, rather than by
        // drawable id as in loadModelByFileName.
        Texture tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.tree1);

        // Each ModelData is parsed once and can back several models; data1 serves both ground1 and
        // ground4 below.
        ModelData data1 = ModelManager.getInstance().createModelData(context,
                "road1.data");
        ModelData data2 = ModelManager.getInstance().createModelData(context,
                "road2.data");
        ModelData data3 = ModelManager.getInstance().createModelData(context,
                "road3.data");

        this.ground1 = ModelManager.getInstance().loadModelByData(context, data1,
                R.drawable.road1);
        this.ground2 = ModelManager.getInstance().loadModelByData(context, data2,
                R.drawable.road2);
        this.ground3 = ModelManager.getInstance().loadModelByData(context, data3,
                R.drawable.road3);
        this.ground4 = ModelManager.getInstance().loadModelByData(context, data1,
                R.drawable.road4);

        // This overload takes an asset file name plus an already loaded Texture, unlike the model
        // data overload used for the cars.
        this.tree1 = ModelManager.getInstance().loadModel(context, "tree1.data",
                tex);
        // Pillar, pillar shadow, street light and light shadow each pair their own .data file with
        // a drawable of the same name.
        this.pillar = ModelManager.getInstance().loadModelByFileName(context,
                "pillar.data", R.drawable.pillar);

        this.pillarShadow = ModelManager.getInstance().loadModelByFileName(
                context, "pillarshadow.data", R.drawable.pillarshadow);

        this.pillarLight = ModelManager.getInstance().loadModelByFileName(
                context, "light.data", R.drawable.light);

        this.lightShadow = ModelManager.getInstance().loadModelByFileName(
                context, "light_shadow.data", R.drawable.light_shadow);

        // The four house arrays are filled in parallel, so a given index refers to the same
        // building set across all four.
        this.house = new Model[5];
        this.house[0] = ModelManager.getInstance().loadModelByFileName(context,
                "house1.data", R.drawable.house1);
        this.house[1] = ModelManager.getInstance().loadModelByFileName(context,
                "house2.data", R.drawable.house2);
        this.house[2] = ModelManager.getInstance().loadModelByFileName(context,
                "house3.data", R.drawable.house3);
        this.house[3] = ModelManager.getInstance().loadModelByFileName(context,
                "house4.data", R.drawable.house4);
        this.house[4] = ModelManager.getInstance().loadModelByFileName(context,
                "house5.data", R.drawable.house5);
        this.houseShadow = new Model[5];
        this.houseShadow[0] = ModelManager.getInstance().loadModelByFileName(
                context, "house1_shadow.data", R.drawable.house1_shadow);
        this.houseShadow[1] = ModelManager.getInstance().loadModelByFileName(
                context, "house2_shadow.data", R.drawable.house2_shadow);
        this.houseShadow[2] = ModelManager.getInstance().loadModelByFileName(
                context, "house3_shadow.data", R.drawable.house3_shadow);
        this.houseShadow[3] = ModelManager.getInstance().loadModelByFileName(
                context, "house4_shadow.data", R.drawable.house4_shadow);
        this.houseShadow[4] = ModelManager.getInstance().loadModelByFileName(
                context, "house5_shadow.data", R.drawable.house5_shadow);

        this.houseWhite = new Model[5];
        this.houseWhite[0] = ModelManager.getInstance().loadModelByFileName(
                context, "house_01.data", R.drawable.house_01);
        this.houseWhite[1] = ModelManager.getInstance().loadModelByFileName(
                context, "house_02.data", R.drawable.house_02);
        this.houseWhite[2] = ModelManager.getInstance().loadModelByFileName(
                context, "house_03.data", R.drawable.house_03);
        this.houseWhite[3] = ModelManager.getInstance().loadModelByFileName(
                context, "house_04.data", R.drawable.house_04);
        this.houseWhite[4] = ModelManager.getInstance().loadModelByFileName(
                context, "house_05.data", R.drawable.house_05);

        this.houseWhiteShadow = new Model[5];
        // The shadow drawables here are named shadow_0N rather than house0N_shadow; the .data file
        // and drawable at one index still carry the same number N.
        this.houseWhiteShadow[0] = ModelManager.getInstance()
                .loadModelByFileName(context, "house01_shadow.data",
                        R.drawable.shadow_01);
        this.houseWhiteShadow[1] = ModelManager.getInstance()
                .loadModelByFileName(context, "house02_shadow.data",
                        R.drawable.shadow_02);
        this.houseWhiteShadow[2] = ModelManager.getInstance()
                .loadModelByFileName(context, "house03_shadow.data",
                        R.drawable.shadow_03);
        this.houseWhiteShadow[3] = ModelManager.getInstance()
                .loadModelByFileName(context, "house04_shadow.data",
                        R.drawable.shadow_04);
        this.houseWhiteShadow[4] = ModelManager.getInstance()
                .loadModelByFileName(context, "house05_shadow.data",
                        R.drawable.shadow_05);

        // light4, light3 and rateLine each pair a .data file with the drawable of the same name.
        this.light4 = ModelManager.getInstance().loadModelByFileName(context,
                "light4.data", R.drawable.light4);

        this.light3 = ModelManager.getInstance().loadModelByFileName(context,
                "light3.data", R.drawable.light3);
        this.rateLine = ModelManager.getInstance().loadModelByFileName(context,
                "rateline.data", R.drawable.rateline);

        // One mipmapped texture per car. Each one is shared by that car's body, near wheel and two
        // front wheels, which is why these textures are loaded before any car part model is built.
        Texture carTextures0 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_01);
        Texture carTextures1 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_02);
        Texture carTextures2 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_03);
        Texture carTextures3 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_04);
        Texture carTextures4 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_05);
        Texture carTextures5 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_06);
        Texture carTextures6 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_07);
        Texture carTextures7 = TextureManager.getInstance().loadBitmapWithMipmap(
                context.getResources(), R.drawable.car_08);

        // Right and left front wheels are separate data files for each of the eight cars; the
        // right file lands in column 0 and the left in column 1 of carFrontWheels.
        ModelData carfrontright_0 = ModelManager.getInstance().createModelData(
                context, "car_01_frontrightwheel.data");
        ModelData carfrontleft_0 = ModelManager.getInstance().createModelData(
                context, "car_01_frontleftwheel.data");
        ModelData carfrontright_1 = ModelManager.getInstance().createModelData(
                context, "car_02_frontrightwheel.data");
        ModelData carfrontleft_1 = ModelManager.getInstance().createModelData(
                context, "car_02_frontleftwheel.data");
        ModelData carfrontright_2 = ModelManager.getInstance().createModelData(
                context, "car_03_frontrightwheel.data");
        ModelData carfrontleft_2 = ModelManager.getInstance().createModelData(
                context, "car_03_frontleftwheel.data");
        ModelData carfrontright_3 = ModelManager.getInstance().createModelData(
                context, "car_04_frontrightwheel.data");
        ModelData carfrontleft_3 = ModelManager.getInstance().createModelData(
                context, "car_04_frontleftwheel.data");
        ModelData carfrontright_4 = ModelManager.getInstance().createModelData(
                context, "car_05_frontrightwheel.data");
        ModelData carfrontleft_4 = ModelManager.getInstance().createModelData(
                context, "car_05_frontleftwheel.data");
        ModelData carfrontright_5 = ModelManager.getInstance().createModelData(
                context, "car_06_frontrightwheel.data");
        ModelData carfrontleft_5 = ModelManager.getInstance().createModelData(
                context, "car_06_frontleftwheel.data");
        ModelData carfrontright_6 = ModelManager.getInstance().createModelData(
                context, "car_07_frontrightwheel.data");
        ModelData carfrontleft_6 = ModelManager.getInstance().createModelData(
                context, "car_07_frontleftwheel.data");
        ModelData carfrontright_7 = ModelManager.getInstance().createModelData(
                context, "car_08_frontrightwheel.data");
        ModelData carfrontleft_7 = ModelManager.getInstance().createModelData(
                context, "car_08_frontleftwheel.data");

        ModelData carrearwheelData0 = ModelManager.getInstance().createModelData(
                context, "car_01_nearwheel.data");
        ModelData carrearwheelData1 = ModelManager.getInstance().createModelData(
                context, "car_02_nearwheel.data");
        ModelData carrearwheelData2 = ModelManager.getInstance().createModelData(
                context, "car_03_nearwheel.data");
        ModelData carrearwheelData3 = ModelManager.getInstance().createModelData(
                context, "car_04_nearwheel.data");
        ModelData carrearwheelData4 = ModelManager.getInstance().createModelData(
                context, "car_05_nearwheel.data");
        ModelData carrearwheelData5 = ModelManager.getInstance().createModelData(
                context, "car_06_nearwheel.data");
        ModelData carrearwheelData6 = ModelManager.getInstance().createModelData(
                context, "car_07_nearwheel.data");
        ModelData carrearwheelData7 = ModelManager.getInstance().createModelData(
                context, "car_08_nearwheel.data");

        // Body data is parsed here and bound to textures further down, the same way as the wheel
        // data.
        ModelData carModelData00 = ModelManager.getInstance().createModelData(
                context, "car_01_body.data");
        ModelData carModelData01 = ModelManager.getInstance().createModelData(
                context, "car_02_body.data");
        ModelData carModelData02 = ModelManager.getInstance().createModelData(
                context, "car_03_body.data");
        ModelData carModelData03 = ModelManager.getInstance().createModelData(
                context, "car_04_body.data");
        ModelData carModelData04 = ModelManager.getInstance().createModelData(
                context, "car_05_body.data");
        ModelData carModelData05 = ModelManager.getInstance().createModelData(
                context, "car_06_body.data");
        ModelData carModelData06 = ModelManager.getInstance().createModelData(
                context, "car_07_body.data");
        ModelData carModelData07 = ModelManager.getInstance().createModelData(
                context, "car_08_body.data");

        // All car part arrays are sized 8, and the physics loops below index car up to 7, so
        // adding a car means growing all of these together.
        this.carFrontWheels = new Model[8][2];

        this.carFrontWheels[0][0] = ModelManager.getInstance().loadModel(
                carfrontright_0, carTextures0);
        this.carFrontWheels[0][1] = ModelManager.getInstance().loadModel(
                carfrontleft_0, carTextures0);

        this.carFrontWheels[1][0] = ModelManager.getInstance().loadModel(
                carfrontright_1, carTextures1);
        this.carFrontWheels[1][1] = ModelManager.getInstance().loadModel(
                carfrontleft_1, carTextures1);

        this.carFrontWheels[2][0] = ModelManager.getInstance().loadModel(
                carfrontright_2, carTextures2);
        this.carFrontWheels[2][1] = ModelManager.getInstance().loadModel(
                carfrontleft_2, carTextures2);

        this.carFrontWheels[3][0] = ModelManager.getInstance().loadModel(
                carfrontright_3, carTextures3);
        this.carFrontWheels[3][1] = ModelManager.getInstance().loadModel(
                carfrontleft_3, carTextures3);

        this.carFrontWheels[4][0] = ModelManager.getInstance().loadModel(
                carfrontright_4, carTextures4);
        this.carFrontWheels[4][1] = ModelManager.getInstance().loadModel(
                carfrontleft_4, carTextures4);

        this.carFrontWheels[5][0] = ModelManager.getInstance().loadModel(
                carfrontright_5, carTextures5);
        this.carFrontWheels[5][1] = ModelManager.getInstance().loadModel(
                carfrontleft_5, carTextures5);

        this.carFrontWheels[6][0] = ModelManager.getInstance().loadModel(
                carfrontright_6, carTextures6);
        this.carFrontWheels[6][1] = ModelManager.getInstance().loadModel(
                carfrontleft_6, carTextures6);

        this.carFrontWheels[7][0] = ModelManager.getInstance().loadModel(
                carfrontright_7, carTextures7);
        this.carFrontWheels[7][1] = ModelManager.getInstance().loadModel(
                carfrontleft_7, carTextures7);

        this.carNearWheels = new Model[8];
        this.carNearWheels[0] = ModelManager.getInstance().loadModel(
                carrearwheelData0, carTextures0);
        this.carNearWheels[1] = ModelManager.getInstance().loadModel(
                carrearwheelData1, carTextures1);
        this.carNearWheels[2] = ModelManager.getInstance().loadModel(
                carrearwheelData2, carTextures2);
        this.carNearWheels[3] = ModelManager.getInstance().loadModel(
                carrearwheelData3, carTextures3);
        this.carNearWheels[4] = ModelManager.getInstance().loadModel(
                carrearwheelData4, carTextures4);
        this.carNearWheels[5] = ModelManager.getInstance().loadModel(
                carrearwheelData5, carTextures5);
        this.carNearWheels[6] = ModelManager.getInstance().loadModel(
                carrearwheelData6, carTextures6);
        this.carNearWheels[7] = ModelManager.getInstance().loadModel(
                carrearwheelData7, carTextures7);

        this.car = new Model[8];
        this.car[0] = ModelManager.getInstance().loadModel(carModelData00,
                carTextures0);
        this.car[1] = ModelManager.getInstance().loadModel(carModelData01,
                carTextures1);
        this.car[2] = ModelManager.getInstance().loadModel(carModelData02,
                carTextures2);
        this.car[3] = ModelManager.getInstance().loadModel(carModelData03,
                carTextures3);
        this.car[4] = ModelManager.getInstance().loadModel(carModelData04,
                carTextures4);
        this.car[5] = ModelManager.getInstance().loadModel(carModelData05,
                carTextures5);
        this.car[6] = ModelManager.getInstance().loadModel(carModelData06,
                carTextures6);
        this.car[7] = ModelManager.getInstance().loadModel(carModelData07,
                carTextures7);

        // Shadows are loaded straight from file and drawable, independent of the shared car
        // textures above.
        this.carShadows = new Model[8];
        this.carShadows[0] = ModelManager.getInstance().loadModelByFileName(
                context, "car_01_shadow.data", R.drawable.car_01_shadow);
        this.carShadows[1] = ModelManager.getInstance().loadModelByFileName(
                context, "car_02_shadow.data", R.drawable.car_02_shadow);
        this.carShadows[2] = ModelManager.getInstance().loadModelByFileName(
                context, "car_03_shadow.data", R.drawable.car_03_shadow);
        this.carShadows[3] = ModelManager.getInstance().loadModelByFileName(
                context, "car_04_shadow.data", R.drawable.car_04_shadow);
        this.carShadows[4] = ModelManager.getInstance().loadModelByFileName(
                context, "car_05_shadow.data", R.drawable.car_05_shadow);
        this.carShadows[5] = ModelManager.getInstance().loadModelByFileName(
                context, "car_06_shadow.data", R.drawable.car_06_shadow);
        this.carShadows[6] = ModelManager.getInstance().loadModelByFileName(
                context, "car_07_shadow.data", R.drawable.car_07_shadow);
        this.carShadows[7] = ModelManager.getInstance().loadModelByFileName(
                context, "car_08_shadow.data", R.drawable.car_08_shadow);

        // Must run after the car array is filled, because each box is sized from the body model's
        // frame. Cars 0 to 3 get full half-extents and mass 1000; for a frame 2.0 by 4.0 by 1.4
        // the box is 1.0 by 2.0 by 0.7.
        for (int i = 0; i < 4; i++) {
            ArrayList<PhyscisObject> list = new ArrayList<PhyscisObject>();
            list.add(Bullet.createPhysicsObject(new BoxShape(car[i].getFrame()
                            .widthX() / 2, car[i].getFrame().widthY() / 2,
                            car[i].getFrame().height() / 2), 1000,
                    null));
            // Each car body becomes a physObjMap key with a pool of exactly one ready object.
            this.physObjMap.put(car[i], list);
        }

        // cars 4..7 get a slightly narrower collision box
        for (int i = 4; i < 8; i++) {
            ArrayList<PhyscisObject> list = new ArrayList<PhyscisObject>();
            // The 0.1 comes off the half-extent, so each horizontal side shrinks by 0.2 overall: a
            // 2.0 by 4.0 by 1.4 frame gives half-extents 0.9, 1.9 and 0.7, and the height is left
            // untouched.
            list.add(Bullet.createPhysicsObject(new BoxShape(car[i].getFrame()
                            .widthX() / 2 - 0.1f, car[i].getFrame().widthY() / 2 - 0.1f, car[i]
                            .getFrame().height() / 2), 1000,
                    null));
            this.physObjMap.put(car[i], list);
        }

        // Seven road car textures, all mipmapped; roadCar4Tex is the roadcar1_blue drawable that
        // pairs with the reused roadcar1 geometry.
        Texture roadCarTex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar1);
        Texture roadCar2Tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar2);
        Texture roadCar3Tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar3);

        Texture roadCar4Tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar1_blue);

        Texture roadCar5Tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar5);

        Texture roadCar6Tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar6);

        Texture roadCar7Tex = TextureManager.getInstance()
                .loadBitmapWithMipmap(context.getResources(), R.drawable.roadcar7);

        ModelData carData = ModelManager.getInstance().createModelData(context,
                "roadcar1.data");

        ModelData carData2 = ModelManager.getInstance().createModelData(context,
                "roadcar2.data");
        ModelData carData3 = ModelManager.getInstance().createModelData(context,
                "roadcar3.data");
        // Parses roadcar1.data a second time instead of reusing carData, so roadCar4 is built from
        // its own ModelData.
        ModelData carData4 = ModelManager.getInstance().createModelData(context,
                "roadcar1.data");
        ModelData carData5 = ModelManager.getInstance().createModelData(context,
                "roadcar5.data");
        ModelData carData6 = ModelManager.getInstance().createModelData(context,
                "roadcar6.data");
        ModelData carData7 = ModelManager.getInstance().createModelData(context,
                "roadcar7.data");

        // Each road car binds one parsed ModelData to one texture; these models must exist before
        // their physics pools are sized below.
        this.roadCar1 = ModelManager.getInstance().loadModel(carData, roadCarTex);
        this.roadCar2 = ModelManager.getInstance().loadModel(carData2, roadCar2Tex);
        this.roadCar3 = ModelManager.getInstance().loadModel(carData3, roadCar3Tex);
        this.roadCar4 = ModelManager.getInstance().loadModel(carData4, roadCar4Tex);
        this.roadCar5 = ModelManager.getInstance().loadModel(carData5, roadCar5Tex);
        this.roadCar6 = ModelManager.getInstance().loadModel(carData6, roadCar6Tex);
        this.roadCar7 = ModelManager.getInstance().loadModel(carData7, roadCar7Tex);

        // The road car pools follow the same pattern as the car bodies but use mass 3000 and no
        // trim, so a frame 2.0 by 4.0 by 1.4 again gives half-extents 1.0, 2.0 and 0.7.
        ArrayList<PhyscisObject> list1 = new ArrayList<PhyscisObject>();
        list1.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar1
                .getFrame().widthX() / 2, this.roadCar1.getFrame().widthY() / 2,
                this.roadCar1.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar1, list1);

        ArrayList<PhyscisObject> list2 = new ArrayList<PhyscisObject>();
        list2.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar2
                .getFrame().widthX() / 2, this.roadCar2.getFrame().widthY() / 2,
                this.roadCar2.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar2, list2);

        ArrayList<PhyscisObject> list3 = new ArrayList<PhyscisObject>();
        list3.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar3
                .getFrame().widthX() / 2, this.roadCar3.getFrame().widthY() / 2,
                this.roadCar3.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar3, list3);

        ArrayList<PhyscisObject> list4 = new ArrayList<PhyscisObject>();
        list4.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar4
                .getFrame().widthX() / 2, this.roadCar4.getFrame().widthY() / 2,
                this.roadCar4.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar4, list4);

        ArrayList<PhyscisObject> list5 = new ArrayList<PhyscisObject>();
        list5.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar5
                .getFrame().widthX() / 2, this.roadCar5.getFrame().widthY() / 2,
                this.roadCar5.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar5, list5);

        ArrayList<PhyscisObject> list6 = new ArrayList<PhyscisObject>();
        list6.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar6
                .getFrame().widthX() / 2, this.roadCar6.getFrame().widthY() / 2,
                this.roadCar6.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar6, list6);

        ArrayList<PhyscisObject> list7 = new ArrayList<PhyscisObject>();
        list7.add(Bullet.createPhysicsObject(new BoxShape(this.roadCar7
                .getFrame().widthX() / 2, this.roadCar7.getFrame().widthY() / 2,
                this.roadCar7.getFrame().height() / 2), 3000,
                null));
        this.physObjMap.put(this.roadCar7, list7);

        // Each connection piece reloads its geometry file by name for every entry, giving four
        // separate models per array that differ only in drawable.
        this.connectionRoads23 = new Model[4];
        this.connectionRoads23[0] = ModelManager.getInstance()
                .loadModelByFileName(context, "road3.data",
                        R.drawable.connectionroad4);
        this.connectionRoads23[1] = ModelManager.getInstance()
                .loadModelByFileName(context, "road3.data",
                        R.drawable.connectionroad5);
        this.connectionRoads23[2] = ModelManager.getInstance()
                .loadModelByFileName(context, "road3.data",
                        R.drawable.connectionroad5);
        this.connectionRoads23[3] = ModelManager.getInstance()
                .loadModelByFileName(context, "road3.data",
                        R.drawable.connectionroad5);

        this.connectionRoads34 = new Model[4];
        this.connectionRoads34[0] = ModelManager.getInstance()
                .loadModelByFileName(context, "road2.data",
                        R.drawable.connectionroad6);
        this.connectionRoads34[1] = ModelManager.getInstance()
                .loadModelByFileName(context, "road2.data",
                        R.drawable.connectionroad7);
        this.connectionRoads34[2] = ModelManager.getInstance()
                .loadModelByFileName(context, "road2.data",
                        R.drawable.connectionroad7);
        this.connectionRoads34[3] = ModelManager.getInstance()
                .loadModelByFileName(context, "road2.data",
                        R.drawable.connectionroad8);

        this.connectionRoads41 = new Model[4];
        this.connectionRoads41[0] = ModelManager.getInstance().loadModelByFileName(
                context, "road1.data", R.drawable.connectionroad1);
        this.connectionRoads41[1] = ModelManager.getInstance().loadModelByFileName(
                context, "road1.data", R.drawable.connectionroad2);
        this.connectionRoads41[2] = ModelManager.getInstance().loadModelByFileName(
                context, "road1.data", R.drawable.connectionroad2);
        this.connectionRoads41[3] = ModelManager.getInstance().loadModelByFileName(
                context, "road1.data", R.drawable.connectionroad3);

        // The connection trees use the same tree1.data geometry as tree1, but each entry loads its
        // own drawable instead of the shared mipmapped tree texture.
        this.connectionTrees41 = new Model[4];
        this.connectionTrees41[0] = ModelManager.getInstance().loadModelByFileName(
                context, "tree1.data", R.drawable.connectiontree1);
        this.connectionTrees41[1] = ModelManager.getInstance().loadModelByFileName(
                context, "tree1.data", R.drawable.connectiontree2);
        this.connectionTrees41[2] = ModelManager.getInstance().loadModelByFileName(
                context, "tree1.data", R.drawable.connectiontree2);
        this.connectionTrees41[3] = ModelManager.getInstance().loadModelByFileName(
                context, "tree1.data", R.drawable.connectiontree3);

        this.coin = ModelManager.getInstance().loadModelByFileName(context,
                "coin.data", R.drawable.coin);

        ArrayList<PhyscisObject> coinList = new ArrayList<PhyscisObject>();
        // The coin's box is sized from its frame like the cars, but its mass argument is 0 rather
        // than 1000 or 3000. Once this single object is on loan, getPhysicsObject falls back to a
        // new box of mass 1000.
        coinList.add(Bullet.createPhysicsObject(
                new BoxShape(this.coin.getFrame().widthX() / 2, this.coin
                        .getFrame().widthY() / 2, this.coin.getFrame().height() / 2),
                0, null));
        this.physObjMap.put(this.coin, coinList);

        this.gasTextures = new Texture[8];

        // Rows and columns follow the file numbering: file gas_0R_0C goes to gas[R - 1][C - 1].
        this.gas = new Model[8][4];
        this.gasTextures[0] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_01);
        this.gasTextures[1] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_02);
        this.gasTextures[2] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_03);
        this.gasTextures[3] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_04);
        this.gasTextures[4] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_05);
        this.gasTextures[5] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_06);
        this.gasTextures[6] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_07);
        this.gasTextures[7] = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.gas_08);

        // This uses the file-name-plus-texture overload, so each model parses its own .data file.
        this.gas[0][0] = ModelManager.getInstance().loadModel(context,
                "gas_01_01.data", this.gasTextures[0]);
        this.gas[0][1] = ModelManager.getInstance().loadModel(context,
                "gas_01_02.data", this.gasTextures[0]);
        this.gas[0][2] = ModelManager.getInstance().loadModel(context,
                "gas_01_03.data", this.gasTextures[0]);
        this.gas[0][3] = ModelManager.getInstance().loadModel(context,
                "gas_01_04.data", this.gasTextures[0]);

        this.gas[1][0] = ModelManager.getInstance().loadModel(context,
                "gas_02_01.data", this.gasTextures[0]);
        this.gas[1][1] = ModelManager.getInstance().loadModel(context,
                "gas_02_02.data", this.gasTextures[0]);
        this.gas[1][2] = ModelManager.getInstance().loadModel(context,
                "gas_02_03.data", this.gasTextures[0]);
        this.gas[1][3] = ModelManager.getInstance().loadModel(context,
                "gas_02_04.data", this.gasTextures[0]);

        this.gas[2][0] = ModelManager.getInstance().loadModel(context,
                "gas_03_01.data", this.gasTextures[0]);
        this.gas[2][1] = ModelManager.getInstance().loadModel(context,
                "gas_03_02.data", this.gasTextures[0]);
        this.gas[2][2] = ModelManager.getInstance().loadModel(context,
                "gas_03_03.data", this.gasTextures[0]);
        this.gas[2][3] = ModelManager.getInstance().loadModel(context,
                "gas_03_04.data", this.gasTextures[0]);

        this.gas[3][0] = ModelManager.getInstance().loadModel(context,
                "gas_04_01.data", this.gasTextures[0]);
        this.gas[3][1] = ModelManager.getInstance().loadModel(context,
                "gas_04_02.data", this.gasTextures[0]);
        this.gas[3][2] = ModelManager.getInstance().loadModel(context,
                "gas_04_03.data", this.gasTextures[0]);
        this.gas[3][3] = ModelManager.getInstance().loadModel(context,
                "gas_04_04.data", this.gasTextures[0]);

        this.gas[4][0] = ModelManager.getInstance().loadModel(context,
                "gas_05_01.data", this.gasTextures[0]);
        this.gas[4][1] = ModelManager.getInstance().loadModel(context,
                "gas_05_02.data", this.gasTextures[0]);
        this.gas[4][2] = ModelManager.getInstance().loadModel(context,
                "gas_05_03.data", this.gasTextures[0]);
        this.gas[4][3] = ModelManager.getInstance().loadModel(context,
                "gas_05_04.data", this.gasTextures[0]);

        this.gas[5][0] = ModelManager.getInstance().loadModel(context,
                "gas_06_01.data", this.gasTextures[0]);
        this.gas[5][1] = ModelManager.getInstance().loadModel(context,
                "gas_06_02.data", this.gasTextures[0]);
        this.gas[5][2] = ModelManager.getInstance().loadModel(context,
                "gas_06_03.data", this.gasTextures[0]);
        this.gas[5][3] = ModelManager.getInstance().loadModel(context,
                "gas_06_04.data", this.gasTextures[0]);

        this.gas[6][0] = ModelManager.getInstance().loadModel(context,
                "gas_07_01.data", this.gasTextures[0]);
        this.gas[6][1] = ModelManager.getInstance().loadModel(context,
                "gas_07_02.data", this.gasTextures[0]);
        this.gas[6][2] = ModelManager.getInstance().loadModel(context,
                "gas_07_03.data", this.gasTextures[0]);
        this.gas[6][3] = ModelManager.getInstance().loadModel(context,
                "gas_07_04.data", this.gasTextures[0]);

        this.gas[7][0] = ModelManager.getInstance().loadModel(context,
                "gas_08_01.data", this.gasTextures[0]);
        this.gas[7][1] = ModelManager.getInstance().loadModel(context,
                "gas_08_02.data", this.gasTextures[0]);
        this.gas[7][2] = ModelManager.getInstance().loadModel(context,
                "gas_08_03.data", this.gasTextures[0]);
        this.gas[7][3] = ModelManager.getInstance().loadModel(context,
                "gas_08_04.data", this.gasTextures[0]);

        // Every show-car shadow is a separate load of the same geometry file, so the eight models
        // can carry different drawables.
        this.showCarShadow = new Model[8];
        this.showCarShadow[0] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow1);
        this.showCarShadow[1] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow23);
        this.showCarShadow[2] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow23);
        this.showCarShadow[3] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow4);
        this.showCarShadow[4] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow5);
        this.showCarShadow[5] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow68);
        this.showCarShadow[6] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow7);
        this.showCarShadow[7] = ModelManager.getInstance().loadModelByFileName(
                context, "showcar_shadow.data", R.drawable.showcarshadow68);

        this.jingdengLight = new Model[2];
        // One texture serves both jingdeng light models and jingdengMid.
        Texture jingdengTex = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.jingdenglight);
        this.jingdengLight[0] = ModelManager.getInstance().loadModel(context,
                "lightred.data", jingdengTex);
        this.jingdengLight[1] = ModelManager.getInstance().loadModel(context,
                "lightblue.data", jingdengTex);

        this.jingdengMid = ModelManager.getInstance().loadModel(context,
                "jingdeng.data", jingdengTex);

        // Eight UI atlas textures; their order must match the JSON file list passed to
        // createRegions below.
        Texture uiTexture0 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui0);
        Texture uiTexture1 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui1);
        Texture uiTexture2 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui2);
        Texture uiTexture3 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui3);
        Texture uiTexture4 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui4);
        Texture uiTexture5 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui5);
        Texture uiTexture6 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui6);
        Texture uiTexture7 = TextureManager.getInstance().loadBitmap(
                context.getResources(), R.drawable.ui7);

        // The two arrays are positional pairs: ui0.json describes uiTexture0, ui1.json describes
        // uiTexture1, and so on, so reordering one array without the other binds region layouts to
        // the wrong texture.
        this.uiMap = TextureManager.getInstance().createRegions(
                context,
                new String[]{"ui0.json", "ui1.json", "ui2.json", "ui3.json",
                        "ui4.json", "ui5.json", "ui6.json", "ui7.json"},
                new Texture[]{uiTexture0, uiTexture1, uiTexture2,
                        uiTexture3, uiTexture4, uiTexture5, uiTexture6, uiTexture7});

        // Logs a marker once the whole load sequence has finished without throwing.
        Debug.err("load end");
    }

    /**
     * Resolves a UI region by name, looking first in uiMap and then in helpUIMap. Precondition:
     * load has run, because uiMap is null before then and the first lookup would throw a
     * NullPointerException.
     */
    public TextureRegion get(String name) {

        TextureRegion region = this.uiMap.get(name);
        if (region == null) {
            // After releaseHelpTex, or after a load without a first-time user, helpUIMap is null
            // and only uiMap is searched.
            if (this.helpUIMap != null) {
                region = this.helpUIMap.get(name);
            }
        }

        // A name found in neither map fails at once with IllegalArgumentException instead of
        // handing back a null region, so a misspelt key surfaces at the call site rather than at
        // draw time.
        if (region == null) {
            throw new IllegalArgumentException("unexisted key:" + name);
        }

        return region;
    }

    /**
     * Resolves each name through get and keeps the argument order, so getArray("a", "b") returns
     * a's region at index 0 and b's at index 1. Zero names give an empty array.
     */
    public TextureRegion[] getArray(String... names) {
        TextureRegion[] regions = new TextureRegion[names.length];
        for (int i = 0; i < names.length; i++) {
            // One unknown name throws from get and aborts the loop, so the caller never receives a
            // partly filled array.
            regions[i] = get(names[i]);
        }
        return regions;
    }
}
