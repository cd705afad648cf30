/*
 * Alpha-blended 3D sprite whose public fields hold per-particle state that particle systems read
 * and write directly: an active flag, life drained by fade, a position, a velocity (xi/yi/zi) and
 * per-update velocity increments (xg/yg/zg).
 */
package com.solbelor.racingcarcross.particle;

import com.solbelor.glengine3d.engine.world3d.node.sprite.Sprite3D;
import com.solbelor.glengine3d.opengl.model.Model;

public class Particle extends Sprite3D
{
    public boolean active;
    public float life;
    public float fade;

    public float x;
    public float y;
    public float z;

    public float xi;
    public float yi;
    public float zi;

    public float xg;
    public float yg;
    public float zg;

    public long conflictTime = System.currentTimeMillis();

    public Particle(Model model)
    {
        super(model);
        setAlphaBlend(true);
    }

    public void set()
    {
    }
}
