// Stand-in for the maker's splash activity: asks the subclass for the orientation, shows a plain
// splash and hands over to the game through startToGameActivity() a second later.
package com.solbelor.bannerad.firstpage;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class BannerFirstPage extends Activity {
    protected boolean _isPortrait;

    public abstract void setScreenProtrait();

    public abstract void setKoreaImage();

    public abstract void startToGameActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenProtrait();
        setRequestedOrientation(_isPortrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setKoreaImage();
        View splash = new View(this);
        splash.setBackgroundColor(Color.BLACK);
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing() && !isDestroyed()) startToGameActivity();
        }, 1000);
    }
}
