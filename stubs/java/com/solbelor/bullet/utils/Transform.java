/* Stand-in for the physics wrapper (com.solbelor.bullet): a body's pose, position and rotation. */
package com.solbelor.bullet.utils;

import org.gs.bullet.util.Point3;
import org.gs.bullet.util.Quaternion;

public class Transform {
    public final Point3 originPoint = new Point3();
    public final Quaternion rotation = new Quaternion();

    /** Axis-angle, angle in radians: w = cos(angle / 2). A zero axis gives the identity. */
    public void setRotation(float angle, float x, float y, float z) {
        float len = (float) Math.sqrt(x * x + y * y + z * z);
        if (len == 0) {
            angle = 0;
            len = 1;
        }
        final float s = (float) Math.sin(angle / 2) / len;
        rotation.x = x * s;
        rotation.y = y * s;
        rotation.z = z * s;
        rotation.w = (float) Math.cos(angle / 2);
    }

    public void set(Transform t) {
        originPoint.set(t.originPoint.x, t.originPoint.y, t.originPoint.z);
        rotation.x = t.rotation.x;
        rotation.y = t.rotation.y;
        rotation.z = t.rotation.z;
        rotation.w = t.rotation.w;
    }
}
