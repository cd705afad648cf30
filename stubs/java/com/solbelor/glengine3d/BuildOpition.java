/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): build options (spelling kept). */
package com.solbelor.glengine3d;

public class BuildOpition {
    public static boolean fpsLimited = true;
    public static int fps = 60;
}
