/* Stand-in for the bullet wrapper's math (org.gs.bullet.util): a unit rotation quaternion. */
package org.gs.bullet.util;

public class Quaternion {
    public float x, y, z, w = 1;
}
