/*
 * Creates a 2D scene tagged "loading" when the object is constructed and places one background
 * sprite at (240, 427). destroy removes that scene from SceneManager and prints a debug line only
 * when removal succeeds.
 */
package com.solbelor.racingcarcross.app.ui;

import com.solbelor.glengine3d.debug.Debug;
import com.solbelor.glengine3d.engine.scene.Scene2D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite2D;
import com.solbelor.racingcarcross.app.App;

public class LoadingScene
{
    private Scene2D _loadingScene = SceneManager.getInstance().createScene2D("loading");

    public LoadingScene()
    {
        Sprite2D bg = new Sprite2D(App.resources.loadingBgRegion);

        this._loadingScene.addChild(bg);
        bg.moveTo(240f, 427f);
    }

    public void destroy()
    {
        if (SceneManager.getInstance().remove(this._loadingScene))
        {
            Debug.print("remove loading scene successful");
        }
    }
}
