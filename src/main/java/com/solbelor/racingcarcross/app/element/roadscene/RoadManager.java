package com.solbelor.racingcarcross.app.element.roadscene;

import com.solbelor.glengine3d.engine.scene.Scene3D;
import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.opengl.model.Model;
import com.solbelor.racingcarcross.app.App;
import com.solbelor.racingcarcross.resource.ResourcesManager;

import java.util.ArrayList;

/**
 * Lays the road tiles and the roadside scenery along y from START. Pieces more than BEHIND behind
 * the camera move to the front, so the road never ends. Each ring is longer than the stretch kept
 * in view.
 */
public class RoadManager {
    public static RateEffect rateEffect;

    private static final float START = -100f;
    private static final float BEHIND = 60f;
    private static final float RANGE = 560f;
    private static final float SIDE_STEP = 40f;
    private static final int SIDE_SLOTS = 16;

    private final Scene3D _scene;
    private final Ring _road = new Ring();
    private final Ring _side = new Ring();

    /** A stretch of road of length len starting at y, with the sprites on it. */
    private static class Piece {
        final ArrayList<Sprite3D> sprites = new ArrayList<Sprite3D>();
        final float len;
        float y;

        Piece(float len) {
            this.len = len;
        }

        void moveTo(float y) {
            for (Sprite3D s : sprites) {
                s.move(0, y - this.y, 0);
            }
            this.y = y;
        }
    }

    /** Pieces in road order; all keeps the order they were laid in first. */
    private static class Ring {
        final ArrayList<Piece> all = new ArrayList<Piece>();
        final ArrayList<Piece> live = new ArrayList<Piece>();
        float length;

        void lay() {
            live.clear();
            live.addAll(all);
            float y = START;
            for (Piece p : live) {
                p.moveTo(y);
                y += p.len;
            }
        }

        void update(float camY) {
            Piece first;
            while ((first = live.get(0)).y + first.len < camY - BEHIND) {
                first.moveTo(first.y + length);
                live.remove(0);
                live.add(first);
            }
        }
    }

    public RoadManager(Scene3D scene) {
        _scene = scene;
        rateEffect = new RateEffect();
        final ResourcesManager r = App.resources;

        // Four sections of three tiles each. Sections 2, 3 and 4 end with the joint tiles into
        // the next one.
        final Model[] grounds = { r.ground1, r.ground2, r.ground3, r.ground4 };
        final Model[][] joints = { {}, r.connectionRoads23, r.connectionRoads34, r.connectionRoads41 };
        final ArrayList<Model> pattern = new ArrayList<Model>();
        for (int s = 0; s < 4; s++) {
            for (int i = 0; i < 3; i++) {
                pattern.add(grounds[s]);
            }
            for (Model m : joints[s]) {
                pattern.add(m);
            }
        }
        while (_road.length < RANGE) {
            for (Model m : pattern) {
                final Piece p = new Piece(Math.max(m.getFrame().widthY(), 1));
                put(p, m, 0, p.len / 2, 0);
                add(_road, p);
            }
        }

        // Every slot has a house on each side. Between them come lamps, trees and gantries.
        final Model[] trees = { r.tree1, r.connectionTrees41[0], r.connectionTrees41[1],
                r.connectionTrees41[2], r.connectionTrees41[3] };
        for (int k = 0; k < SIDE_SLOTS; k++) {
            final Piece p = new Piece(SIDE_STEP);
            final int h = k % 5;
            put(p, r.house[h], -(30 + r.house[h].getFrame().widthX() / 2), 0, 0);
            put(p, r.houseShadow[h], -(30 + r.houseShadow[h].getFrame().widthX() / 2), 0, 0.05f);
            put(p, r.houseWhite[h], 30 + r.houseWhite[h].getFrame().widthX() / 2, 0, 0);
            put(p, r.houseWhiteShadow[h], 30 + r.houseWhiteShadow[h].getFrame().widthX() / 2, 0, 0.05f);
            for (int side = -1; side <= 1; side += 2) {
                if (k % 4 == 0) {
                    put(p, r.pillar, side * 21, SIDE_STEP / 2, 0);
                    put(p, r.pillarLight, side * 21, SIDE_STEP / 2, r.pillar.getFrame().height());
                    put(p, r.pillarShadow, side * 21, SIDE_STEP / 2, 0.05f);
                    put(p, r.lightShadow, side * 18, SIDE_STEP / 2, 0.05f);
                } else if (k % 4 == 2) {
                    put(p, k % 8 == 2 ? r.connection : r.connection0, side * 21, SIDE_STEP / 2, 0);
                } else {
                    final Model tree = trees[(k / 2 + (side + 1) / 2) % trees.length];
                    put(p, tree, side * (23 + tree.getFrame().widthX() / 2), SIDE_STEP / 2, 0);
                }
            }
            if (k % 4 == 2) {
                final Model post = k % 8 == 2 ? r.connection : r.connection0;
                put(p, k % 8 == 2 ? r.hengliang : r.hengliang0, 0, SIDE_STEP / 2, post.getFrame().height());
            }
            add(_side, p);
        }
        reset();
    }

    public void update() {
        final float camY = _scene.getCamera().getPosition().y;
        _road.update(camY);
        _side.update(camY);
    }

    public void reset() {
        _road.lay();
        _side.lay();
    }

    private static void add(Ring ring, Piece p) {
        ring.all.add(p);
        ring.length += p.len;
    }

    /** Adds a sprite to the piece at x, dy from its start, height z. */
    private void put(Piece p, Model m, float x, float dy, float z) {
        final Sprite3D s = new Sprite3D(m);
        _scene.addChild(s);
        s.moveTo(x, p.y + dy, z);
        p.sprites.add(s);
    }
}
