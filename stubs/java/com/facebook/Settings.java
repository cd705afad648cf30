// Stand-in for the Facebook SDK 3.x global settings.
package com.facebook;

public class Settings {
    // The stand-in logs nothing, so the behaviour is not kept.
    public static void addLoggingBehavior(LoggingBehavior behavior) {
    }
}
