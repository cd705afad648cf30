/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): a callback interface. */
package com.solbelor.glengine3d.engine.handler;

public interface ISensorHandler {
    void onSensor(android.hardware.SensorEvent event);
}
