/*
 * Builds the mode-choice screen once, hidden, for the director to show later. Each of the two mode
 * buttons stores its number in App.global.mode, hides the screen and starts the race. The back key
 * hides the screen and shows the rank screen instead. Showing plays the menu music and hiding
 * pauses it, so the music stops on both ways out.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;

/**
 * Shown after play on the rank screen: picks race mode 1 or 2 and starts the race. Back returns
 * to the rank screen.
 */
public class ModeScene {
    private final Scene2D _scene;

    public ModeScene() {
        _scene = SceneManager.getInstance().createScene2D("modeScene");
        _scene.setVisiable(false);

        final Sprite2D bg = new Sprite2D(App.resources.get("mode_bg"));
        _scene.addChild(bg);
        // This is the centre of the 480 by 854 game screen, so the background covers it all.
        bg.moveTo(240, 427);
        // Taps on the background do not reach anything beneath.
        bg.setIntercept(true);

        final Sprite2D mode1 = new Sprite2D(App.resources.get("mode_1"));
        _scene.addChild(mode1);
        // Mode 1 sits above mode 2; the race helper in FacebookTest taps 240, 520 to pick it.
        mode1.moveTo(240, 520);
        mode1.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
                select(1);
            }
        });

        final Sprite2D mode2 = new Sprite2D(App.resources.get("mode_2"));
        _scene.addChild(mode2);
        mode2.moveTo(240, 330);
        mode2.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
                select(2);
            }
        });

        _scene.root.registeKeybackListener(new FkeybackListener() {
            @Override
            public boolean onKeyBack() {
                // Hiding first pauses the menu music, then the rank screen is shown; returning
                // true reports the back key as handled.
                hide();
                App.director.facebookScene.show();
                return true;
            }
        });
    }

    public void show() {
        _scene.setVisiable(true);
        App.resources.musicMenuBg.play();
    }

    private void hide() {
        _scene.setVisiable(false);
        App.resources.musicMenuBg.pause();
    }

    /**
     * Plays the click and stores the mode before the screen is hidden and the race is started, so
     * App.global.mode already holds 1 or 2 when startGame runs.
     */
    private void select(int mode) {
        App.resources.soundClick.play();
        App.global.mode = mode;
        hide();
        App.director.startGame();
    }
}
