package com.solbelor.racingcarcross.phys;

import com.solbelor.bullet.dynamics.DynamicWorld;
import com.solbelor.glengine3d.engine.time.Clock;

/**
 * The race's physics world, stepped once per frame by the frame's length.
 */
public class PhysWorld {
    public final DynamicWorld dynamicsWorld = new DynamicWorld();

    public void step() {
        dynamicsWorld.stepSimulation(Clock.frameDurationSecond());
    }
}
