/*
 * Runs one racing session by pairing a 3D play scene (GameIn) with a 2D heads-up overlay (GameUI),
 * and drives both through show, hide, pause, resume and reset. On each frame, GameIn's update
 * handler advances the road, traffic and pickup managers and scrolls the camera whenever it is not
 * following the car. It also turns camera travel into distance, score and timing totals on
 * App.global, then checks tasks and achievements; a separate node steps the physics world. Physics
 * contacts send coins to the overlay's +20 popup and obstacle hits to car damage. The overlay
 * reads car and global state every frame and maps touches to accelerate or brake. Its countdown
 * sprite calls back into GameIn.start, which clears the _inReady flag that gates all per-frame
 * game logic and physics.
 */
package com.solbelor.racingcarcross.app.ui;

import android.opengl.GLES10;

import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.bullet.dynamics.RigidBody;
import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.animition.AnimationEndListener;
import com.solbelor.glengine3d.engine.camera.Camera;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FTouchListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.touch.AbsTouchEvent;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.achievement.Task;
import com.solbelor.racingcarcross.app.element.AttrManager;
import com.solbelor.racingcarcross.app.element.Car;
import com.solbelor.racingcarcross.app.element.Coin;
import com.solbelor.racingcarcross.app.element.RoadCar;
import com.solbelor.racingcarcross.app.element.RoadCarManager;
import com.solbelor.racingcarcross.app.element.roadscene.RoadManager;
import com.solbelor.racingcarcross.app.ui.element.PlusCoin;
import com.solbelor.racingcarcross.app.ui.element.PoliceLightBtn;
import com.solbelor.racingcarcross.phys.Ground;
import com.solbelor.racingcarcross.phys.Wall;

import java.util.ArrayList;

/**
 * Owns exactly one GameIn and one GameUI and sequences them: tutorial, then task panel, then
 * countdown, then play.
 */
public class GameScene {

    public final GameIn gameIn;

    public final GameUI gameUI;

    public GameScene() {
        gameIn = new GameIn();
        gameUI = new GameUI();
        // The overlay's countdown sprite runs this once its count reaches zero; that is the only
        // path here from the ready state into play.
        gameUI.registeGameStartListener(new Runnable() {

            @Override
            public void run() {
                gameIn.start();
            }
        });
    }

    /**
     * GameIn.show also picks fog settings from App.global.mode, so the mode must be set before
     * this call.
     */
    public void show() {
        gameUI.show();
        gameIn.show();

    }

    /**
     * Only visibility is changed here; freezing the scene roots is done separately by pause().
     */
    public void hide() {
        gameUI.gameScene2D.setVisiable(false);
        gameIn.gameScene3D.setVisiable(false);
    }

    public void pause() {
        gameUI.gameScene2D.root.pause();
        gameIn.gameScene3D.getRoot().pause();
    }

    /**
     * The siren music is resumed only when the car's police light is still on.
     */
    public void resume() {
        gameUI.gameScene2D.root.resume();
        gameIn.gameScene3D.getRoot().resume();
        if (gameIn.getCar().isPloiceLightOn())
            App.resources.musicJingche.resume();
    }

    /**
     * If the current task is already marked finished, the task panel is skipped and the countdown
     * starts at once; otherwise play is frozen first and the panel's close callback starts the
     * countdown.
     */
    public void showTask() {
        if (App.taskManager.isCurrentTaskGroundFinished()) {
            doCount();
        } else {
            gameIn.ready();
            gameUI.showTask(new Runnable() {

                @Override
                public void run() {
                    doCount();
                }
            });
        }
    }

    /**
     * The end listener can be registered after the first tutorial step because it is only run at
     * step 3, on a later touch. When it runs, it frees the help textures and continues into
     * showTask.
     */
    public void showTutorial() {
        gameIn.ready();
        gameUI.showTutorial();
        gameUI.registeTutorialEndListener(new Runnable() {

            @Override
            public void run() {
                App.resources.releaseHelpTex();
                showTask();
            }
        });
    }

    /**
     * ready() is called again even when a caller already did so; it just sets the flag and tells
     * the car, so repeating it has no further effect here.
     */
    public void doCount() {
        gameIn.ready();
        gameUI.showCount();
    }

    public void reset() {
        gameIn.reset();
        gameUI.reset();
    }

    /**
     * Owns the 3D scene, camera behaviour, physics stepping and collision handling, and
     * accumulates per-run statistics into App.global while not in the ready state.
     */
    public static class GameIn {
        public static final String TAG_GAME_SCENE_3D = "gameScene3D";

        public final Scene3D gameScene3D;

        public final RoadManager roadManager;

        public final RoadCarManager roadCarManager;

        Car _car;

        /**
         * While true, both the main frame handler and the physics-stepping node do nothing.
         * ready() and reset() set it, and only start() clears it.
         */
        protected boolean _inReady = false;

        final AttrManager _attrManager;

        /**
         * Camera y at the last counted frame; its difference from the current y is the distance
         * travelled. It must be re-sampled whenever the camera is repositioned (referCar, reset),
         * or the jump would be counted as driven distance.
         */
        float _lastCameraY;

        /**
         * Auto-scroll speed used only while the camera is not following the car. It grows by 100
         * per second up to 60 and is zeroed when the car is hurt.
         */
        float _cameraV;

        public GameIn() {
            gameScene3D = SceneManager.getInstance()
                    .createScene3D(TAG_GAME_SCENE_3D);
            gameScene3D.setVisiable(false);
            // Same camera position and up angle as mode 1 in initCameraParams.
            gameScene3D.setPerspective(76.372f, 0.5f, 500.0f);
            gameScene3D.getCamera().setPosition(0, -33.416f, 50.428f);
            gameScene3D.getCamera().setUpAngle(-58);
            roadManager = new RoadManager(gameScene3D);
            roadCarManager = new RoadCarManager();
            _attrManager = new AttrManager();
            // The ground and the walls at x = -20 and x = 20 are kept only by the physics world,
            // not by fields here; ground contacts are skipped in the collision callback below.
            Ground ground = new Ground();
            ground.addToPhyWorld(App.phyWorld.dynamicsWorld);
            Wall leftWall = new Wall(-20f);
            leftWall.addToPhyWorld(App.phyWorld.dynamicsWorld);
            Wall rightWall = new Wall(20f);
            rightWall.addToPhyWorld(App.phyWorld.dynamicsWorld);

            gameScene3D.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    // Everything below, including statistics and achievement checks, is frozen
                    // while in the ready state.
                    if (!_inReady) {
                        roadManager.update();
                        roadCarManager.update();
                        _attrManager.update();
                        // The camera stops following the car when it is hurt, and from then on it
                        // scrolls by itself. For example, at about 16 ms per frame _cameraV rises
                        // by about 1.6 per frame and reaches the cap of 60 after 0.6 s.
                        if (!gameScene3D.getCamera().isOnFollow()
                                && !App.global.isGameOver) {
                            Camera ca = gameScene3D.getCamera();
                            _cameraV += 100 * Clock.frameDurationSecond();
                            if (_cameraV > 60) {
                                _cameraV = 60f;
                            }
                            // In mode 1 the camera never drifts sideways; otherwise it is pushed
                            // back toward x = 0, at full rate outside [-1, 1] and in proportion to
                            // the offset inside it. The result is then scaled by frame duration /
                            // 10.
                            float vx;
                            if (App.global.mode == 1) {
                                vx = 0;
                            } else if (ca.getPosition().x < -1) {
                                vx = 1f;
                            } else if (ca.getPosition().x > 1) {
                                vx = -1f;
                            } else {
                                vx = -ca.getPosition().x;
                            }
                            ca.move(vx * Clock.frameDuration() / 10,
                                    _cameraV * Clock.frameDurationSecond(), 0);
                            // A car that has dropped more than 50 units behind the camera in y is
                            // recovered, and only once, since a recovering car is excluded.
                            if (getCar().translateY()
                                    - gameScene3D.getCamera().getPosition().y < -50
                                    && !getCar().isOnRecover()) {
                                getCar().recover();
                            }
                        }

                        // Statistics stop accumulating at game over, and so does the update of
                        // _lastCameraY.
                        if (!App.global.isGameOver) {

                            // Example: with the camera 2 units further along than last frame and
                            // scoreRate 3, distance gains 2, while score and wholeDistance each
                            // gain 6.
                            float dy = gameScene3D.getCamera().getPosition().y
                                    - _lastCameraY;
                            App.global.distance += dy;
                            App.global.score += App.global.scoreRate * dy;
                            App.global.wholeDistance += App.global.scoreRate
                                    * dy;

                            // time is kept in milliseconds and wholeTime in minutes, because the
                            // same frame duration is divided by 60000 for it.
                            App.global.time += Clock.frameDuration();
                            App.global.wholeTime += Clock.frameDuration() / 60000.0f;
                            // Distance and time under acceleration are counted only on frames
                            // where the car reports accelerating.
                            if (_car.isAcclerate()) {
                                App.global.accDis += dy;
                                App.global.accTime += Clock.frameDuration();
                            }
                            _lastCameraY = gameScene3D.getCamera().getPosition().y;
                        }

                        // This still runs after game over, as long as the scene is not in ready.
                        checkAchievement();
                    }

                }

            });
            // Physics is stepped from its own node's update, gated by the same _inReady flag, so
            // the world does not advance during countdown, tutorial or task panels.
            gameScene3D.createNode().registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    if (!_inReady)
                        App.phyWorld.step();
                }

            });

            // Each rigid body carries its game object as the user pointer, and the callback
            // dispatches on that object's type. Pairs where either pointer is null or is Ground
            // are ignored.
            App.phyWorld.dynamicsWorld
                    .setCollisionCallBack(new DynamicWorld.CollisionCallBack() {

                        @Override
                        public void collisionDetected(RigidBody body1,
                                RigidBody body2) {
                            Object ptr1 = body1.getUserPointer();
                            Object ptr2 = body2.getUserPointer();
                            if (ptr1 == null || ptr2 == null || ptr1 instanceof Ground
                                    || ptr2 instanceof Ground) {
                                return;
                            }
                            // A coin counts only when it touches the car and is still visible;
                            // coin contacts with anything else are ignored. The overlay's
                            // showPlusCoins adds the 20 coins to the totals.
                            if (ptr1 instanceof Coin) {
                                Coin c = (Coin) ptr1;
                                if (ptr2 instanceof Car) {
                                    if (c.isVisible()) {
                                        _attrManager.destroyCoin(c);
                                        App.director.gameScene.gameUI
                                                .showPlusCoins();
                                    }
                                }
                            } else if (ptr2 instanceof Coin) {
                                Coin c = (Coin) ptr2;
                                if (ptr1 instanceof Car) {
                                    if (c.isVisible()) {
                                        _attrManager.destroyCoin(c);
                                        App.director.gameScene.gameUI
                                                .showPlusCoins();
                                    }
                                }
                            } else {
                                if (ptr1 instanceof Car) {
                                    Car c = (Car) ptr1;
                                    // A car already hurt or recovering takes no further damage.
                                    // Otherwise the life icons are refreshed, camera following
                                    // stops and _cameraV is zeroed, so the auto-scroll in onUpdate
                                    // restarts from rest.
                                    if (!c.isInHurt() && !c.isOnRecover()) {
                                        c.hurt();
                                        App.director.gameScene.gameUI
                                                .updateLifeUI();
                                        gameScene3D.getCamera().quitFollow();
                                        _cameraV = 0;
                                    }

                                } else if (ptr1 instanceof RoadCar) {
                                    ((RoadCar) ptr1).startPhys();
                                }

                                if (ptr2 instanceof Car) {
                                    Car c = (Car) ptr2;
                                    if (!c.isInHurt() && !c.isOnRecover()) {
                                        c.hurt();
                                        App.director.gameScene.gameUI
                                                .updateLifeUI();
                                        gameScene3D.getCamera().quitFollow();
                                        _cameraV = 0;
                                    }
                                } else if (ptr2 instanceof RoadCar) {
                                    ((RoadCar) ptr2).startPhys();
                                }

                            }

                        }

                    });

        }

        /**
         * Compares the current task's description id, ignoring case, with taskTitles entries 0 to
         * 6 and feeds the matching counter to Task.check. Once isFinishedTask is true the whole
         * task block is skipped for the rest of the run.
         */
        final void checkAchievement() {
            if (!App.global.isFinishedTask) {
                final String[] taskTitles = App.global.taskTitles;
                final Task t = App.taskManager.getTask();
                final String desId = t.getDesId();
                // scoreDistance
                if (desId.equalsIgnoreCase(taskTitles[0])) {
                    App.global.isFinishedTask = t
                            .check((int) App.global.distance);
                }
                // accDistance
                else if (desId.equalsIgnoreCase(taskTitles[1])) {
                    App.global.isFinishedTask = t
                            .check((int) App.global.accDis);
                }
                // timeScoreDistance
                else if (desId.equalsIgnoreCase(taskTitles[2])) {
                    // The timed task is checked only while less than 60000 ms of play have passed.
                    if (App.global.time < 60000)
                        App.global.isFinishedTask = t
                                .check((int) App.global.distance);
                }
                // acctime
                else if (desId.equalsIgnoreCase(taskTitles[3])) {
                    App.global.isFinishedTask = t
                            .check((int) App.global.accTime);
                }
                // coins
                else if (desId.equalsIgnoreCase(taskTitles[4])) {
                    App.global.isFinishedTask = t.check(App.global.coins);
                }
                // passCount
                else if (desId.equalsIgnoreCase(taskTitles[5])) {
                    App.global.isFinishedTask = t
                            .check(App.global.passCarCount);
                }
                // lifeDistance
                else if (desId.equalsIgnoreCase(taskTitles[6])&&!App.global.everHurt) {
                    App.global.isFinishedTask = t.
                            check((int) App.global.distance);
                }
            }
            // showTaskFinished guards itself with a flag, so calling it every frame starts its
            // fade-in only once per run.
            if (App.global.isFinishedTask) {
                App.director.gameScene.gameUI.showTaskFinished();
            }

            // Titles 0 to 5 are checked against wholeDistance, 6 and 7 against wholeTime in
            // minutes, 8 against passed cars and 9 against collected coins, so achievementTitles
            // needs at least ten entries. showNewRecord is also guarded by its own flag.
            final String[] titles = App.global.achievementTitles;
            int i;
            for (i = 0; i < 6; i++) {
                App.achievementManager
                        .check(titles[i], (int) App.global.wholeDistance);
            }
            for (i = 6; i < 8; i++) {
                App.achievementManager.check(titles[i],
                        (int) App.global.wholeTime);
            }
            App.achievementManager.check(titles[8], App.global.wholePassCarCount);

            App.achievementManager.check(titles[9],
                    App.global.wholeCoinsCollect);
            App.director.gameScene.gameUI.showNewRecord();
        }

        /**
         * Mode 2 turns on linear fog from 30 to 150 with a black colour, and mode 1 turns fog off.
         * Any other mode leaves the fog state as it was.
         */
        public void show() {
            gameScene3D.setVisiable(true);
            switch (App.global.mode) {
                case 1:
                    gameScene3D.disableFog();
                    break;
                case 2:
                    gameScene3D.enableFog(GLES10.GL_LINEAR, 0.35f,
                            GLES10.GL_DONT_CARE, 30.0f, 150.0f, new float[]{0f,
                            0f, 0f, 0f});
                    break;
                default:
                    break;
            }
        }

        /**
         * _car is null until this runs, and ready(), start(), the overlay's update handlers and
         * the touch handler all dereference it. The previous car is removed before the new one is
         * placed at y = -15, and _lastCameraY is sampled after the camera is set so the reposition
         * is not counted as distance.
         */
        public void referCar(Car car) {
            if (_car != null) {
                _car.removeSelf();
            }
            _car = car;
            _car.addToWorld(gameScene3D);
            _car.moveTo(0, -15, 0);
            initCameraParams();
            _lastCameraY = gameScene3D.getCamera().getPosition().y;

        }

        /**
         * Resets the managers and the car, then repositions the camera and re-samples
         * _lastCameraY. It always ends in the ready state, and it does not touch the App.global
         * counters.
         */
        public void reset() {
            roadCarManager.reset();
            roadManager.reset();
            _attrManager.reset();

            if (_car != null) {
                _car.reset();

                initCameraParams();
                _lastCameraY = gameScene3D.getCamera().getPosition().y;
            }
            _inReady = true;
        }

        /**
         * Mode 1 uses followY and mode 2 uses follow, each with its own camera position and up
         * angle; any other mode leaves the camera as it is.
         */
        private void initCameraParams() {
            switch (App.global.mode) {
                case 1:
                    gameScene3D.getCamera().setPosition(0, -33.416f, 50.428f);
                    gameScene3D.getCamera().setUpAngle(-58);
                    gameScene3D.getCamera().followY(_car);
                    break;
                case 2:
                    gameScene3D.getCamera().setPosition(0, -32, 14.428f);
                    gameScene3D.getCamera().setUpAngle(-28);
                    gameScene3D.getCamera().follow(_car);
                    break;
                default:
                    break;
            }
        }

        public void ready() {
            _inReady = true;
            _car.ready();
        }

        public void start() {
            _inReady = false;
            _car.start();
        }

        public Car getCar() {
            return _car;
        }
    }

    /**
     * Builds the 2D overlay (speed dial and pointer, score multiplier bar, score, distance, time,
     * lives, brake and police buttons, warnings, popups, countdown and tutorial) and routes screen
     * touches into car controls.
     */
    public static class GameUI {
        public static final String TAG_GAME_SCENE_2D = "gameScene2D";

        public final Scene2D gameScene2D;

        public final GameNode2D gameUI;

        private Sprite2D life[];

        private TextSprite _speedRate;

        /**
         * Fill of the multiplier bar for the current scoreRate, kept in [0, 1]; crossing either
         * end changes scoreRate in addSpeedProcess.
         */
        private float _processPercent;

        TextSprite _speed;

        TextSprite _distance;

        ArrayList<PlusCoin> _plusCoin;

        Sprite2D _startCountSprite;

        Runnable _gameStartRunnable;

        /**
         * Countdown digit from 3 down to 0. The sprite's update handler treats 0 as finished,
         * hides the sprite and runs _gameStartRunnable.
         */
        short _startCount;

        Sprite2D _brakeBtn;

        private Sprite2D _warningLeft;

        private Sprite2D _warningRight;

        private Sprite2D _warningUp;

        private Sprite2D _warningBottom;

        Sprite2D _taskFinished;

        private boolean _hasTaskFinishedBeShowed = false;

        private boolean _newRecordShowed = false;

        PoliceLightBtn _policeBtn;

        private Sprite2D _tutorialSpeed;

        private Sprite2D _tutorialBrake;

        private Sprite2D _tutorialLife;

        /**
         * Tutorial stage 1, 2 or 3, advanced by each touch-down while App.global.isFirstUser is
         * true.
         */
        private short _tutorialStep;

        private Sprite2D _tutorialBoost;

        private Sprite2D _tutorial1;

        private Runnable _tutorialEndListener;

        Sprite2D _achiBg;

        Sprite2D _recoderBreak;

        TextSprite _time;

        TextSprite _score;

        final Sprite2D _pointer;

        private Sprite2D _lifeTimePanel;

        private Sprite2D _scoreDistancePanel;

        private Sprite2D _speedProcessBg;

        private Sprite2D _speedProcess;

        public GameUI() {
            gameScene2D = SceneManager.getInstance().createScene2D(
                    TAG_GAME_SCENE_2D);
            gameScene2D.setVisiable(false);
            gameUI = gameScene2D.createNode();
            Sprite2D gameClock = new Sprite2D(
                    App.resources.get("game_clock"));
            gameUI.addChild(gameClock);
            gameClock.moveBLTo(0, 0);

            _speedProcessBg = new Sprite2D(
                    App.resources.get("speed_progress"));
            _speedProcess = new Sprite2D(
                    App.resources.get("speed_progress"));
            gameClock.addChild(_speedProcessBg);
            gameClock.addChild(_speedProcess);
            _speedProcessBg.setVisible(false);
            _speedProcessBg.move(0, 10);
            // This is the colour for scoreRate 1, the same one releaseSpeedProcess and the case-1
            // branch of addSpeedProcess apply.
            _speedProcess.setRGBA(0.92941177f, 0.85490197f, 0.003921569f, 1.0f);
            _speedProcess.move(0, 10);
            // Starts with an empty horizontal slice; updateSpeedProcess widens it from the centre
            // as _processPercent grows.
            _speedProcess.setPart(0, 0, 0, 1);

            // The glyph string maps each character to the texture at the same position, so only
            // the digits 1 to 5 and 'x' can be shown, which matches the 1 to 5 range of scoreRate.
            _speedRate = new TextSprite(App.resources.getArray("num1", "num2",
                    "num3", "num4", "num5", "x"), "12345x");
            _speedRate.setText("x1");
            _speedRate.setRGBA(1.0f, 0.80784315f, 0.03529412f, 1.0f);

            _speedRate.setVisible(true);
            _speedRate.setAlign(2);
            gameUI.addChild(_speedRate);
            _speedRate.moveTo(452, 835);
            _processPercent = 0;

            _speed = new TextSprite(App.resources.getArray(
                    "num0", "num1",
                    "num2", "num3",
                    "num4", "num5",
                    "num6", "num7",
                    "num8", "num9"), "0123456789");
            gameClock.addChild(_speed);
            _speed.setText("0");
            _speed.setAlign(2);
            // Shows the car's y velocity truncated to an int on every frame; this needs a car to
            // have been set through referCar.
            _speed.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    _speed.setText(String.valueOf((int) App.director.gameScene.gameIn
                            .getCar().getVy()));
                }

            });

            _lifeTimePanel = new Sprite2D(
                    App.resources.get("game_life_time"));
            gameUI.addChild(_lifeTimePanel);
            _lifeTimePanel.moveTLTo(0, 852);

            _scoreDistancePanel = new Sprite2D(
                    App.resources.get("game_score_distance"));
            gameUI.addChild(_scoreDistancePanel);
            _scoreDistancePanel.moveTRTo(480, 854);

            _pointer = new Sprite2D(
                    App.resources.get("game_clock_pointer"));
            gameUI.addChild(_pointer);
            _pointer.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    // Position and rotation are reset every frame before rotating by 120 - vy
                    // about (240, bottom), so the angle does not build up over frames. For
                    // example, vy = 0 gives 120 and vy = 60 gives 60.
                    _pointer.moveTo(240 - _pointer.width() / 2, 62.5f);
                    _pointer.setRotateSelf(0);
                    Car car = App.director.gameScene.gameIn.getCar();
                    float vy = car.getVy();
                    _pointer.rotate(120-vy, 240, _pointer.bottom());

                }
            });

            // ======----- keyback listener
            gameUI.registeKeybackListener(new FkeybackListener() {

                @Override
                public boolean onKeyBack() {
                    // Returning true marks the back key as handled after opening the pause screen.
                    App.director.showPause();
                    return true;
                }

            });

            // ------screen touch listener
            gameUI.registeScreenTouch(new FTouchListener() {

                @Override
                public boolean onTouchEvent(AbsTouchEvent event) {
                    boolean isIntercept = false;
                    // For a first-time user, every touch-down advances the tutorial, and this
                    // happens before the input gate below.
                    if (App.global.isFirstUser && event.getAction() == 0) {
                        showTutorial();
                    }

                    Car c = App.director.gameScene.gameIn.getCar();
                    // Touches are swallowed, by returning true, during game over, recovery, hurt
                    // or the ready state, so no control change happens then.
                    if (App.global.isGameOver || c.isOnRecover() || c.isInHurt() || App.director.gameScene.gameIn._inReady) {
                        return true;
                    }

                    float x = event.getX();
                    float y = event.getY();
                    switch (event.getAction()) {
                        // down
                        case 0:
                            // A press on the brake button brakes, unless the brake is broken, and
                            // makes the button fully opaque; a press anywhere else accelerates.
                            if (_brakeBtn.contains(x, y) && !c.isBrakeBroken()) {
                                c.brake();
                                _brakeBtn.setRGBA(1, 1, 1, 1);
                            } else {
                                c.acclerate();
                            }
                            break;
                        // up
                        case 1:
                            // Lifting the finger ends whichever of brake or acceleration is
                            // active, and the button drops back to half alpha.
                            if (c.isBrake()) {
                                c.cancelBrake();
                                _brakeBtn.setRGBA(1, 1, 1, 0.5f);
                            }
                            if (c.isAcclerate()) {
                                c.renormal();
                            }
                            break;

                        // move
                        case 2:

                            // Sliding onto the brake button switches from accelerating to braking
                            // and also resets the score multiplier through releaseSpeedProcess,
                            // which a plain press on the button does not do. Sliding anywhere off
                            // the button while not accelerating cancels braking and accelerates.
                            if (_brakeBtn.contains(x, y) && !c.isBrake() && !c.isBrakeBroken()) {
                                c.renormal();
                                c.brake();
                                releaseSpeedProcess();
                                _brakeBtn.setRGBA(1, 1, 1, 1);
                            } else if (!_brakeBtn.contains(x, y) && !c.isAcclerate()) {
                                c.cancelBrake();
                                c.acclerate();
                                _brakeBtn.setRGBA(1, 1, 1, 0.5f);
                            }

                            break;

                        default:
                            break;
                    }

                    // Handled touches return false, since isIntercept is never set to true.
                    return isIntercept;
                }

            });

            // The order matters: initTextSprite and initLife attach to _lifeTimePanel and
            // _scoreDistancePanel, which are created above, and _speedRate is raised only after
            // all other children have been added.
            initTextSprite();
            initStartCountSprite();
            initBrakeBtn();

            initToolPoliceBtn();

            initLife();

            initPlusObj();

            initWarning();
            initAchievementUI();

            initTutorial();

            _speedRate.moveTop();
        }

        /**
         * The brake bar's fill tracks car.getBrakePercent() every frame. When the brake breaks,
         * the button fades out; the visible and no-animation checks make that fade start only
         * once.
         */
        private void initBrakeBtn() {
            _brakeBtn = new Sprite2D(App.resources.get("brake"));
            gameUI.addChild(_brakeBtn);
            _brakeBtn.move(400, 350);
            _brakeBtn.moveTop();

            final Sprite2D brakeBarEmpty = new Sprite2D(
                    App.resources.get("brake_empty"));
            _brakeBtn.addChild(brakeBarEmpty);
            brakeBarEmpty.move(0, 80);

            final Sprite2D brakeFull = new Sprite2D(
                    App.resources.get("brake_full"));
            brakeBarEmpty.addChild(brakeFull);

            brakeFull.setPart(0.5f, 0, 0.5f, 1);

            _brakeBtn.setRGBA(1, 1, 1, 0.5f);

            _brakeBtn.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    Car car = App.director.gameScene.gameIn.getCar();
                    brakeFull.setPart(0, 0, car.getBrakePercent(), 1);
                    if (car.isBrakeBroken() && _brakeBtn.isVisible() && _brakeBtn.getAnimation() == null) {
                        hideBrakeBtn();
                    }
                }
            });
        }

        /**
         * Fades alpha from 1 to 0, hides the button when the animation ends, and cancels any
         * braking that is still held.
         */
        final void hideBrakeBtn() {
            Animation.getInstance().executeColor(_brakeBtn, new int[]{20},
                    new float[][]{{1, 1, 1, 1}, {1, 1, 1, 0}});

            _brakeBtn.whenAnimationEnd(new AnimationEndListener() {

                @Override
                public void onAnimationEnd() {
                    _brakeBtn.setVisible(false);
                }
            });
            App.director.gameScene.gameIn.getCar().cancelBrake();
        }

        /**
         * A press uses one police light from the owner's stock, and only when the game is not
         * over, the button is not cooling down and the stock is above zero. The count shown on the
         * button is then refreshed.
         */
        private void initToolPoliceBtn() {
            _policeBtn = new PoliceLightBtn();
            gameUI.addChild(_policeBtn);
            _policeBtn.registeClickListener(new FClickListener() {

                @Override
                public void onClick(float x, float y) {
                    if (!App.global.isGameOver && !_policeBtn.isCold()) {
                        if (App.owner.getPoliceLightNum() > 0) {
                            _policeBtn.cold();
                            App.director.gameScene.gameIn.getCar()
                                    .showPoliceLight();
                            App.owner.addPoliceLightNum(-1);
                            _policeBtn.setNum(App.owner.getPoliceLightNum());
                        }
                    }

                }
            });
            _policeBtn.move(-80, 350);
        }



        /**
         * Only one start listener is kept; registering again replaces it.
         */
        public void registeGameStartListener(Runnable run) {
            _gameStartRunnable = run;
        }

        /**
         * Needs a car, because updateLifeUI reads its lives. It puts the multiplier back to x1,
         * hides the warnings, restores the half-transparent brake button and re-arms the one-time
         * task-finished and new-record popups.
         */
        public void reset() {
            releaseSpeedProcess();
            updateSpeedProcess();
            updateLifeUI();
            hideWarning();
            _brakeBtn.setRGBA(1, 1, 1, 0.5f);
            _brakeBtn.setVisible(true);
            _hasTaskFinishedBeShowed = false;
            _newRecordShowed = false;
            _policeBtn.reset();
        }

        /**
         * Pool of reusable +20 popups. Each popup puts itself back into the pool and detaches when
         * its animation ends, and the first one starts pooled.
         */
        private void initPlusObj() {
            _plusCoin = new ArrayList<PlusCoin>();
            final PlusCoin c = new PlusCoin();
            c.whenAnimationEnd(new AnimationEndListener() {

                @Override
                public void onAnimationEnd() {
                    _plusCoin.add(c);
                    c.removeSelf();
                }
            });
            _plusCoin.add(c);
        }

        /**
         * Reuses a pooled popup when one is free and creates a new one otherwise. For example, two
         * coins taken within one popup's animation leave the pool empty for the second, so a new
         * popup is made and later joins the pool. Each call adds 20 to both coins and
         * wholeCoinsCollect and plays the coin sound.
         */
        public void showPlusCoins() {
            if (_plusCoin.size() == 0) {
                final PlusCoin c = new PlusCoin();
                gameUI.addChild(c);
                c.showAt(240, 427, "+20");
                App.global.coins += 20;
                c.whenAnimationEnd(new AnimationEndListener() {

                    @Override
                    public void onAnimationEnd() {
                        _plusCoin.add(c);
                        c.removeSelf();
                    }
                });

            } else {
                final PlusCoin c = _plusCoin.remove(0);
                gameUI.addChild(c);
                c.showAt(240, 427, "+20");
                App.global.coins += 20;
                c.whenAnimationEnd(new AnimationEndListener() {

                    @Override
                    public void onAnimationEnd() {
                        _plusCoin.add(c);
                        c.removeSelf();
                    }
                });
            }
            App.global.wholeCoinsCollect += 20;
            App.resources.soundEatCoins.play();
        }

        /**
         * Uses one texture four times: the right copy is mirrored, and the top and bottom copies
         * are rotated by -90 and 90 and cropped to the 0.2 to 0.8 band. All four start hidden.
         */
        public void initWarning() {
            _warningUp = new Sprite2D(
                    App.resources.get("bloodside"));
            _warningBottom = new Sprite2D(
                    App.resources.get("bloodside"));
            _warningLeft = new Sprite2D(
                    App.resources.get("bloodside"));
            _warningRight = new Sprite2D(
                    App.resources.get("bloodside"));

            gameUI.addChild(_warningLeft);
            gameUI.addChild(_warningRight);
            gameUI.addChild(_warningUp);
            gameUI.addChild(_warningBottom);

            _warningLeft.move(20, 427);
            _warningRight.move(460, 427);
            _warningRight.flipXSelf();

            _warningUp.setPart(0, 0.2f, 1, 0.8f);
            _warningUp.rotateSelf(-90);
            _warningUp.move(240, 834);
            _warningBottom.setPart(0, 0.2f, 1, 0.8f);
            _warningBottom.rotateSelf(90);
            _warningBottom.move(240, 20);

            hideWarning();
        }

        public void showWarning() {
            _warningLeft.setVisible(true);
            _warningRight.setVisible(true);
            _warningUp.setVisible(true);
            _warningBottom.setVisible(true);
        }

        public void hideWarning() {
            _warningLeft.setVisible(false);
            _warningRight.setVisible(false);
            _warningUp.setVisible(false);
            _warningBottom.setVisible(false);
        }

        /**
         * All four warnings are always shown and hidden together, so the bottom one stands for the
         * group.
         */
        public boolean isWarningVisible() {
            return _warningBottom.isVisible();
        }

        /**
         * The untextured title child added at index 0 is what showAchievementComplete looks up and
         * retextures.
         */
        private void initAchievementUI() {

            _achiBg = new Sprite2D(App.resources.get("game_achivcomplete"));
            Sprite2D title = new Sprite2D();
            _achiBg.addChild(title);
            title.move(0, -20);
            gameUI.addChild(_achiBg);
            _achiBg.moveTo(240, 427);
            _achiBg.setVisible(false);

            _taskFinished = new Sprite2D(App.resources.get("game_taskfinished"));
            gameUI.addChild(_taskFinished);
            _taskFinished.moveTo(240, 427);
            _taskFinished.setVisible(false);

            _recoderBreak = new Sprite2D(App.resources.get("game_newrecord"));
            gameUI.addChild(_recoderBreak);
            _recoderBreak.moveTo(240, 427);
            _recoderBreak.setVisible(false);
        }

        /**
         * Shown at most once per run, and only when a previous record exists (non-zero) and the
         * running score beats it.
         */
        public void showNewRecord() {
            if (!_newRecordShowed && App.global.recoder != 0 && App.global.score > App.global.recoder) {
                _recoderBreak.setVisible(true);
                Animation.getInstance().executeColor(_recoderBreak, new int[]{100},
                        new float[][]{{1, 1, 1, 0}, {1, 1, 1, 1}});

                _recoderBreak.whenAnimationEnd(new AnimationEndListener() {

                    @Override
                    public void onAnimationEnd() {
                        _recoderBreak.setVisible(false);
                    }
                });
                _newRecordShowed = true;
            }
        }

        public void showTaskFinished() {
            if (!_hasTaskFinishedBeShowed) {
                _taskFinished.setVisible(true);
                Animation.getInstance().executeColor(_taskFinished, new int[]{100},
                        new float[][]{{1, 1, 1, 0}, {1, 1, 1, 1}});

                _taskFinished.whenAnimationEnd(new AnimationEndListener() {

                    @Override
                    public void onAnimationEnd() {
                        _taskFinished.setVisible(false);
                    }
                });
                _hasTaskFinishedBeShowed = true;
            }
        }

        /**
         * The title texture is always replaced, but the fade-in starts only when no animation is
         * running. An achievement earned during a running fade just swaps the title.
         */
        public void showAchievementComplete(String title) {
            final Sprite2D titleSprite = (Sprite2D) _achiBg.childByIndex(0);
            _achiBg.setVisible(true);
            titleSprite.setTextureRegion(App.resources.get(title));
            if (_achiBg.getAnimation() == null) {
                Animation.getInstance().executeColor(_achiBg, new int[]{100},
                        new float[][]{{1, 1, 1, 0}, {1, 1, 1, 1}});
                _achiBg.whenAnimationEnd(new AnimationEndListener() {

                    @Override
                    public void onAnimationEnd() {
                        _achiBg.setVisible(false);
                    }
                });
            }
        }

        /**
         * Example: at rate 2 with fill 0.9, a delta of 0.2 gives 1.1, so the fill returns to 0 and
         * the rate becomes 3 with the text "x3". At rate 2 with fill 0.1, a delta of -0.3 gives
         * -0.2, so the fill becomes 1 and the rate 1. Dropping below rate 1 keeps rate 1 with fill
         * 0 and no pop animation, and exceeding rate 5 keeps rate 5 with a full bar.
         */
        public void addSpeedProcess(float delta) {
            if (App.global.scoreRate <= 5) {
                _processPercent += delta;
            }
            boolean showRate = false;
            if (_processPercent > 1) {
                _processPercent = 0;
                App.global.scoreRate += 1;
                if (App.global.scoreRate > 5) {
                    App.global.scoreRate = 5;
                    _processPercent = 1;
                }
                showRate = true;
            } else if (_processPercent < 0) {
                _processPercent = 1;
                App.global.scoreRate -= 1;
                showRate = true;
                if (App.global.scoreRate < 1) {
                    App.global.scoreRate = 1;
                    _processPercent = 0;
                    showRate = false;
                }
            }
            if (showRate) {
                _speedRate.setText("x" + App.global.scoreRate);
                if (_speedRate.getAnimation() == null) {
                    Animation.getInstance().executeScaleByDuration(_speedRate, new int[]{200, 200},
                            new float[]{1, 1.5f, 1});
                }
                // The background bar takes the colour the fill had at the previous rate, and the
                // fill takes a new colour. At rate 1 the background is hidden.
                switch (App.global.scoreRate) {
                    case 1:
                        _speedProcessBg.setVisible(false);
                        _speedProcess.setRGBA(0.92941177f, 0.85490197f, 0.003921569f, 1.0f);
                        break;
                    case 2:
                        _speedProcessBg.setVisible(true);
                        _speedProcessBg.setRGBA(0.92941177f, 0.85490197f, 0.003921569f, 1.0f);
                        _speedProcess.setRGBA(0.1764706f, 0.8901961f, 0.4862745f, 1.0f);
                        break;
                    case 3:
                        _speedProcessBg.setRGBA(0.1764706f, 0.8901961f, 0.4862745f, 1.0f);
                        _speedProcess.setRGBA(0.0f, 0.7607843f, 0.972549f, 1.0f);
                        break;
                    case 4:
                        _speedProcessBg.setRGBA(0.0f, 0.7607843f, 0.972549f, 1.0f);
                        _speedProcess.setRGBA(0.7294118f, 0.0f, 0.972549f, 1.0f);
                        break;
                    case 5:
                        _speedProcessBg.setRGBA(0.7294118f, 0.0f, 0.972549f, 1.0f);
                        _speedProcess.setRGBA(0.8745098f, 0.05490196f,
                                0.2f, 1.0f);
                        break;
                    default:
                        break;
                }
            }

            // The visible slice runs from 0.4 - 0.4p to 0.6 + 0.4p, so p = 0 shows the middle
            // fifth of the bar and p = 1 shows all of it.
            _speedProcess.setPart(0.4f - _processPercent * 0.4f, 0,
                    0.6f + _processPercent * 0.4f, 1);
        }

        /**
         * Called on reset and whenever the player slides onto the brake; it drops the multiplier
         * straight back to x1 with an empty bar.
         */
        public void releaseSpeedProcess() {
            App.global.scoreRate = 1;
            _processPercent = 0;
            _speedProcessBg.setVisible(false);
            _speedProcess.setRGBA(0.92941177f, 0.85490197f, 0.003921569f, 1.0f);
            updateSpeedProcess();
        }

        public void updateSpeedProcess() {
            _speedRate.setText("x" + App.global.scoreRate);
            _speedProcess.setPart(0.4f - _processPercent * 0.4f, 0,
                    0.6f + _processPercent * 0.4f, 1);
        }

        /**
         * Each digit grows from 0.1 at 2 per second. Once its scale passes 1.9 it is snapped to
         * exactly 2, and on the next frame that exact 2 resets it to 0.1 and counts down. A digit
         * therefore lasts a little under a second plus a frame, and 3, 2, 1 takes about three
         * seconds.
         */
        private void initStartCountSprite() {
            _startCountSprite = new Sprite2D();
            _startCountSprite.setVisible(false);
            gameUI.addChild(_startCountSprite);
            _startCountSprite.moveTo(240, 427);
            _startCountSprite.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    if (_startCount == 0) {
                        _startCountSprite.setVisible(false);
                        _gameStartRunnable.run();
                    } else {
                        switch (_startCount) {
                            case 1:
                                _startCountSprite.setTextureRegion(App.resources
                                        .get("num1"));
                                break;
                            case 2:
                                _startCountSprite.setTextureRegion(App.resources
                                        .get("num2"));
                                break;
                            case 3:
                                _startCountSprite.setTextureRegion(App.resources
                                        .get("num3"));
                                break;

                        }
                        float scale = _startCountSprite.getScaleX();
                        if (scale == 2) {
                            _startCountSprite.setScaleSelf(0.1f);
                            _startCount--;
                        } else {
                            if (scale > 1.9) {
                                scale = 2;
                            } else
                                scale += 2f * Clock.frameDurationSecond();
                            _startCountSprite.setScaleSelf(scale);
                        }
                    }
                }
            });
        }

        /**
         * Setting the count to 3 and the scale to 0.1 restarts the update handler's sequence from
         * the first digit.
         */
        public void showCount() {
            _startCountSprite.setVisible(true);
            _startCount = 3;
            _startCountSprite.setScaleSelf(0.1f);
            App.resources.soundCount.play();
        }

        /**
         * Step 1 shows the first help page, step 2 swaps it for four labelled callouts, and step 3
         * hides them, runs the end listener and clears isFirstUser so later touches skip the
         * tutorial.
         */
        protected void showTutorial() {
            if (App.global.isFirstUser) {
                switch (_tutorialStep) {
                    case 1:
                        _tutorial1.setVisible(true);
                        _tutorialStep++;
                        break;
                    case 2:
                        _tutorial1.setVisible(false);
                        _tutorialStep++;
                        _tutorialBrake.setVisible(true);
                        _tutorialLife.setVisible(true);
                        _tutorialSpeed.setVisible(true);
                        _tutorialBoost.setVisible(true);
                        break;
                    case 3:
                        _tutorialBrake.setVisible(false);
                        _tutorialLife.setVisible(false);
                        _tutorialSpeed.setVisible(false);
                        _tutorialBoost.setVisible(false);
                        _tutorialEndListener.run();
                        App.global.isFirstUser = false;
                        break;
                }
            }
        }

        /**
         * The countdown digit is hidden while the task panel is up.
         */
        protected void showTask(Runnable lis) {
            App.taskManager.showTask(gameUI, lis);
            _startCountSprite.setVisible(false);
        }

        public void registeTutorialEndListener(Runnable lis) {
            _tutorialEndListener = lis;
        }

        /**
         * The help sprites are created only when the user is first-time at construction, so
         * showTutorial must not reach them otherwise; the isFirstUser check there guards that.
         */
        private void initTutorial() {
            if (App.global.isFirstUser) {
                _tutorialStep = 1;
                _tutorial1 = (new Sprite2D(App.resources.get("help1")));
                gameUI.addChild(_tutorial1);
                _tutorial1.moveTo(240, 427);
                _tutorial1.setVisible(false);

                _tutorialBrake = (new Sprite2D(App.resources.get("help_brake")));
                gameUI.addChild(_tutorialBrake);
                _tutorialBrake.moveTo(240, 327);
                _tutorialBrake.setVisible(false);

                _tutorialLife = (new Sprite2D(App.resources.get("help_life")));
                gameUI.addChild(_tutorialLife);
                _tutorialLife.moveTo(200, 750);
                _tutorialLife.setVisible(false);

                _tutorialSpeed = (new Sprite2D(App.resources.get("help_speed")));
                gameUI.addChild(_tutorialSpeed);
                _tutorialSpeed.moveTo(130, 80);
                _tutorialSpeed.setVisible(false);

                _tutorialBoost = (new Sprite2D(App.resources.get("help_boost")));
                gameUI.addChild(_tutorialBoost);
                _tutorialBoost.moveTo(400, 780);
                _tutorialBoost.setVisible(false);
            }
        }

        /**
         * Five life slots placed at x = -50, -28, -6, 16 and 38 within the panel. All start hidden
         * until updateLifeUI runs.
         */
        private void initLife() {
            life = new Sprite2D[5];
            for (int i = 0; i < life.length; i++) {
                life[i] = new Sprite2D(
                        App.resources.get("game_life_grey"));
                _lifeTimePanel.addChild(life[i]);
                life[i].move(i * 22 - 50, 12);
                life[i].setVisible(false);
            }
        }

        /**
         * Slots below the car's maximum life are shown, red for remaining lives and grey for lost
         * ones. For example, a maximum of 3 with 1 left shows slot 0 red, slots 1 and 2 grey, and
         * hides slots 3 and 4.
         */
        public void updateLifeUI() {
            Car car = App.director.gameScene.gameIn.getCar();
            for (int i = 0; i < life.length; i++) {
                if (i < car.params.life) {
                    life[i].setVisible(true);
                    if (i < car.getLife()) {
                        life[i].setTextureRegion(App.resources
                                .get("game_life_red"));
                    } else {
                        life[i].setTextureRegion(App.resources
                                .get("game_life_grey"));
                    }
                } else {
                    life[i].setVisible(false);
                }
            }
        }

        /**
         * Score and distance are redrawn every frame from App.global and truncated to int; their
         * "0000" text only lasts until the first update.
         */
        private void initTextSprite() {

            _score = new TextSprite(App.resources.getArray(
                    "num0", "num1",
                    "num2", "num3",
                    "num4", "num5",
                    "num6", "num7",
                    "num8", "num9"), "0123456789");
            _scoreDistancePanel.addChild(_score);
            _score.setText("0000");
			_score.move(-60, 8);
			_score.setScaleSelf(0.8f);
            _score.setRGBA(0.9764706f, 0.5764706f, 0.019607844f, 1.0f);
            _score.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    _score.setText(String.valueOf((int) App.global.score));
				}
            });

            _distance = new TextSprite(App.resources.getArray(
                    "num0", "num1",
                    "num2", "num3",
                    "num4", "num5",
                    "num6", "num7",
                    "num8", "num9"), "0123456789");
            _scoreDistancePanel.addChild(_distance);
            _distance.setText("0000");
			_distance.move(-60, -40);
			_distance.setScaleSelf(0.8f);
            _distance.setRGBA(0.9764706f, 0.5764706f, 0.019607844f, 1.0f);
            _distance.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    _distance.setText(String.valueOf((int) App.global.distance));
				}
            });

            // The eleventh texture is the glyph for the apostrophe used as the field separator.
            _time = new TextSprite(App.resources.getArray(
                    "num0", "num1",
                    "num2", "num3",
                    "num4", "num5",
                    "num6", "num7",
                    "num8", "num9",
                    "maohao"), "0123456789'");
            _lifeTimePanel.addChild(_time);
            _time.setText("00''00'");
			_time.move(-60, -35);
            _time.registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate() {
                    long elapsed = App.global.time;

                    // App.global.time is in milliseconds. For example, 75430 gives 430 ms; elapsed
                    // then becomes 75, so the display shows 15 s and 1 min and reads 1'15'43, with
                    // the last field in hundredths. No field is zero padded.
                    int milisecond = (int) (elapsed % 1000);
                    elapsed /= 1000;
                    int second = (int) (elapsed % 60);
                    int minute = (int) (elapsed / 60);
                    _time.setText(minute + "'" + second + "'" + milisecond / 10);

                }
            });
			_time.setScaleSelf(0.67f);
		}

        /**
         * Puts the brake button on the side chosen by isRightHand and the police button on the
         * other, overriding the offsets applied at creation.
         */
        public void show() {
            gameScene2D.setVisiable(true);
            if (App.global.isRightHand) {
                _brakeBtn.moveTo(400, 350);
                _policeBtn.moveTo(70, 350);
            } else {
                _brakeBtn.moveTo(80, 350);
                _policeBtn.moveTo(400, 350);
            }
        }
    }
}
