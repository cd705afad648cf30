/*
 * Builds the game-over overlay: a background node with achievement, replay, Facebook share and
 * invite buttons, an ads element, a more-games tile in free builds, and a score panel of digit
 * sprites. The constructor builds everything once and registers click, back-key and per-frame
 * update handlers. show(score, time, coins) then fills the panel, credits coins and task rewards,
 * saves on a background thread and attaches the node to the "gameScene2D" scene; hide() detaches
 * it. Several handlers poll the static flags in FBConstants each frame and post message codes to
 * FBConstants.FBHandler, and navigation goes through App.director.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.engine.world3d.node.GameNode2D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.Fbutton;
import com.solbelor.racingcarcross.app.FlurryConstant;
import com.solbelor.racingcarcross.app.Global;
import com.solbelor.racingcarcross.app.achievement.Task;
import com.solbelor.racingcarcross.app.ui.element.PaidVersionAds;
import com.solbelor.racingcarcross.facebook.FBConstants;
import com.solbelor.racingcarcross.facebook.FBManager;
import com.solbelor.util.BuildUtil;

public class EndScene
{
    /**
     * Root of the overlay: both show overloads attach it to the "gameScene2D" root and hide
     * removes it, so every button and panel is a child and appears or vanishes with it.
     */
    public final GameNode2D endNode = new GameNode2D();
    private final Fbutton _achievement;
    private final Fbutton _replay;
    private final Fbutton _fbShare;
    private final Fbutton _fbInvite;
    /**
     * Child of the achievement button, so it moves with that button; both show overloads set its
     * visibility from achievementManager.hasUngetRewards().
     */
    private final Sprite2D _achievementTip;

    public EndScene()
    {
        this.endNode.createSprite(App.resources.get("over_bg"));

        this._achievement = new Fbutton(App.resources.get("over_achi"));
        this._replay = new Fbutton(App.resources.get("over_replay"));
        this._fbShare = new Fbutton(App.resources.get("rank_share_btn"));
        this._fbInvite = new Fbutton(App.resources.get("rank_fbinvite_btn"));

        this.endNode.addChild(_achievement);
        this.endNode.addChild(_replay);
        this.endNode.addChild(_fbShare);
        this.endNode.addChild(_fbInvite);

        this._achievement.move(0f, -40f);
        this._replay.move(1f, -249f);
        this._fbInvite.move(160f, -242f);
        this._fbShare.move(-160f, -242f);
        this._achievementTip = new Sprite2D(App.resources.get("over_new"));

        this._achievement.addChild(_achievementTip);
        this._achievementTip.move(137f, -8f);
        this._achievementTip.setVisible(false);
        // The more-games tile exists only outside paid mode, while the ads element below is built
        // in both modes.
        if (!BuildUtil.isPaidMode())
        {
            this.initFreeCoins();
        }
        this.initPaidVersionAds();

        // Handlers are registered after the buttons exist, because the listeners read these final
        // fields when they fire.
        this.initHandle();

        this.initScorePanel();
    }

    public void initHandle()
    {
        this.nodeHandle();
        this.replayHandle();
        this.achievementHandle();
        this.achiTipHandle();

        this.shareHandle();
        this.inviteHandle();
    }

    private PaidVersionAds _ads;

    private void initPaidVersionAds()
    {
        this._ads = new PaidVersionAds();
        this.endNode.addChild(_ads);
        // Shifts the ads up by 427 minus half their own height, so the position depends on the
        // ads' size; a height of 100, for example, gives an offset of 377.
        this._ads.move(0, 427f - this._ads.height() / 2f);
        this._ads.setVisible(true);
    }

    private void nodeHandle()
    {
        // Back on the end screen returns to the menu and drops the running game, in the same order
        // of calls as the replay button but with the menu as the destination.
        this.endNode.registeKeybackListener(new FkeybackListener()
        {

            @Override
            public boolean onKeyBack()
            {
                App.director.hideGame();
                App.director.endScene.hide();
                App.director.menuScene.show();
                App.resources.soundClick.play();

                return true;
            }

        });
    }

    private void achiTipHandle()
    {
        // Runs every frame and asks Animation for a scale pulse from 1.0 to 1.1 and back, over two
        // 500 step durations; it animates even while the tip is hidden.
        this._achievementTip.registeUpdate(new IUpdateHandler()
        {
            @Override
            public void onUpdate()
            {
                Animation.getInstance().executeScaleByDuration(
                        _achievementTip,
                        new int[]{500, 500},
                        new float[]{1.0f, 1.1f, 1.0f});
            }
        });
    }

    private void replayHandle()
    {
        // Replay does not restart directly; it hides the game and this overlay and shows
        // facebookScene.
        this._replay.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.director.hideGame();
                App.director.endScene.hide();
                App.director.facebookScene.show();
                App.resources.soundClick.play();
            }

        });
    }

    private void achievementHandle()
    {
        this._achievement.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                // Resets the button tint to opaque white before leaving for the achievement scene,
                // which is given the tag "end".
                _achievement.setRGBA(1, 1, 1, 1);
                App.director.achievementScene.show("end");
                App.director.hideGame();
                App.resources.soundClick.play();

            }

        });
    }

    private void inviteHandle()
    {
        this._fbInvite.registeClickListener(new FClickListener()
        {
            @Override
            public void onClick(float x, float y)
            {
                FBConstants.FBHandler
                        .sendEmptyMessage(FBConstants.FB_INVITE);
            }
        });
    }

    private void shareHandle()
    {
        // Polled each frame: with network and token both ready the share texture is shown and
        // invite is visible; otherwise the same button shows the login texture and invite is
        // hidden, so one button serves as login or share.
        this._fbShare.registeUpdate(new IUpdateHandler()
        {
            @Override
            public void onUpdate()
            {
                if ((FBConstants.isNetWorkReady) && (FBConstants.isHaveToken))
                {
                    _fbShare.setTextureRegion(App.resources.get("rank_share_btn"));
                    _fbInvite.setVisible(true);
                } else
                {
                    _fbShare.setTextureRegion(App.resources.get("rank_fblogin_btn"));
                    _fbInvite.setVisible(false);
                }
            }

        });
        this._fbShare.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                // Picks a message code for FBHandler from the current state: FB_SHOW_NETWORK_ALERT
                // with no network, FB_LOGIN with no token, FB_SHARE when both are ready.
                if (!FBConstants.isNetWorkReady)
                {
                    FBConstants.FBHandler
                            .sendEmptyMessage(FBConstants.FB_SHOW_NETWORK_ALERT);
                } else
                {
                    if (!FBConstants.isHaveToken)
                    {
                        FBConstants.FBHandler
                                .sendEmptyMessage(FBConstants.FB_LOGIN);

                    } else
                    {
                        FBConstants.FBHandler
                                .sendEmptyMessage(FBConstants.FB_SHARE);
                    }
                }
            }

        });
    }

    private void initFreeCoins()
    {
        // More-games tile placed at the lower right of the overlay; a click anywhere on it calls
        // App.openMoreGame.
        final Sprite2D bg = new Sprite2D(App.resources.get("over_freecoins_bg"));
        this.endNode.addChild(bg);

        bg.move(150, -370);

        // Created with no texture; the first texture is set by the update handler after the first
        // 80 units of frame time.
        final Sprite2D coinIcon = new Sprite2D();
        coinIcon.registeUpdate(new IUpdateHandler()
        {
            private int _idx = 0;
            private String names[] = new String[]
                    {
                            "more_role_0",
                            "more_role_1",
                            "more_role_2",
                            "more_role_3",
                            "more_role_4",
                            "more_role_5",
                            "more_role_6"
                    };
            private int _count = 0;
            private int _step = 1;

            @Override
            public void onUpdate()
            {
                // Ping-pongs through the seven names: the index goes 1, 2 … 6, then the step flips
                // to -1 and it goes 5 … 0, then back up. more_role_0 appears only on the way down.
                // _count is reset to 0 rather than reduced, so time left over past 80 is dropped.
                if (_count > 80)
                {
                    _idx += _step;
                    coinIcon.setTextureRegion(App.resources.get(names[_idx]));
                    if (_idx == 6)
                    {
                        _step = -1;
                    } else
                    {
                        if (_idx == 0)
                        {
                            _step = 1;
                        }
                    }
                    _count = 0;
                }
                _count += Clock.frameDuration();
            }
        });

        bg.addChild(coinIcon);
        coinIcon.move(0, 20);
        coinIcon.setScaleSelf(0.8f);

        final Sprite2D word = new Sprite2D(App.resources.get("over_more-games"));
        bg.addChild(word);
        word.move(0, -25);

        bg.registeClickListener(new FClickListener()
        {

            @Override
            public void onClick(float x, float y)
            {
                App.openMoreGame();
            }

        });
    }

    private GameNode2D _scorePanel;
    private TextSprite _score;
    private TextSprite _time;
    private TextSprite _coins;
    private TextSprite _distance;
    private TextSprite _recoder;
    private TextSprite _lifeText;

    private Sprite2D _taskFinished;

    private void initScorePanel()
    {
        // Every score text is a child of this panel, so all the offsets below are relative to its
        // position 200 units up.
        this._scorePanel = this.endNode.createNode();
        this._scorePanel.move(0, 200);

        // Each TextSprite takes a list of glyph regions and a string of characters in the same
        // order, so the i-th character is drawn with the i-th region; text may only use those
        // characters.
        this._score = new TextSprite(App.resources.getArray(
                "num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9"), "0123456789");
        _score.setScaleSelf(0.9f);

        // The time text adds "maohao" as the glyph for the apostrophe separator used in show.
        this._time = new TextSprite(App.resources.getArray(
                "num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9",
                "maohao"), "0123456789'");
        _time.setScaleSelf(0.9f);
        this._coins = new TextSprite(App.resources.getArray(
                "num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9"), "0123456789");
        _coins.setScaleSelf(0.9f);
        this._distance = new TextSprite(App.resources.getArray(
                "num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9"), "0123456789");
        _distance.setScaleSelf(0.9f);
        this._recoder = new TextSprite(App.resources.getArray(
                "num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9"), "0123456789");

        // The life counter adds an "x" glyph for its "x" prefix; unlike the other texts it keeps
        // scale 1.
        this._lifeText = new TextSprite(App.resources.getArray(
                "num0",
                "num1",
                "num2",
                "num3",
                "num4",
                "num5",
                "num6",
                "num7",
                "num8",
                "num9",
                "x"), "0123456789x");

        _recoder.setScaleSelf(0.9f);

        this._scorePanel.addChild(_score);
        this._scorePanel.addChild(_time);
        this._scorePanel.addChild(_coins);
        this._scorePanel.addChild(_distance);
        this._scorePanel.addChild(_recoder);
        this._scorePanel.addChild(_lifeText);

        this._score.move(-80f, 77f);
        this._time.move(-110f, -19f);
        this._coins.move(115f, -19f);
        this._distance.move(-30f, -70f);
        this._recoder.move(-10f, 28f);
        this._lifeText.move(-125f, -160f);

        // The five numeric texts share one amber tint (249, 179, 5); the life counter uses 50 for
        // blue.
        this._score.setRGBA(249f / 255f, 179f / 255f, 5f / 255f, 1);
        this._time.setRGBA(249f / 255f, 179f / 255f, 5f / 255f, 1);
        this._coins.setRGBA(249f / 255f, 179f / 255f, 5f / 255f, 1);
        this._distance.setRGBA(249f / 255f, 179f / 255f, 5f / 255f, 1);
        this._recoder.setRGBA(249f / 255f, 179f / 255f, 5f / 255f, 1);
        this._lifeText.setRGBA(249f / 255f, 179f / 255f, 50f / 255f, 1);

        this._taskFinished = new Sprite2D(App.resources.get("over_taskfinished"));
        this._scorePanel.addChild(_taskFinished);
        this._taskFinished.move(0, 110);
        this._taskFinished.setVisible(false);
        // Fades the task-finished badge in and out: alpha rises by the frame time in seconds until
        // it passes 1, is clamped and reverses, then falls until below 0 and reverses again, so
        // each fade takes about one second. The alpha is applied before it is advanced, so a
        // clamped value shows on the next frame.
        this._taskFinished.registeUpdate(new IUpdateHandler()
        {
            private float _alpha = 0;
            private int _direction = 1;

            @Override
            public void onUpdate()
            {
                _taskFinished.setRGBA(1, 1, 1, _alpha);
                _alpha += _direction * Clock.frameDurationSecond();
                if (_direction > 0)
                {
                    if (_alpha > 1)
                    {
                        _direction = -_direction;
                        _alpha = 1;
                    }
                } else if (_direction < 0)
                {
                    if (_alpha < 0)
                    {
                        _direction = -_direction;
                        _alpha = 0;
                    }
                }
            }
        });
    }

    /**
     * Attaches the overlay and refreshes only the achievement tip; scores, coins and saved data
     * are left as they are.
     */
    public void show()
    {
        Scene2D scene = (Scene2D) SceneManager.getInstance().getScene("gameScene2D");
        scene.root.addChild(this.endNode);
        this.endNode.moveTo(240, 427);
        if (App.achievementManager.hasUngetRewards())
        {
            _achievementTip.setVisible(true);
        } else
        {
            _achievementTip.setVisible(false);
        }
    }

    /**
     * Fills in the result of a run. It credits task rewards and run coins, updates the record,
     * saves on a new thread, and attaches the overlay; dieCount grows on every call.
     */
    public void show(int score, long time, final long coins)
    {
        int rewards = 0;
        // The reward is read from the current task before finishTask is called. Daily life rises
        // by one only while below dailyLifeUp.
        if (App.global.isFinishedTask)
        {
            Task task = App.taskManager.getTask();
            rewards = task.getCurrentRewards();
            _taskFinished.setVisible(true);
            if (Global.dailyLife < Global.dailyLifeUp)
            {
                Global.dailyLife++;
            }
            App.owner.addCoins(rewards);
            App.taskManager.finishTask();
        } else
        {
            _taskFinished.setVisible(false);
        }
        // The record only increases; it is written before the record text is set below.
        if (score > App.global.recoder)
        {
            App.global.recoder = score;
        }
        FBManager.checkSocre(score);

        // Run coins are credited here, separately from the task reward added above.
        App.owner.addCoins(coins);
        Scene2D scene = (Scene2D) SceneManager.getInstance().getScene("gameScene2D");
        scene.root.addChild(this.endNode);
        this.endNode.moveTo(240, 427);

        this._score.setText(String.valueOf(score));

        // time is in milliseconds: 125678 gives ms 678 and s 125, then m 2 and s 5, shown as
        // "2'5'67". Seconds and hundredths are not zero-padded.
        int ms = (int) (time % 1000);
        int s = (int) (time / 1000);

        int m = s / 60;
        s %= 60;
        this._time.setText(m + "'" + s + "'" + ms / 10);
        this._coins.setText(String.valueOf(coins));

        this._distance.setText(String.valueOf((int) (App.global.distance)));
        this._recoder.setText(String.valueOf((int) (App.global.recoder)));

        // Each frame gives App.ifGiveLife a chance to change dailyLife and then redraws the
        // counter as "x" plus the current value.
        this._lifeText.registeUpdate(new IUpdateHandler()
        {
            @Override
            public void onUpdate()
            {
                App.ifGiveLife();
                _lifeText.setText("x" + Global.dailyLife);
            }
        });

        // Counts the coin text up from coins to coins + rewards. count grows by a tenth of the
        // frame duration per frame; a frame of 20 adds 2, so the count passes 100 after about 51
        // frames. The text then shows the exact total and the handler is cleared with null.
        if (rewards != 0)
        {
            final int taskRewards = rewards;
            this._coins.registeUpdate(new IUpdateHandler()
            {
                int count = 0;

                @Override
                public void onUpdate()
                {
                    _coins.setText(String.valueOf(coins + ((count * taskRewards) / 100)));
                    count += Clock.frameDuration() / 10;
                    if (count > 100)
                    {
                        _coins.setText(String.valueOf(coins + taskRewards));
                        _coins.registeUpdate(null);
                    }
                }
            });
        }

        // Saving runs on its own thread, so show continues before App.saveDataWhenExitGame
        // finishes.
        Thread th = new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                App.saveDataWhenExitGame();
            }

        });
        th.start();
        if (App.achievementManager.hasUngetRewards())
        {
            _achievementTip.setVisible(true);
        } else
        {
            _achievementTip.setVisible(false);
        }
        FlurryConstant.logDistance(App.global.distance);
        App.resources.musicBg.pause();

        this._ads.setVisible(false);

        // The rate prompt depends on App.global.score, not on the score argument.
        if (App.global.score > 10000)
        {
            App.showRate();
        }

        App.global.dieCount++;
    }

    /**
     * Removes the overlay from its parent and hides ads; show must attach it again before it is
     * visible.
     */
    public void hide()
    {
        this.endNode.removeSelf();
        App.hideAds();
    }
}
