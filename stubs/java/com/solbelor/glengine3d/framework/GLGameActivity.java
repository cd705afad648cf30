/* Stand-in for the maker's 3D engine (com.solbelor.glengine3d): the game activity. It starts the
 * engine afresh, lets the subclass build its view and controller, drives the controller's load
 * steps on the main looper (each its own message), then runs frames about 1000 / fps ms apart while
 * resumed. It passes on the back key and the accelerometer. */
package com.solbelor.glengine3d.framework;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.solbelor.glengine3d.BuildOpition;
import com.solbelor.glengine3d.device.Device;
import com.solbelor.glengine3d.engine.animition.Animation;
import com.solbelor.glengine3d.engine.audio.AudioCenter;
import com.solbelor.glengine3d.engine.scene.SceneManager;
import com.solbelor.glengine3d.engine.time.Clock;
import com.solbelor.glengine3d.framework.view.ReplicaView;

public class GLGameActivity extends Activity {
    protected ReplicaView _view;
    private IGameController _controller;
    private final Handler _engine = new Handler(Looper.getMainLooper());
    private boolean _loaded, _resumed;

    private final Runnable _frame = new Runnable() {
        @Override
        public void run() {
            SceneManager.getInstance().frame();
            _engine.postDelayed(this, 1000 / Math.max(1, BuildOpition.fps));
        }
    };

    private final SensorEventListener _sensor = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            SceneManager.getInstance().sensor(event);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SceneManager.reset();
        Animation.reset();
        Clock.reset();
        AudioCenter.reset();
        Device.displayRotation = getWindowManager().getDefaultDisplay().getRotation();
        Device.screenWidth = getResources().getDisplayMetrics().widthPixels;
        initGameView();
        bootStrap();
        _engine.post(new Runnable() {
            @Override
            public void run() {
                if (_controller != null) {
                    _controller.shortload(null);
                    _controller.shortLoadComplete();
                }
            }
        });
        _engine.post(new Runnable() {
            @Override
            public void run() {
                if (_controller != null) {
                    _controller.loadResources();
                }
            }
        });
        _engine.post(new Runnable() {
            @Override
            public void run() {
                if (_controller != null) {
                    _controller.concreatInit();
                }
                _loaded = true;
                startFrames();
            }
        });
    }

    protected void initGameView() {
    }

    protected void bootStrap() {
    }

    protected void setController(IGameController controller) {
        _controller = controller;
    }

    private void startFrames() {
        _engine.removeCallbacks(_frame);
        if (_loaded && _resumed) {
            Clock.reset(); // the time spent paused is not a frame
            _engine.post(_frame);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        _resumed = true;
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor acc = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (acc != null) {
            sm.registerListener(_sensor, acc, SensorManager.SENSOR_DELAY_GAME);
        }
        startFrames();
    }

    @Override
    public void onPause() {
        super.onPause();
        _resumed = false;
        _engine.removeCallbacks(_frame);
        SensorManager sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sm != null) {
            sm.unregisterListener(_sensor);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _engine.removeCallbacksAndMessages(null);
        _engine.post(new Runnable() {
            @Override
            public void run() {
                if (_controller != null) {
                    _controller.afterDestroyed();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && SceneManager.getInstance().keyBack()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
