/*
 * Fixed pool of 40 alpha-blended dust particles held as children of one node. Each particle has
 * its own update handler, which advances it by its velocity divided by the slowdown factor, adds
 * gravity terms and drains life by its fade rate. When life falls below zero, the particle is
 * re-initialised with fresh random velocity and fade. The shared _loop field serves as the current
 * index for both the handler body and initParticles, so each handler sets it before doing any
 * work.
 */
package com.solbelor.racingcarcross.particle;

import com.solbelor.glengine3d.engine.handler.IUpdateHandler;
import com.solbelor.glengine3d.engine.world3d.node.BaseNode3D;
import com.solbelor.racingcarcross.app.App;

import java.util.Random;

public class DustParticles extends BaseNode3D
{

    public static boolean isDustParticlesExist = false;
    private Random _random = new Random();
    private float _slowdown = 0.5f;
    /**
     * Slots are filled once and reused on respawn, never replaced.
     */
    private Particle[] _particles = new Particle[PARTICLE_NUM];
    private int _loop;
    private static final int PARTICLE_NUM = 40;

    public DustParticles()
    {

        for (int i = 0; i < PARTICLE_NUM; i++)
        {
            _particles[i] = new Particle(App.resources.dust);
            addChild(_particles[i]);
        }

        for (_loop = 0; _loop < PARTICLE_NUM; _loop++)
        {
            // rand() % 50 gives 0..49, so xi ranges -260..230 and zi ranges -250..240 in steps of
            // 10; yi copies zi, so vertical and depth speeds match.
            float xi = (rand() % 50 - 26) * 10.0f;
            float zi = (rand() % 50 - 25) * 10.0f;
            float yi = zi;
            float x = -2.0f;
            float y = -2.0f;
            float z = -2.0f;

            initParticles(_loop, x, y, z, xi, yi, zi);
            final int index = _loop;
            _particles[_loop].registeUpdate(new IUpdateHandler() {

                @Override
                public void onUpdate()
                {
                    // The body below and initParticles work on _particles[_loop], so point it at
                    // this handler's particle.
                    _loop = index;
                    if (_particles[_loop].active)
                    {
                        // Velocity is divided by _slowdown * 1000 = 500; for example xi = 230
                        // moves x by 0.46 per update.
                        _particles[_loop].x += _particles[_loop].xi / (_slowdown * 1000);
                        _particles[_loop].y += _particles[_loop].yi / (_slowdown * 1000);
                        _particles[_loop].z += _particles[_loop].zi / (_slowdown * 1000);

                        _particles[_loop].moveTo(
                                _particles[_loop].translateX() + x,
                                _particles[_loop].translateY() + y,
                                _particles[_loop].translateZ() + z);

                        _particles[_loop].xi += _particles[_loop].xg;
                        _particles[_loop].yi += _particles[_loop].yg;
                        _particles[_loop].zi += _particles[_loop].zg;

                        _particles[_loop].life -= _particles[_loop].fade;

                        // Respawn reuses the same slot with new random values, so the pool never
                        // grows.
                        if (_particles[_loop].life < 0.0f)
                        {
                            float xi = (rand() % 50 - 26) * 10.0f;
                            float zi = (rand() % 50 - 25) * 10.0f;
                            float yi = zi;
                            float x = -2.0f;
                            float y = -2.0f;
                            float z = -2.0f;

                            initParticles(_loop, x, y, z, xi, yi, zi);
                        }
                    }
                }
            });

        }
    }

    public void update()
    {
    }

    /**
     * nextInt(1000) is already 0..999, so callers get a value in that range.
     */
    public int rand()
    {
        return Math.abs(_random.nextInt(1000));
    }

    /**
     * Resets one slot to full life with the given start and direction. fade is 0.003..0.102; for
     * example rand 642 gives 42, so fade is 0.045, and life drops below zero after 23 updates.
     * Zeroed gravity keeps the velocity constant.
     */
    public void initParticles(int index, float xStart, float yStart, float zStart, float xDir,
            float yDir, float zDir)
    {
        Particle par = _particles[index];
        par.active = true;
        par.life = 1.0f;
        par.fade = (rand() % 100) / 1000.0f + 0.003f;

        par.xi = xDir;
        par.yi = yDir;
        par.zi = zDir;

        par.x = xStart;
        par.y = yStart;
        par.z = zStart;

        par.xg = 0.0f;
        par.yg = 0.0f;
        par.zg = 0.0f;
        // Callers pass _loop as the index, so this writes back the same slot. The following move
        // shifts the sprite's current translation by the start position; it does not place the
        // sprite at that position.
        _particles[_loop] = par;
        _particles[_loop].moveTo(
                _particles[_loop].translateX() + par.x,
                _particles[_loop].translateY() + par.y,
                _particles[_loop].translateZ() + par.z);
    }
}
