/*
 * Delivers accelerometer readings to one caller-supplied callback. The constructor fetches the
 * SensorManager and builds a single listener. registerListener stores the callback, looks up the
 * default accelerometer and registers at normal delay, and unregisterListener detaches that same
 * listener from that sensor. registerListener must run first, since only it sets the sensor field.
 */
package android.common.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class AcceleratedSensor {

    private Context mContext;
    private Sensor accelerateSensor;
    private SensorManager mSensorManager;
    private SensorEventListener sensorEventListener;
    private OnSensorChanged mOnSensorChanged;

    public AcceleratedSensor(Context mContext) {
        this.mContext = mContext;

        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);

        sensorEventListener = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent event) {
                // Events that arrive with no callback set, or from other sensor types, are
                // dropped.
                if (mOnSensorChanged!=null) {

                    int sensorType = event.sensor.getType();
                    if (sensorType== Sensor.TYPE_ACCELEROMETER) {

                        // Indices 0, 1 and 2 hold acceleration along the x, y and z axes.
                        float ax=event.values[0];
                        float ay=event.values[1];
                        float az=event.values[2];

                        mOnSensorChanged.onSensorChanged(ax,ay,az);
                    }
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {

            }
        };
    }

    public void registerListener(final OnSensorChanged onSensorChanged) {
        // A second call replaces the callback and registers the listener again.
        mOnSensorChanged = onSensorChanged;

        accelerateSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorManager.registerListener(sensorEventListener, accelerateSensor, SensorManager.SENSOR_DELAY_NORMAL);

    }

    public void unregisterListener(){
        mSensorManager.unregisterListener(sensorEventListener, accelerateSensor);
    }

    public interface OnSensorChanged{
        void onSensorChanged(float ax, float ay, float az);
    }
}
