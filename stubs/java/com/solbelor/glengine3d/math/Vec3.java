/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a 3D point (the camera position). */
package com.solbelor.glengine3d.math;

public class Vec3 {
    public float x, y, z;
}
