/*
 * Wraps the device accelerometer and passes its raw x, y, z readings to a FloatSink. The
 * constructor looks up the sensor, register and unregister attach this object at game rate, and
 * dispose only unregisters. setListener chooses both the sink and a mode that onSensorChanged
 * reads on every event. Mode 0 passes on only strong readings, mode 1 passes on every reading, and
 * any other mode passes on nothing.
 */
package app.graphics;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zendetix.glue.gear.Application;

import util.Releasable;

// This class listens to the accelerometer and forwards readings to a listener, either on strong shakes or continuously.
public class ShakeDetector implements SensorEventListener ,Releasable {
	private SensorManager sensorManager;
	private Sensor sensor;
	private FloatSink listener;
	private int mode;

	public ShakeDetector(Application arg2) {
		sensorManager = (SensorManager) arg2.getSystemService(Context.SENSOR_SERVICE);
		// Android returns null here when the device has no accelerometer.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void dispose() {
		unregister();
	}

	/**
	 * This can be called while registered, because each event reads mode and listener afresh.
	 */
	public void setListener(int arg1, FloatSink arg2) {
		mode = arg1;
		listener = arg2;
	}

	@Override
	public void onAccuracyChanged(Sensor arg1, int arg2) {
	}

	@Override
	public void onSensorChanged(SensorEvent arg2) {
		// Events that arrive before a listener is set are dropped.
		if (listener != null) {
			float[] values = arg2.values;
			switch (mode) {
			case 0: {
				float sx = values[0];
				float sy = values[1];
				float sz = values[2];
				// For example, (0, 9.8, 20.5) is forwarded because 20.5 > 19, while a phone lying
				// still, with about 9.8 on one axis, is not.
				if (Math.abs(sx) > 19 || Math.abs(sy) > 19 || Math.abs(sz) > 19) {
					listener.fillMatrix(mode, values);
				}
				break;
			}
			case 1: {
				// Every reading goes to the sink unfiltered.
				listener.fillMatrix(mode, values);
			}
			}
		}
	}

	public void register() {
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
}
