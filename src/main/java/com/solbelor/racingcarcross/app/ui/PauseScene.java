/*
 * Builds a hidden pause overlay of a dimming mask, a panel and a resume button. Showing it makes
 * the overlay visible, prepares the mask and pauses the race music. Both the resume button and the
 * back key leave through the director's hidePause; only the button also plays the click sound.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.engine.handler.lis.FClickListener;
import com.solbelor.glengine3d.engine.handler.lis.FkeybackListener;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.app.ui.element.BlackMask;

/**
 * Over the paused race. Resume, or the back key, goes back to the race.
 */
public class PauseScene {
    private final Scene2D _scene;
    private final BlackMask _mask = new BlackMask();

    public PauseScene() {
        _scene = SceneManager.getInstance().createScene2D("pauseScene");
        _scene.setVisiable(false);
        // Dims the whole race and keeps every tap away from its touch handling beneath.
        _scene.addChild(_mask);
        _mask.setIntercept(true);

        // The panel is added after the mask, so it is drawn above it. The resume button, added
        // last, sits over the panel at the same centre.
        final Sprite2D bg = new Sprite2D(App.resources.get("pause_bg"));
        _scene.addChild(bg);
        bg.moveTo(240, 427);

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
                // This is the same exit as the resume button but without the click sound;
                // returning true reports the key as handled.
                App.director.hidePause();
                return true;
            }
        });
    }

    public void show() {
        _scene.setVisiable(true);
        _mask.prepare();
        App.resources.musicJingche.pause();
    }

    public void hide() {
        _scene.setVisiable(false);
    }
}
