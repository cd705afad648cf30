/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): device facts, set by GLGameActivity. */
package com.solbelor.glengine3d.device;

public class Device {
    public static int displayRotation;
    public static float screenWidth;
}
