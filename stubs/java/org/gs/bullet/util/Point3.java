/* Stand-in for the bullet wrapper's math (org.gs.bullet.util): a point. */
package org.gs.bullet.util;

public class Point3 {
    public float x, y, z;

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
