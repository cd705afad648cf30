package com.solbelor.racingcarcross.app.element;

import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.racingcarcross.app.ui.GameScene;

import java.util.ArrayList;

/**
 * Lays rows of coins on the road ahead of the camera and recycles those left behind.
 */
public class AttrManager {
    private static final float[] ROW_X = { -11f, -5f, 0f, 5f, 11f };
    private static final int ROW_SIZE = 5;
    private static final float COIN_GAP = 8f;
    private static final float FIRST_Y = 40f;
    private static final float AHEAD = 250f;
    private static final float BEHIND = 60f;

    private final Scene3D _scene;
    private final ArrayList<Coin> _coins = new ArrayList<Coin>();
    private final ArrayList<Coin> _free = new ArrayList<Coin>();
    private float _nextY = FIRST_Y;

    public AttrManager() {
        // Built inside GameIn's constructor, after the game's 3D scene exists.
        _scene = (Scene3D) SceneManager.getInstance().getScene(GameScene.GameIn.TAG_GAME_SCENE_3D);
    }

    public void update() {
        final float camY = _scene.getCamera().getPosition().y;
        for (int i = _coins.size() - 1; i >= 0; i--) {
            final Coin c = _coins.get(i);
            if (c.translateY() < camY - BEHIND) {
                c.recycle();
                _coins.remove(i);
                _free.add(c);
            }
        }
        // A row of ROW_SIZE coins along one line, then a gap of 80 to 200 to the next row.
        while (_nextY < camY + AHEAD) {
            final float x = ROW_X[(int) (Math.random() * ROW_X.length)];
            for (int i = 0; i < ROW_SIZE; i++) {
                final Coin c = _free.isEmpty() ? newCoin() : _free.remove(_free.size() - 1);
                c.place(x, _nextY + i * COIN_GAP);
                _coins.add(c);
            }
            _nextY += ROW_SIZE * COIN_GAP + 80 + (float) Math.random() * 120;
        }
    }

    public void reset() {
        for (Coin c : _coins) {
            c.recycle();
            _free.add(c);
        }
        _coins.clear();
        _nextY = FIRST_Y;
    }

    /** The car took the coin: it disappears and stops colliding. */
    public void destroyCoin(Coin coin) {
        coin.takeOut();
    }

    private Coin newCoin() {
        final Coin c = new Coin();
        _scene.addChild(c);
        return c;
    }
}
