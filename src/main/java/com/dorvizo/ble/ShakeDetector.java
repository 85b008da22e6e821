/*
 * Turns accelerometer readings into shake events for a Listener. start registers at game rate if
 * the device has an accelerometer. Each reading whose overall force passes the threshold is
 * time-stamped into a three-slot ring, and hearShake fires when the oldest stamp in the ring is
 * within the window of the newest. stop does nothing if start found no sensor.
 */
package com.dorvizo.ble;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇检测：半秒内加速度有三次超过阈值即算一次摇动
 */
public class ShakeDetector implements SensorEventListener {

    // 加速度阈值 (m/s²)，静止时约为重力 9.8
    private static final float SHAKE_THRESHOLD = 15f;
    // 判定一次摇动需要的超阈值次数
    private static final int SHAKE_COUNT = 3;
    // 超阈值次数统计的时间窗口 (纳秒)
    private static final long SHAKE_WINDOW_NS = 500000000L;

    private final Listener mListener;
    private SensorManager mSensorManager;
    private Sensor accelerateSensor;
    private final long[] shakeTimes = new long[SHAKE_COUNT];
    private int shakeIndex;

    public ShakeDetector(Listener listener) {
        mListener = listener;
    }

    /**
     * 开始监听加速度传感器；设备没有加速度传感器时不监听
     */
    public void start(SensorManager sensorManager) {
        accelerateSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerateSensor != null) {
            mSensorManager = sensorManager;
            mSensorManager.registerListener(this, accelerateSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void stop() {
        if (accelerateSensor != null) {
            mSensorManager.unregisterListener(this, accelerateSensor);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float ax = event.values[0];
        float ay = event.values[1];
        float az = event.values[2];
        // The squared length is compared with the squared threshold, so no square root is needed:
        // 15² = 225, while a phone at rest gives about 9.8² ≈ 96 and is ignored.
        if (ax * ax + ay * ay + az * az < SHAKE_THRESHOLD * SHAKE_THRESHOLD) {
            return;
        }
        // 记录最近几次超阈值的时间，最早的一次与本次相隔不到时间窗口即为摇动
        shakeTimes[shakeIndex % SHAKE_COUNT] = event.timestamp;
        // After the increment, shakeIndex % SHAKE_COUNT points at the oldest of the last three
        // stamps. For example, peaks at 0, 0.2 and 0.4 s fill slots 0 to 2, shakeIndex becomes 3,
        // slot 0 holds 0 s, and the gap of 0.4 s is at most 0.5 s, so this counts as a shake.
        shakeIndex++;
        if (shakeIndex >= SHAKE_COUNT
                && event.timestamp - shakeTimes[shakeIndex % SHAKE_COUNT] <= SHAKE_WINDOW_NS) {
            // Resetting the count means three fresh peaks are needed before the next shake; the
            // old stamps stay in the ring but are not checked until shakeIndex reaches 3 again.
            shakeIndex = 0;
            mListener.hearShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public interface Listener {
        void hearShake();
    }
}
