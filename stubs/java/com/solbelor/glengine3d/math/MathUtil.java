/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): small maths helpers. */
package com.solbelor.glengine3d.math;

public class MathUtil {
    public static float dis(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
