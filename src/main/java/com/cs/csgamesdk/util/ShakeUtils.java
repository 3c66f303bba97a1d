/*
 * Detects shakes from the accelerometer: a reading above 15 on any single axis counts as a shake,
 * and the listener fires at most once per second. onResume registers for sensor events and onPause
 * unregisters, so callers pair them with their own lifecycle to start and stop delivery.
 */
package com.cs.csgamesdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇：加速度任一轴超过阈值即算一次，每秒最多一次
 */
public class ShakeUtils implements SensorEventListener {

    /**
     * In m/s²; gravity alone is about 9.8, so a device at rest stays below this on every axis.
     */
    private static final float THRESHOLD = 15f;
    /**
     * In milliseconds, compared against elapsedRealtime.
     */
    private static final long MIN_INTERVAL = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListener mListener;
    /**
     * Starts at 0, so the first shake after boot plus one second fires at once.
     */
    private long mLastShake;

    public interface OnShakeListener {
        void onShake();
    }

    public ShakeUtils(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mListener = listener;
    }

    public void onResume() {
        Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On a device without an accelerometer nothing is registered and no shake is ever
        // reported.
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onPause() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float[] v = event.values;
        // Axes are tested separately, not combined: x=3, y=16, z=9 counts because y exceeds 15,
        // but 12 on two axes at once does not.
        if (Math.abs(v[0]) > THRESHOLD || Math.abs(v[1]) > THRESHOLD || Math.abs(v[2]) > THRESHOLD) {
            long now = SystemClock.elapsedRealtime();
            // Events within 1000 ms of the last shake are dropped without updating mLastShake, so
            // a continuous shake fires about once per second.
            if (now - mLastShake >= MIN_INTERVAL) {
                mLastShake = now;
                if (mListener != null) {
                    mListener.onShake();
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
