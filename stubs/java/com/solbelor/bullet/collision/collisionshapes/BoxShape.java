/* Stand-in for the physics wrapper (com.solbelor.bullet): a box shape given by its half-extents. */
package com.solbelor.bullet.collision.collisionshapes;

public class BoxShape {
    public final float halfX, halfY, halfZ;

    public BoxShape(float halfX, float halfY, float halfZ) {
        this.halfX = halfX;
        this.halfY = halfY;
        this.halfZ = halfZ;
    }
}
