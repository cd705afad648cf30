/*
 * Builds and runs the car shop screen. It pairs a 2D scene of buttons, panels and a scrolling car
 * list with a 3D scene that spins the chosen car model, its wheels and its shadow. The constructor
 * builds every node once and leaves both scenes hidden; show() then refreshes coins, lock states
 * and the tool count from App.owner and App.global, and selects the owner's current car. List
 * taps, the arrow buttons, unlockCar and show all go through selectItem, which swaps the 3D model,
 * name, attribute bars and task ring and slides the play, buy, price and tool widgets in or out.
 * The play, buy and back handlers read the shared fields _selectIndex and _from, so show must run
 * before any of them fires.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Fbutton;
import com.solbelor.racingcarcross.app.FlurryConstant;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.ListNode;
import com.solbelor.racingcarcross.dataanalysis.DataAnalysis;
import com.solbelor.racingcarcross.utils.Utils;
import com.solbelor.util.BuildUtil;

public class ShopScene
{
    /**
     * Tags handed to SceneManager when the constructor creates the two scenes.
     */
    public static final String TAG2D    = "shop2d";
    public static final String TAG3D    = "shop3d";

    public final Scene2D       shopScene2D;
    public final Scene3D       shopScene3D;

    /**
     * Number of cars in the shop. It sizes _itemList and bounds the arrow buttons, and it must
     * match the eight rows of params and the eight cases in setWheel, changeCarName and
     * createListItem.
     */
    private static final int   CAR_NUM  = 8;

    private Sprite2D           _attribute;
    private TextSprite         _coinsNum;

    private Sprite2D           _carName, _blackBg, _unlockBy, _toolBg;

    private TextSprite         _restToolNum;
    private Fbutton            _playBtn, _buyBtn;

    /**
     * Index of the car that is highlighted in the list. The play, buy and arrow handlers read it;
     * only initList (which sets it to 0) and selectItem write it.
     */
    private int                _selectIndex;

    private Sprite3D           _showCar, _frontLeftWheel, _frontRightWheel,
            _nearWheel;
    private Sprite3D           _showCarShadow;

    private Sprite2D           _toolsDes;

    private Sprite2D           _selectBoarder;

    /**
     * Attribute levels, one row per car index and one column per bar under _attribute.
     * updateAttribute divides columns 0 to 2 by 8, column 3 by 5 and column 4 by 4, so each value
     * must stay between 0 and its divisor to give a fraction from 0 to 1.
     */
    private int                params[][] = //
                                          {
            { 1, 1, 1, 2, 1 },//
            { 2, 2, 2, 2, 2 },//
            { 3, 3, 3, 3, 2 }, //
            { 4, 4, 4, 3, 2 }, //
            { 5, 5, 5, 4, 3 }, //
            { 6, 6, 6, 4, 3 }, //
            { 7, 7, 7, 5, 3 }, //
            { 8, 8, 8, 5, 4 } };

    /**
     * One list cell per car, indexed like params; the lock flag on each cell decides which widgets
     * selectItem shows.
     */
    private CarListItem[]      _itemList;

    private ListNode           _listNode;

    private Fbutton            _addMore;

    private Sprite2D           _noEnoughCoins;

    private Sprite2D           _taskText, _taskCircleOrange, _taskCirArrow,
            _taskCircleGrey;

    private TextSprite         _taskPercent;

    private Sprite2D           _exchangePanel, _exchangeBtn;

    /**
     * Screen the shop was opened from, set by show(). The back button and the back key compare it
     * case-insensitively with "end" and "menu" to decide what to restore; any other value only
     * hides the shop.
     */
    private String             _from;

    /**
     * Root 2D node holding every shop widget; show() places it at (240, 427).
     */
    public final GameNode2D    shopNode;

    public ShopScene()
    {
        // Both scenes are created up front and stay invisible until show() turns them on.
        shopScene2D = SceneManager.getInstance().createScene2D(TAG2D);
        shopScene3D = SceneManager.getInstance().createScene3D(TAG3D);
        shopScene2D.setVisiable(false);
        shopScene3D.setVisiable(false);

        // Camera position, up angle and perspective frame the show car that is moved to (0, 6.5,
        // -2) further down.
        shopScene3D.getCamera().setPosition(0, -9.336f, 2.708f);
        shopScene3D.getCamera().setUpAngle(-25);
        shopScene3D.setPerspective(72.777f, 1.0f, 20f);

        shopNode = shopScene2D.createNode();
        shopNode.createSprite(App.resources.get("shop_background"));
        // init() builds the whole 2D interface before the 3D car exists. initShadow and initWheel
        // must come after _showCar is created because they attach children to it.
        init();

        _showCar = new Sprite3D(App.resources.car[0]);
        initShadow();
        initWheel();

        // 0.7 is the same scale setWheel gives car 0, which is the model this sprite starts with.
        _showCar.setScaleSelf(0.7f);

        shopScene3D.addChild(_showCar);
        _showCar.moveTo(0, 6.5f, -2.0f);

        // On each update the car turns by 0.5 about the axis (0, 0, 1) through its own position,
        // so it spins in place. setWheel resets this rotation whenever a car is selected.
        _showCar.registeUpdate(new IUpdateHandler()
        {
            @Override
            public void onUpdate()
            {

                _showCar.rotate(0.5f, _showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ(), 0, 0, 1);
            }

        });
        // The hardware back key does the same as the on-screen back button but plays no click
        // sound. It returns true so the key counts as handled.
        shopNode.registeKeybackListener(new FkeybackListener()
        {
            @Override
            public boolean onKeyBack()
            {

                App.director.hideShop();
                if (_from.equalsIgnoreCase("end"))
                {
                    App.director.gameScene.show();
                    App.director.endScene.show();
                }
                else if (_from.equalsIgnoreCase("menu"))
                {
                    App.director.showMenu();
                }
                return true;
            }

        });
    }

    private void initTaskData()
    {

        _taskText = new Sprite2D(App.resources.get("taskpercent"));
        _taskCircleGrey = new Sprite2D(App.resources.get("task_cir"));
        // The grey ring is drawn full as the background track. The orange ring on top of it uses
        // the same texture and is cropped by updateTask to show progress.
        _taskCircleGrey.setRGBA(111f / 255, 111f / 255, 111f / 255, 1);
        _taskCircleOrange = new Sprite2D(App.resources.get("task_cir"));
        _taskCircleOrange.setRGBA(223f / 255, 105f / 255, 0, 1);
        _taskPercent = new TextSprite(App.resources.getArray("num0", "num1",
                "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"),
                "0123456789");
        _taskCirArrow = new Sprite2D(App.resources.get("task_cir_arrow"));
        // Child order matters: updateTask reads child 1 as the orange ring and child 2 as the
        // percentage text.
        _taskText.addChild(_taskCircleGrey);
        _taskText.addChild(_taskCircleOrange);
        _taskText.addChild(_taskPercent);
        _taskText.addChild(_taskCirArrow);
        _taskPercent.move(-5, -18);
        _taskPercent.setAlign(3);

        shopNode.addChild(_taskText);
        _taskText.move(-130, -165);
        _taskText.registeUpdate(new IUpdateHandler()
        {

            @Override
            public void onUpdate()
            {
                // The arrow turns by 10 times the frame duration in seconds, so its speed stays
                // the same at any frame rate.
                _taskCirArrow.rotateSelf(10 * Clock.frameDurationSecond());

            }

        });
    }

    private void initNoEnoughCoins()
    {
        // Dialog shown when a purchase costs more coins than the owner has. It is built here but
        // not attached; showNoEnoughCoins adds it to shopNode and each of its buttons removes it
        // again.
        _noEnoughCoins = new Sprite2D(App.resources.get("poor"));
        _noEnoughCoins.setSize(480, 2000);

        // The empty click listener, setIntercept(true) and the 480 by 2000 size let the dialog
        // take clicks over that area without acting on them.
        _noEnoughCoins.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {

            }

        });
        _noEnoughCoins.setIntercept(true);
        _addMore = new Fbutton(App.resources.get("addmore"));
        _noEnoughCoins.addChild(_addMore);
        _addMore.move(122, -65);
        // Add-more closes the dialog, slides the car list away and brings in the coin exchange
        // panel, the same pair of calls the exchange button makes.
        _addMore.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                _noEnoughCoins.removeSelf();
                animBottomBar(false);
                animExchange(true);

                App.resources.soundClick.play();
            }
        });

        final Fbutton cancel = new Fbutton(App.resources.get("cancel"));
        _noEnoughCoins.addChild(cancel);
        cancel.move(-122, -65);
        cancel.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                _noEnoughCoins.removeSelf();
                App.resources.soundClick.play();
            }

        });

        _addMore.setVisible(true);

    }

    private void init()
    {
        _blackBg = new Sprite2D(App.resources.get("shopattributeground"));
        shopNode.addChild(_blackBg);
        _blackBg.moveBLTo(-226, -238);

        // The name banner starts with car 0's name; changeCarName swaps its texture on every
        // selection.
        _carName = new Sprite2D(App.resources.get("blade"));
        shopNode.addChild(_carName);
        _carName.move(0, 235);

        // Order matters here. initList creates _listNode and the cells, initData creates _coinsNum
        // for updateCoins, and initTaskData creates _taskText, and selectItem and show rely on all
        // of these.
        initAttribute();
        initList(shopNode);
        initData();

        initTaskData();

        _playBtn = new Fbutton(App.resources.get("p"),
                App.resources.get("pdown"));
        shopNode.addChild(_playBtn);
        _playBtn.move(-140, 285);
        // Play stores the highlighted car as the owner's car, hides the shop, opens the facebook
        // scene and sets App.global.mode to 1.
        _playBtn.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                selectCar(_selectIndex);
                App.director.hideShop();

                App.resources.soundClick.play();
                App.director.facebookScene.show();
                App.global.mode = 1;
            }
        });

        _buyBtn = new Fbutton(App.resources.get("shopbuy"),
                App.resources.get("shopbuydown"));

        shopNode.addChild(_buyBtn);
        _buyBtn.move(0, -25);
        // Buy tries to unlock the highlighted car. DataAnalysis.unlockCar is called after
        // unlockCar whatever the outcome, including when unlockCar only opens the not-enough-coins
        // dialog.
        _buyBtn.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                unlockCar(_selectIndex);
                DataAnalysis.unlockCar(_selectIndex);
                App.resources.soundClick.play();
            }

        });
        // Hidden at start; animBuyBtn shows it when a locked car is selected.
        _buyBtn.setVisible(false);

        // unlock by {0}
        _unlockBy = shopNode.createSprite(App.resources.get("unlockby"));
        // The price text is the only child of _unlockBy, so selectItem reaches it with
        // childByIndex(0) to write the chosen car's cost.
        TextSprite cost = new TextSprite(App.resources.getArray("num0",
                "num1", "num2", "num3", "num4", "num5", "num6", "num7", "num8",
                "num9"), "0123456789");
        _unlockBy.addChild(cost);
        cost.move(0, -80);
        cost.setAlign(2);
        cost.setRGBA(249f / 255, 179f / 255, 5f / 255, 1);
        cost.setScaleSelf(1.2f);

        Fbutton back = new Fbutton(App.resources.get("b"),
                App.resources.get("bdown"));
        shopNode.addChild(back);
        back.move(-180, 380);
        // Back restores the screen named by _from, like the back-key handler, and also plays the
        // click sound.
        back.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.director.hideShop();
                if (_from.equalsIgnoreCase("end"))
                {
                    App.director.gameScene.show();
                    App.director.endScene.show();
                }
                else if (_from.equalsIgnoreCase("menu"))
                {
                    App.director.showMenu();
                }
                App.resources.soundClick.play();
            }
        });

        // This sprite starts with no texture. It gets its first texture from the frame animation
        // below only after _time passes 96.
        _exchangeBtn = new Sprite2D();
        // Ping-pong frame animation over exchange01 to exchange06. _index steps
        // 1,2,...,6,5,...,1,2,... because _step flips sign on reaching 6 going up or 1 going down.
        _exchangeBtn.registeUpdate(new IUpdateHandler()
        {
            private int  _index = 1;
            private long _time;
            private int  _step  = 1;

            @Override
            public void onUpdate()
            {
                // _time resets to 0 instead of dropping by 96, so any time past the threshold is
                // discarded at each frame change.
                if (_time > 96)
                {
                    _exchangeBtn.setTextureRegion(App.resources.get("exchange0"
                            + _index));
                    _index += _step;

                    if (_index == 6 && _step == 1)
                    {
                        _step = -_step;
                    }
                    else if (_index == 1 && _step == -1)
                    {
                        _step = -_step;
                    }
                    _time = 0;
                }
                _time += Clock.frameDuration();
            }
        });
        // Tapping the animated exchange button slides the car list away and slides in the exchange
        // panel.
        _exchangeBtn.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                animBottomBar(false);
                animExchange(true);
                App.resources.soundClick.play();
            }
        });
        shopNode.addChild(_exchangeBtn);
        _exchangeBtn.move(-60, 380);
        _exchangeBtn.setVisible(true);
        initExchange();
        initNoEnoughCoins();

        // The free-coins banner is built only when the build is not in paid mode.
        if (!BuildUtil.isPaidMode())
            initFreeCoins();

        initTools();

    }

    private void initWheel()
    {
        // The wheels start with car 0's models and offsets, and setWheel replaces both for other
        // cars. They are attached as children of _showCar.
        _frontLeftWheel = new Sprite3D(App.resources.carFrontWheels[0][0]);
        _frontRightWheel = new Sprite3D(App.resources.carFrontWheels[0][1]);
        _nearWheel = new Sprite3D(App.resources.carNearWheels[0]);

        _showCar.addChild(_frontLeftWheel);
        _showCar.addChild(_frontRightWheel);
        _showCar.addChild(_nearWheel);

        _frontLeftWheel.move(1.3895f, 2.2603f, 0.6146f);
        _frontRightWheel.move(-1.3888f, 2.2673f, 0.6146f);
        _nearWheel.move(0, -1.6590f, 0.6146f);

    }

    private void initShadow()
    {
        // The shadow model also follows the car index. It starts raised 0.1 on z, with alpha
        // blending on.
        _showCarShadow = new Sprite3D(App.resources.showCarShadow[0]);
        _showCar.addChild(_showCarShadow);
        _showCarShadow.setAlphaBlend(true);
        _showCarShadow.move(0, 0, 0.1f);

    }

    /**
     * Maps a car index to its name texture. An index outside 0 to 7 leaves the previous name
     * showing.
     */
    private void changeCarName(int index)
    {
        switch (index)
        {
            case 0:
                _carName.setTextureRegion(App.resources.get("blade"));
                break;
            case 1:
                _carName.setTextureRegion(App.resources.get("roller"));
                break;
            case 2:
                _carName.setTextureRegion(App.resources.get("tornado"));
                break;
            case 3:
                _carName.setTextureRegion(App.resources.get("redwing"));
                break;
            case 4:
                _carName.setTextureRegion(App.resources.get("warrior"));
                break;
            case 5:
                _carName.setTextureRegion(App.resources.get("herculles"));
                break;
            case 6:
                _carName.setTextureRegion(App.resources.get("mars"));
                break;
            case 7:
                _carName.setTextureRegion(App.resources.get("desert"));
                break;
            default:
                break;
        }
    }

    /**
     * Fits the wheel and shadow models to the car at index and places them at per-car offsets from
     * _showCar's position. Each case first resets the car's rotation, undoing the spin from the
     * update handler, then sets a per-car scale of 0.6, 0.7 or 0.75. An index outside 0 to 7
     * changes nothing, so the previous wheels would stay on a new model.
     */
    private void setWheel(int index)
    {
        switch (index)
        {
            // blade
            case 0:
                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.7f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[0][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[0][1]);
                _nearWheel.setModel(App.resources.carNearWheels[0]);

                // Example for car 0 with the car at (0, 6.5, -2): the front-left wheel goes to
                // (1.3895, 8.7603, -1.3854) and the near wheel to (0, 4.841, -1.3854).
                _frontLeftWheel.moveTo(_showCar.translateX() + 1.3895f,
                        _showCar.translateY() + 2.2603f, _showCar.translateZ()
                                + 0.6146f);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.3895f,
                        _showCar.translateY() + 2.2603f, _showCar.translateZ()
                                + 0.6146f);
                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 1.6590f, _showCar.translateZ()
                                + 0.6146f);

                _showCarShadow.setModel(App.resources.showCarShadow[0]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());

                break;
            // roller
            case 1:
                // For this car the two front wheel models are taken in swapped order, [1][1] on
                // the left and [1][0] on the right. The left wheel also gets the negative x
                // offset, the reverse of every other car.
                _frontLeftWheel.setModel(App.resources.carFrontWheels[1][1]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[1][0]);

                _nearWheel.setModel(App.resources.carNearWheels[1]);

                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.75f);

                _frontLeftWheel.moveTo(_showCar.translateX() + -1.13025f,
                        _showCar.translateY() + 1.92075f, _showCar
                                .translateZ() + 0.7350f);
                _frontRightWheel.moveTo(_showCar.translateX() + 1.13025f,
                        _showCar.translateY() + 1.92075f, _showCar
                                .translateZ() + 0.7350f);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 2.2155f, _showCar.translateZ()
                                + 0.78150f);
                _showCarShadow.setModel(App.resources.showCarShadow[1]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());
                break;
            // Tornado
            case 2:

                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.75f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[2][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[2][1]);

                _nearWheel.setModel(App.resources.carNearWheels[2]);

                _frontLeftWheel.moveTo(_showCar.translateX() + 1.1850f,
                        _showCar.translateY() + 1.95825f, _showCar.translateZ()
                                + 0.7665F);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.1850f,
                        _showCar.translateY() + 1.95825f, _showCar.translateZ()
                                + 0.7665F);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 2.25975f, _showCar.translateZ()
                                + 0.80475F);

                _showCarShadow.setModel(App.resources.showCarShadow[2]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());
                break;

            // redwing
            case 3:

                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.7f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[3][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[3][1]);

                _nearWheel.setModel(App.resources.carNearWheels[3]);

                _frontLeftWheel.moveTo(_showCar.translateX() + 1.2915f,
                        _showCar.translateY() + 2.54940f, _showCar.translateZ()
                                + 0.652400f);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.2915f,
                        _showCar.translateY() + 2.54940f, _showCar.translateZ()
                                + 0.652400f);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 1.7850f, _showCar.translateZ()
                                + 0.7511F);

                _showCarShadow.setModel(App.resources.showCarShadow[3]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());
                break;
            // warrior
            case 4:

                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.7f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[4][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[4][1]);

                _nearWheel.setModel(App.resources.carNearWheels[4]);

                _frontLeftWheel.moveTo(_showCar.translateX() + 1.2915f,
                        _showCar.translateY() + 2.45560f, _showCar.translateZ()
                                + 0.711200f);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.2915f,
                        _showCar.translateY() + 2.45560f, _showCar.translateZ()
                                + 0.711200f);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 1.7493f, _showCar.translateZ()
                                + 0.711200f);

                _showCarShadow.setModel(App.resources.showCarShadow[4]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());
                break;
            // herculles

            case 5:

                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.6f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[5][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[5][1]);

                _nearWheel.setModel(App.resources.carNearWheels[5]);
                _frontLeftWheel.moveTo(_showCar.translateX() + 1.380f,
                        _showCar.translateY() + 2.53260f, _showCar.translateZ()
                                + 0.91080f);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.380f,
                        _showCar.translateY() + 2.53260f, _showCar.translateZ()
                                + 0.91080f);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 1.8504f, _showCar.translateZ()
                                + 0.91080f);

                _showCarShadow.setModel(App.resources.showCarShadow[5]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());
                break;

            // mars
            case 6:
                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.6f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[6][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[6][1]);

                _nearWheel.setModel(App.resources.carNearWheels[6]);

                _frontLeftWheel.moveTo(_showCar.translateX() + 1.23360f,
                        _showCar.translateY() + 1.9350f, _showCar.translateZ()
                                + 0.7032f);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.23360f,
                        _showCar.translateY() + 1.9350f, _showCar.translateZ()
                                + 0.7032f);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 1.3692f, _showCar.translateZ()
                                + 0.7032f);

                _showCarShadow.setModel(App.resources.showCarShadow[6]);
                // Unlike the other cars, this shadow is placed 1.1 toward -x and 1 toward +y from
                // the car's position.
                _showCarShadow.moveTo(_showCar.translateX() - 1.1f,
                        _showCar.translateY() + 1f, _showCar.translateZ());
                break;
            // desert
            case 7:
                _showCar.setRotateSelf(0, 0, 0, 1f);
                _showCar.setScaleSelf(0.6f);

                _frontLeftWheel.setModel(App.resources.carFrontWheels[7][0]);
                _frontRightWheel.setModel(App.resources.carFrontWheels[7][1]);

                _nearWheel.setModel(App.resources.carNearWheels[7]);

                _frontLeftWheel.moveTo(_showCar.translateX() + 1.4130f,
                        _showCar.translateY() + 2.50320f, _showCar.translateZ()
                                + 0.90780f);
                _frontRightWheel.moveTo(_showCar.translateX() - 1.4130f,
                        _showCar.translateY() + 2.50320f, _showCar.translateZ()
                                + 0.90780f);

                _nearWheel.moveTo(_showCar.translateX() + 0,
                        _showCar.translateY() - 1.8522f, _showCar.translateZ()
                                + 0.90780f);

                _showCarShadow.setModel(App.resources.showCarShadow[7]);
                _showCarShadow.moveTo(_showCar.translateX(),
                        _showCar.translateY(), _showCar.translateZ());
                break;

            default:
                break;
        }
    }

    /**
     * Builds the police-light tool row: a counter, plus an add button that buys one light for 4000
     * coins, and a description sprite beside it.
     */
    private void initTools()
    {
        _toolBg = new Sprite2D(App.resources.get("tool_bg"));
        _toolBg.setTouchable(true);
        Fbutton add = new Fbutton(App.resources.get("tool_add"));
        add.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                // A purchase needs at least 4000 coins; with fewer, the not-enough-coins dialog
                // opens and nothing is charged. Otherwise one police light is added, 4000 coins
                // are taken, and both counters are redrawn.
                if (App.owner.getCoins() < 4000)
                {
                    showNoEnoughCoins();
                }
                else
                {
                    App.owner.addPoliceLightNum(1);
                    App.owner.addCoins(-4000);
                    updateToolsNums();
                    updateCoins();
                    App.resources.soundClick.play();
                }

            }
        });
        _toolBg.addChild(add);
        add.move(55, 5);

        // updateToolsNums fills this counter; it is called from show and after each purchase.
        _restToolNum = Utils.createNumber();
        _restToolNum.setRGBA(13f / 255, 127f / 255, 149f / 255, 1);
        _toolBg.addChild(_restToolNum);
        _restToolNum.move(-10, -15);

        _toolsDes = new Sprite2D(App.resources.get("tool_des"));
        shopNode.addChild(_toolsDes);
        shopNode.addChild(_toolBg);
        _toolBg.move(-143, -25);
        _toolsDes.move(80, -28);
    }

    /**
     * Slides the tool row and its description in or out over 300. Hiding moves _toolBg from (97,
     * 402) to (-70, 402) and _toolsDes from (320, 399) to (550, 399), hiding each one when its
     * animation ends. Showing makes both visible first and runs the reverse paths. Only _toolBg's
     * visibility is checked, so a show request made while a hide is still running is ignored.
     */
    private void animTools(boolean isAppear)
    {
        if (!isAppear && _toolBg.isVisible())
        {
            Animation.getInstance().executeMoveByDuration(_toolBg, new int[]
            { 300 }, new float[]
            { 97, 402, -70, 402 });
            _toolBg.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _toolBg.setVisible(false);
                }
            });

            Animation.getInstance().executeMoveByDuration(_toolsDes, new int[]
            { 300 }, new float[]
            { 320, 399, 550, 399 });
            _toolsDes.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _toolsDes.setVisible(false);
                }
            });

        }
        else if (isAppear && !_toolBg.isVisible())
        {
            _toolBg.setVisible(true);
            Animation.getInstance().executeMoveByDuration(_toolBg, new int[]
            { 300 }, new float[]
            { -70, 402, 97, 402 });

            _toolsDes.setVisible(true);
            Animation.getInstance().executeMoveByDuration(_toolsDes, new int[]
            { 300 }, new float[]
            { 550, 399, 320, 399 });
        }
    }

    /**
     * Called by show and after each tool purchase to redraw the police-light count.
     */
    public void updateToolsNums()
    {
        _restToolNum.setText(App.owner.getPoliceLightNum() + "");
    }

    /**
     * Builds the exchange panel: three buy buttons, a free-coins button and a back button on a
     * panel 480 by 2000 that starts hidden. animExchange slides it in and out.
     */
    private void initExchange()
    {
        _exchangePanel = new Sprite2D(App.resources.get("exchange001"));
        shopNode.addChild(_exchangePanel);
        _exchangePanel.setVisible(false);
        _exchangePanel.setIntercept(true);
        _exchangePanel.setSize(480, 2000);

        Fbutton buy0 = new Fbutton(App.resources.get("buynow"));
        _exchangePanel.addChild(buy0);
        buy0.move(-150, -40);
        buy0.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                // Pack indexes 0 to 2 go to App.pay and are logged with the same index.
                App.pay(0);
                DataAnalysis.preToBuyCoins(0);
            }
        });
        Fbutton buy1 = new Fbutton(App.resources.get("buynow"));
        _exchangePanel.addChild(buy1);
        buy1.move(0, -40);
        buy1.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.pay(1);
                DataAnalysis.preToBuyCoins(1);
            }
        });
        Fbutton buy2 = new Fbutton(App.resources.get("buynow"));
        _exchangePanel.addChild(buy2);
        buy2.move(150, -40);
        buy2.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.pay(2);
                DataAnalysis.preToBuyCoins(2);
            }

        });

        Fbutton freeCoins = new Fbutton(App.resources.get("getfreecions"),
                App.resources.get("getfreecionsdown"));

        _exchangePanel.addChild(freeCoins);
        freeCoins.move(110, -100);
        freeCoins.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.openOfferWall();
                FlurryConstant.logClickFreeCoins(FlurryConstant.BUY_FREE_COINS);
                DataAnalysis.clickFreeCoinsAt("freecoins");
            }
        });
        // The free-coins entry is hidden whenever Global.isAmazonVersion is set.
        if (Global.isAmazonVersion)
            freeCoins.setVisible(false);
        else
            freeCoins.setVisible(true);

        Fbutton exchangePanelBack = new Fbutton(App.resources.get("back"),
                App.resources.get("backdown"));
        _exchangePanel.addChild(exchangePanelBack);
        exchangePanelBack.move(-130, -100);

        // A click on the panel slides it out and brings the car list back.
        _exchangePanel.registeClickListener(new FClickListener()
        {
            @Override
            public void onClick(float x, float y)
            {
                animExchange(false);
                animBottomBar(true);
            }

        });
    }

    /**
     * Coin counter at the top of the screen. It starts at "0"; updateCoins refreshes it from show
     * and the tool purchase, and unlockCar sets it directly.
     */
    private void initData()
    {

        Sprite2D coins = shopNode.createSprite(App.resources
                .get("shop_coins"));
        coins.move(120, 380);

        _coinsNum = new TextSprite(App.resources.getArray("num0", "num1",
                "num2", "num3", "num4", "num5", "num6", "num7", "num8", "num9"),
                "0123456789");
        coins.addChild(_coinsNum);
        _coinsNum.setScaleSelf(0.8f);
        _coinsNum.setText("0");
        _coinsNum.move(-30, 0);
        _coinsNum.setRGBA(249f / 255, 179f / 255, 5f / 255, 1);

    }

    /**
     * Free-coins banner with an 11-frame coin animation. Tapping it opens the offer wall and logs
     * SHOP_FREE_COINS, where the panel's button logs BUY_FREE_COINS; it is hidden when
     * Global.isAmazonVersion is set.
     */
    private void initFreeCoins()
    {
        final Sprite2D freeCoinsBg = new Sprite2D(
                App.resources.get("shop_freecoins_bg"));
        shopNode.addChild(freeCoinsBg);
        freeCoinsBg.move(145, 285);

        final Sprite2D coinIcon = new Sprite2D(App.resources.get("freecoin01"));
        coinIcon.registeUpdate(new IUpdateHandler()
        {

            private int _idx = 0;

            private String[] names = new String[]
            { "freecoin01", "freecoin02", "freecoin03", "freecoin04",
                    "freecoin05", "freecoin06", "freecoin07", "freecoin08",
                    "freecoin09", "freecoin10", "freecoin11" };

            private int    _count = 0;

            @Override
            public void onUpdate()
            {
                if (_count > 80)
                {
                    _idx++;
                    // _idx is raised before use, so it wraps to -1 after names[10] and the next
                    // step shows names[0].
                    coinIcon.setTextureRegion(App.resources.get(names[_idx]));
                    if (_idx == 10)
                    {
                        _idx = -1;
                    }
                    // Subtracting 80 instead of resetting keeps the extra time. For example, a
                    // _count of 95 shows the next frame and carries 15 forward, so frames change
                    // on average once per 80 of frame time.
                    _count -= 80;
                }
                _count += Clock.frameDuration();

            }

        });
        coinIcon.setScaleSelf(0.7f);
        freeCoinsBg.addChild(coinIcon);
        coinIcon.move(-50, 8);

        freeCoinsBg.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.openOfferWall();

                FlurryConstant.logClickFreeCoins(FlurryConstant.SHOP_FREE_COINS);
                DataAnalysis.clickFreeCoinsAt("freecoins");

            }
        });

        if (Global.isAmazonVersion)
            freeCoinsBg.setVisible(false);
    }

    /**
     * Five bar sprites under the attribute panel. Children 0 to 4, in the order they are added,
     * are the bars that updateAttribute crops using params.
     */
    private void initAttribute()
    {
        // 5 progress

        _attribute = shopNode
                .createSprite(App.resources.get("shopattribute"));
        _attribute.move(40, -165);

        Sprite2D value1 = new Sprite2D(App.resources.get("shop_attribute1"));
        Sprite2D value2 = new Sprite2D(App.resources.get("shop_attribute1"));
        Sprite2D value3 = new Sprite2D(App.resources.get("shop_attribute1"));
        Sprite2D value4 = new Sprite2D(App.resources.get("shop_attribute1"));
        Sprite2D value5 = new Sprite2D(App.resources.get("shop_attribute2"));

        _attribute.addChild(value1);
        _attribute.addChild(value2);
        _attribute.addChild(value3);
        _attribute.addChild(value4);
        _attribute.addChild(value5);

        value1.move(133, 47);
        value2.move(133, 26);
        value3.move(133, 5);
        value4.move(133, -18);
        value5.move(121, -50);

    }

    /**
     * Crops each bar horizontally to its share of the maximum. Example for index 3, row {4, 4, 4,
     * 3, 2}: bars 0 to 2 show 4/8 = 0.5, bar 3 shows 3/5 = 0.6 and bar 4 shows 2/4 = 0.5.
     */
    private void updateAttribute(int index)
    {
        int[] param = params[index];
        ((Sprite2D) _attribute.childByIndex(0)).setPart(0, 0, param[0] / 8f, 1);
        ((Sprite2D) _attribute.childByIndex(1)).setPart(0, 0, param[1] / 8f, 1);

        ((Sprite2D) _attribute.childByIndex(2)).setPart(0, 0, param[2] / 8f, 1);

        ((Sprite2D) _attribute.childByIndex(3)).setPart(0, 0, param[3] / 5f, 1);

        ((Sprite2D) _attribute.childByIndex(4)).setPart(0, 0, param[4] / 4f, 1);
    }

    /**
     * Builds the eight list cells 130 apart, starting at -130, inside a 380 by 100 ListNode, plus
     * left and right arrows. Every cell starts locked except car 0; show() later replaces these
     * flags with App.global.unlockData.
     */
    private void initList(GameNode2D shopNode)
    {
        _selectIndex = 0;
        _itemList = new CarListItem[CAR_NUM];
        _listNode = new ListNode();
        _listNode.setOrientation(false);
        _listNode.setSize(380, 100);
        for (int i = 0; i < CAR_NUM; i++)
        {
            _itemList[i] = createListItem(i);
            _listNode.addItem(_itemList[i]);
            _itemList[i].setLock(true);
        }

        _itemList[0].move(-130, 0);
        _itemList[1].move(0, 0);
        _itemList[2].move(130, 0);
        _itemList[3].move(260, 0);
        _itemList[4].move(390, 0);
        _itemList[5].move(520, 0);
        _itemList[6].move(650, 0);
        _itemList[7].move(780, 0);
        _itemList[0].setLock(false);

        shopNode.addChild(_listNode);
        _listNode.move(0, -300);

        Fbutton selectLeft = new Fbutton(App.resources.get("selectleft"));
        shopNode.addChild(selectLeft);
        selectLeft.move(-200, -300);

        selectLeft.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                // The arrows stop at the ends: left does nothing at index 0 and right does nothing
                // at CAR_NUM - 1, and no sound plays in those cases.
                if (_selectIndex > 0)
                {
                    selectItem(_selectIndex - 1);
                    App.resources.soundClick.play();
                }
            }

        });

        Fbutton selectRight = new Fbutton(App.resources.get("selectright"));
        shopNode.addChild(selectRight);
        selectRight.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                if (_selectIndex < CAR_NUM - 1)
                {
                    selectItem(_selectIndex + 1);
                    App.resources.soundClick.play();
                }
            }

        });

        selectRight.move(200, -300);

        // There is one selection frame, and selectItem moves it between cells; it starts on cell
        // 0.
        _selectBoarder = new Sprite2D(App.resources.get("selectcarframe"));

        _itemList[_selectIndex].addChild(_selectBoarder);
    }

    /**
     * Makes the list cell for one car index. The thumbnail follows the index, with 7 and any other
     * value falling to the default car_08. The listener captures index, so each cell selects its
     * own car.
     */
    private CarListItem createListItem(final int index)
    {
        Sprite2D car;
        switch (index)
        {
            case 0:
                car = new Sprite2D(App.resources.get("car_01"));
                break;
            case 1:
                car = new Sprite2D(App.resources.get("car_02"));
                break;
            case 2:
                car = new Sprite2D(App.resources.get("car_03"));
                break;
            case 3:
                car = new Sprite2D(App.resources.get("car_04"));
                break;
            case 4:
                car = new Sprite2D(App.resources.get("car_05"));
                break;
            case 5:
                car = new Sprite2D(App.resources.get("car_06"));
                break;
            case 6:
                car = new Sprite2D(App.resources.get("car_07"));
                break;
            default:
                car = new Sprite2D(App.resources.get("car_08"));
                break;
        }

        CarListItem item = new CarListItem(car);

        item.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                selectItem(index);
                App.resources.soundClick.play();
            }
        });
        return item;
    }

    /**
     * Attaches the not-enough-coins dialog and scales it from 0.1 to 1.1 over 320, then to 1.0
     * over 32. The check skips all of this while getAnimation() returns a value.
     */
    private void showNoEnoughCoins()
    {
        if (_noEnoughCoins.getAnimation() == null)
        {
            shopNode.addChild(_noEnoughCoins);
            _noEnoughCoins.moveCenterTo(240, 327);
            Animation.getInstance().executeScaleByDuration(_noEnoughCoins,
                    new int[]
                    { 320, 32 }, new float[]
                    { 0.1f, 1.1f, 1.0f });
        }

    }

    /**
     * Unlocks the car at index if the owner has at least its cost in coins; otherwise it only
     * opens the not-enough-coins dialog. On success it sets App.global.unlockData, checks the
     * matching achievement, unlocks the cell, selects it again, charges the cost and redraws the
     * coin count.
     */
    public void unlockCar(int index)
    {
        if (App.owner.getCoins() < App.global.carParams[index].cost)
        {
            showNoEnoughCoins();
        }
        else
        {
            App.global.unlockData[index] = true;

            // Cars 1 to 7 check achievement title index + 9, so car 1 maps to
            // achievementTitles[10] and car 7 to [16]; car 0 has none.
            switch (index)
            {
                case 1:
                    App.achievementManager.getAchievement(
                            App.global.achievementTitles[10]).check(1);
                    break;
                case 2:
                    App.achievementManager.getAchievement(
                            App.global.achievementTitles[11]).check(1);

                    break;
                case 3:
                    App.achievementManager
                            .getAchievement(App.global.achievementTitles[12]).check(1);

                    break;
                case 4:
                    App.achievementManager.getAchievement(
                            App.global.achievementTitles[13]).check(1);
                    break;
                case 5:
                    App.achievementManager.getAchievement(
                            App.global.achievementTitles[14]).check(1);
                    break;
                case 6:
                    App.achievementManager
                            .getAchievement(App.global.achievementTitles[15]).check(1);
                    break;
                case 7:
                    App.achievementManager.getAchievement(
                            App.global.achievementTitles[16]).check(1);
                    break;
            }

            // The lock must be cleared before selectItem, which reads isLock() to choose the play
            // widgets over the buy and price widgets.
            _itemList[index].setLock(false);
            selectItem(index);
            App.owner.addCoins(-App.global.carParams[index].cost);
            _coinsNum.setText("" + App.owner.getCoins());
            FlurryConstant.logUnlock(index + "");
        }
    }

    /**
     * Stores the choice on App.owner; the play button calls this with _selectIndex.
     */
    public void selectCar(int index)
    {
        App.owner.selectCar(index);
    }

    /** Play Button */
    private void animPlayBtn(boolean isAppear)
    {
        // Slides the play button between x 100 and x -50 at y 727 over 300, hiding it when the
        // slide out ends. Showing sets it visible before the slide in, and a request that matches
        // its current visibility is ignored.
        if (!isAppear && _playBtn.isVisible())
        {
            Animation.getInstance().executeMoveByDuration(_playBtn, new int[]
            { 300 }, new float[]
            { 100, 727, -50, 727 });
            _playBtn.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _playBtn.setVisible(false);
                }
            });
        }
        else if (isAppear && !_playBtn.isVisible())
        {
            _playBtn.setVisible(true);
            Animation.getInstance().executeMoveByDuration(_playBtn, new int[]
            { 300 }, new float[]
            { -50, 727, 100, 727 });

        }
    }

    /** Buy button */
    private void animBuyBtn(boolean isAppear)
    {
        // The buy button slides between x 240 and x 500 at y 402 and follows the same visibility
        // rules as the play button.
        if (!isAppear && _buyBtn.isVisible())
        {
            Animation.getInstance().executeMoveByDuration(_buyBtn, new int[]
            { 300 }, new float[]
            { 240, 402, 500, 402 });
            _buyBtn.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _buyBtn.setVisible(false);
                }
            });
        }
        else if (isAppear && !_buyBtn.isVisible())
        {
            _buyBtn.setVisible(true);
            Animation.getInstance().executeMoveByDuration(_buyBtn, new int[]
            { 300 }, new float[]
            { 500, 402, 240, 402 });

        }

    }

    /** unlock by numbers */
    private void animUnlockBy(boolean isAppear)
    {
        // The price label slides between x 100 and x -50 at y 317, the same path the play button
        // uses at y 727.
        if (!isAppear && _unlockBy.isVisible())
        {
            Animation.getInstance().executeMoveByDuration(_unlockBy, new int[]
            { 300 }, new float[]
            { 100, 317, -50, 317 });
            _unlockBy.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _unlockBy.setVisible(false);
                }
            });
        }
        else if (isAppear && !_unlockBy.isVisible())
        {
            _unlockBy.setVisible(true);
            Animation.getInstance().executeMoveByDuration(_unlockBy, new int[]
            { 300 }, new float[]
            { -50, 317, 100, 317 });

        }
    }

    private void animBottomBar(boolean isAppear)
    {
        // Slides the car list between y 124 and y -100 over 300, keeping its current x. It works
        // opposite to animExchange, which moves the panel between y 224 and y -100.
        if (!isAppear && _listNode.isVisible())
        {
            Animation.getInstance().executeMoveByDuration(_listNode, new int[]
            { 300 }, new float[]
            { _listNode.centerX(), 124, _listNode.centerX(), -100 });
            _listNode.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _listNode.setVisible(false);
                }
            });
        }
        else if (isAppear && !_listNode.isVisible())
        {
            _listNode.setVisible(true);
            Animation.getInstance().executeMoveByDuration(_listNode, new int[]
            { 300 }, new float[]
            { _listNode.centerX(), -100, _listNode.centerX(), 124 });

        }
    }

    private void animExchange(boolean isAppear)
    {
        // The exchange panel slides between y 224 and y -100 at x 240. Only the appear path calls
        // logIAPClick, so the click is logged once each time the panel opens from hidden.
        if (!isAppear && _exchangePanel.isVisible())
        {
            Animation.getInstance().executeMoveByDuration(_exchangePanel, new int[]
            { 300 }, new float[]
            { 240, 224, 240, -100 });
            _exchangePanel.whenAnimationEnd(new AnimationEndListener()
            {

                @Override
                public void onAnimationEnd()
                {
                    _exchangePanel.setVisible(false);
                }
            });
        }
        else if (isAppear && !_exchangePanel.isVisible())
        {
            _exchangePanel.setVisible(true);
            FlurryConstant.logIAPClick();
            Animation.getInstance().executeMoveByDuration(_exchangePanel, new int[]
            { 300 }, new float[]
            { 240, -100, 240, 224 });
        }
    }

    /**
     * Shows the progress of the task group keyed by this car. Example: a percent of 40 crops the
     * orange ring with setPart(0, 0, 1, 0.4) and writes "40".
     */
    private void updateTask(int index)
    {
        final String key = App.global.carKeys[index];
        final Sprite2D cirOrange = (Sprite2D) _taskText.childByIndex(1);
        final TextSprite percentText = (TextSprite) _taskText.childByIndex(2);
        int percent = App.taskManager.getTaskGroup(key).getPercent();
        cirOrange.setPart(0, 0, 1, percent / 100f);
        percentText.setText(percent + "");
    }

    private void selectItem(final int index)
    {
        final boolean isItemLock = _itemList[index].isLock();
        // _selectIndex changes only for index 7 or below, but the array reads below use index
        // directly, so callers must pass 0 to 7.
        if (index == 7 || index < 7)
            _selectIndex = index;

        _selectBoarder.removeSelf();
        _itemList[index].addChild(_selectBoarder);

        // setWheel must follow the model swap, since it resets the car's rotation and scale and
        // fits the wheels and shadow for the new car.
        _showCar.setModel(App.resources.car[index]);
        setWheel(index);

        changeCarName(index);

        // For a locked car, tools and play slide out, buy and price slide in with the price from
        // carParams, and the task ring is hidden. For an unlocked car it does the reverse and also
        // refreshes the task ring.
        if (isItemLock)
        {
            animTools(false);
            animPlayBtn(false);
            animBuyBtn(true);
            animUnlockBy(true);
            final TextSprite cost = (TextSprite) _unlockBy.childByIndex(0);
            cost.setText(App.global.carParams[index].cost + "");
            _taskText.setVisible(false);
        }
        else
        {

            animPlayBtn(true);
            animTools(true);
            animBuyBtn(false);
            animUnlockBy(false);
            _taskText.setVisible(true);
            updateTask(index);
        }

        updateAttribute(index);

        // The end cars are not scrolled to the centre, so the list keeps its last offset when cell
        // 0 or cell 7 is chosen.
        if (index == 0 || index == CAR_NUM - 1)
        {
            return;
        }
        // dx is how far the chosen cell's centre sits from x 240, and every cell moves by -dx over
        // 10 so the chosen cell lands at 240. Example: a centre of 370 gives dx 130, so a cell at
        // 500 moves to 370.
        float dx = _itemList[index].centerX() - 240;

        for (int i = 0; i < _itemList.length; i++)
        {

            Animation.getInstance().executeMove(_itemList[i], new int[]
            { 10 }, new float[]
            { _itemList[i].centerX(), _itemList[i].centerY(),
                    _itemList[i].centerX() - dx, _itemList[i].centerY() });

        }
    }

    /**
     * Opens the shop. It places shopNode at (240, 427) and the list at (240, 127), shows both
     * scenes, records from for the back handlers, copies the unlock states, then selects the
     * owner's current car, which sets every dependent widget.
     */
    public void show(String from)
    {
        shopNode.moveTo(240, 427);

        shopScene2D.setVisiable(true);
        shopScene3D.setVisiable(true);

        _listNode.moveTo(240, 127);
        _listNode.setMask(true);
        updateCoins();
        _from = from;

        // The loop runs over unlockData, so unlockData must hold no more than CAR_NUM entries.
        for (int i = 0; i < App.global.unlockData.length; i++)
        {
            _itemList[i].setLock(!App.global.unlockData[i]);
        }

        // This must come after the lock loop, because selectItem reads each cell's lock flag.
        selectItem(App.owner.getCarIndex());

        App.showBannerAd();
        App.resources.musicMenuBg.play();
        updateToolsNums();
    }

    public void updateCoins()
    {
        _coinsNum.setText(String.valueOf(App.owner.getCoins()));
    }

    /**
     * Hides both scenes and the ads; _from and the selection stay as they are until the next
     * show().
     */
    public void hide()
    {
        shopScene2D.setVisiable(false);
        shopScene3D.setVisiable(false);
        App.hideAds();
    }

}
