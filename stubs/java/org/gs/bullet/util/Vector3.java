/* Stand-in for the bullet wrapper's math (org.gs.bullet.util): a vector (a velocity). */
package org.gs.bullet.util;

public class Vector3 {
    public final float x, y, z;

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
