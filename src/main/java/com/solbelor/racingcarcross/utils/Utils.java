package com.solbelor.racingcarcross.utils;

import com.solbelor.glengine3d.engine.world3d.node.text.TextSprite;
import com.solbelor.racingcarcross.app.App;

public class Utils {
    /** A text sprite that draws the digits 0 to 9 with the num0..num9 regions. */
    public static TextSprite createNumber() {
        return new TextSprite(App.resources.getArray("num0", "num1", "num2", "num3", "num4",
                "num5", "num6", "num7", "num8", "num9"), "0123456789");
    }
}
