package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;

/**
 * Over the paused race. Resume, or the back key, goes back to the race.
 */
public class PauseScene {
    private final Scene2D _scene;

    public PauseScene() {
        _scene = SceneManager.getInstance().createScene2D("pauseScene");
        _scene.setVisiable(false);

        final Sprite2D bg = new Sprite2D(App.resources.get("pause_bg"));
        _scene.addChild(bg);
        bg.moveTo(240, 427);
        // Keeps taps away from the race's touch handling beneath.
        bg.setIntercept(true);

        final Sprite2D resume = new Sprite2D(App.resources.get("pause_resume"));
        _scene.addChild(resume);
        resume.moveTo(240, 427);
        resume.registeClickListener(new FClickListener() {
            @Override
            public void onClick(float x, float y) {
                App.resources.soundClick.play();
                App.director.hidePause();
            }
        });

        _scene.root.registeKeybackListener(new FkeybackListener() {
            @Override
            public boolean onKeyBack() {
                App.director.hidePause();
                return true;
            }
        });
    }

    public void show() {
        _scene.setVisiable(true);
    }

    public void hide() {
        _scene.setVisiable(false);
    }
}
