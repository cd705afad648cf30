/*
 * Dust puff particle that, while active, drifts each update by its velocity plus gravity terms,
 * grows in scale and fades toward transparent, and hides itself once inactive. reset reuses the
 * same object for a new puff, and the side flag picks the sign of the horizontal drift.
 */
package com.solbelor.racingcarcross.particle;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.opengl.model.Model;

import java.util.Random;

public class DustParticle extends Particle
{

    private Random _random = new Random();

    private float scale = .1f;

    private float alpha = .3f;

    public DustParticle(Model model, float x, float y, float z, boolean isLeft)
    {
        super(model);
        reset(x, y, z, isLeft);
        registeUpdate(new IUpdateHandler() {

            @Override
            public void onUpdate()
            {
                if (active)
                {
                    xi += xg;
                    yi += yg;
                    zi += zg;
                    // The vertical velocity is applied negated, so a positive yi moves the puff
                    // down in model space.
                    move(xi, -yi, zi);
                    scale += 0.1f;
                    // Alpha stops shrinking once it is no longer positive; from 0.35 that takes
                    // about 35 updates.
                    if (alpha > 0)
                    {
                        alpha -= 0.01f;
                    }
                    setScaleSelf(scale);
                    setRGBA(1f, 1f, 1f, alpha);
                    life -= fade;
                }
                else
                {
                    setVisible(false);
                }
            }
        });
    }

    public void reset(float x, float y, float z, boolean isLeft)
    {
        life = 1.0f;
        active = true;
        setVisible(true);

        // nextInt(1000) % 100 gives 0..99, so fade is 0.01..1.0; for example 457 gives 57, and
        // fade is 0.58.
        fade = (_random.nextInt(1000) % 100) / 100.0f + 0.01f;
        this.x = x;
        // The start height is lowered by a random 0..4 units so that puffs are staggered.
        this.y = y - _random.nextFloat() * 4;
        this.z = z;
        scale = .1f;
        // The constructor calls reset, so this 0.35 replaces the field's 0.3 initial value.
        alpha = .35f;
        setRotateSelf(-58f, 1f, 0f, 0f);
        if (isLeft)
        {
            xi = -(_random.nextFloat() / 20);
        }
        else
        {
            xi = _random.nextFloat() / 20;
        }
        yi = _random.nextFloat() / 20;
        zi = _random.nextFloat() / 10;
    }
}
