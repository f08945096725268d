/*
 * Turns sensor events into shake callbacks. Each event's three axis values are scaled to multiples
 * of Earth gravity, and onShake fires when the vector's magnitude exceeds 2.3. Every entry point
 * returns early when CrashReporter.isHandled(this) is true and hands thrown errors to
 * CrashReporter.reportError.
 */
package shake

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import belvera.CrashReporter
import kotlin.math.sqrt

class ShakeDetector : SensorEventListener {
    interface OnShakeListener {
        fun onShake()
    }

    private var listener: OnShakeListener? = null

    fun setListener(listener: OnShakeListener?) {
        if (CrashReporter.isHandled(this)) {
            return
        }
        try {
            this.listener = listener
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        if (CrashReporter.isHandled(this)) {
            return
        }
        // not used
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (CrashReporter.isHandled(this)) {
            return
        }
        try {
            // Without a listener, events are ignored.
            listener?.let {
                val x = (event.values.get(0) / SensorManager.GRAVITY_EARTH).toDouble()
                val y = (event.values.get(1) / SensorManager.GRAVITY_EARTH).toDouble()
                val z = (event.values.get(2) / SensorManager.GRAVITY_EARTH).toDouble()
                // Example: axis values of 20, 10 and 5 scale to about 2.04, 1.02 and 0.51, giving
                // a magnitude of about 2.34, which exceeds 2.3 and triggers onShake.
                val acceleration = sqrt(x * x + y * y + z * z)
                if (acceleration > 2.3) {
                    it.onShake()
                }
            }
        } catch (e: Throwable) {
            CrashReporter.reportError(e, this)
        }
    }

    companion object
}
