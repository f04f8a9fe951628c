/*
 * Turns accelerometer readings into a shake callback on the main thread. start registers this
 * object for accelerometer events and stop unregisters it. onSensorChanged samples at most once
 * every 100 ms and estimates how fast the reading changed. On a fast enough jump it posts itself
 * to a main-looper handler. run counts those posts and invokes onShake when the count reaches 3.
 * Because the count starts at 1, the first callback needs two detected jumps and each later one
 * needs three.
 */
package app.download;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShakeDetector implements SensorEventListener, Runnable {
    public final Context context;
    public SensorManager sensorManager;
    public Sensor sensor;
    public boolean listening;
    public final Function0<Unit> onShake;
    public float lastX;
    public float lastY;
    public float lastZ;
    public long lastShakeTime;
    public long lastShakeCheckTime;
    public int shakeCount;
    public final Handler handler;

    @Override
    public void onSensorChanged(SensorEvent event) {
        long curTime;
        float deltaX;
        float deltaY;
        float deltaZ;
        if (!this.listening) {
            return;
        }
        curTime = System.currentTimeMillis();
        long timeVar = curTime - lastShakeCheckTime;
        if (timeVar < 100) {
            return;
        }
        lastShakeCheckTime = curTime;

        float currX = event.values[0];
        float currY = event.values[1];
        float currZ = event.values[2];
        deltaX = currX - lastX;
        deltaY = currY - lastY;
        deltaZ = currZ - lastZ;

        // This is the size of the change in m/s² divided by the elapsed milliseconds and scaled to
        // per second. For example, deltas of 24, 32 and 0 over 100 ms give 40 / 100 * 1000 = 400,
        // which is above the 300 threshold.
        double speed = Math.sqrt(deltaZ * deltaZ + (deltaY * deltaY + deltaX * deltaX)) / timeVar * 1000;
        // The 1000 ms gap after the last accepted jump stops one movement from being counted
        // twice.
        if (speed > 300 && curTime - lastShakeTime > 1000) {
            // Removing the callback before posting keeps at most one pending run in the queue.
            handler.removeCallbacks(this);
            handler.post(this);
            lastShakeTime = curTime;
        }
        lastX = currX;
        lastY = currY;
        lastZ = currZ;
    }

    public ShakeDetector(Context context, Function0<Unit> onShake) {
        this.context = context;
        this.onShake = onShake;
        this.shakeCount = 1;
        handler = new Handler(Looper.getMainLooper());
    }


    public void run() {
        shakeCount = shakeCount + 1;
        if (this.shakeCount == 3) {
            this.onShake.invoke();
            this.shakeCount = 0;
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /** Listens to the accelerometer while the browser shows. */
    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        listening = sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void stop() {
        listening = false;
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }
}
