/*
 * Connects Android sensors to Flutter event channels. On listen, a handler registers a new
 * SensorEventListener that sends each event's values, as a list of Doubles, to that call's sink;
 * on cancel, it unregisters that listener. SensorState only holds the four handlers, so their
 * samplingPeriod can be changed from outside; it is read only when onListen registers.
 */
package sensors

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.flutter.plugin.common.EventChannel

// The four sensor streams that Dart listens to, each at its own sampling period.
class SensorState(sensorManager: SensorManager) {
    val accelerometerStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_ACCELEROMETER)
    val userAccelStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_LINEAR_ACCELERATION)
    val gyroscopeStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_GYROSCOPE)
    val magnetometerStreamHandler = SensorStreamHandler(sensorManager, Sensor.TYPE_MAGNETIC_FIELD)
}

// Sends each event's values to Dart while the stream is listened to.
class SensorStreamHandler(val sensorManager: SensorManager, private val sensorType: Int) :
    EventChannel.StreamHandler {
    /**
     * Either a SENSOR_DELAY constant or a delay in microseconds, since registerListener accepts
     * both.
     */
    var samplingPeriod = SensorManager.SENSOR_DELAY_NORMAL
    var eventHandler: SensorEventListener? = null
    /**
     * Looked up on each read; it is null when the device lacks the type, and registerListener then
     * registers nothing.
     */
    val sensor: Sensor? get() = sensorManager.getDefaultSensor(sensorType)

    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventHandler = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                events.success(event.values.map { it.toDouble() })
            }

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        }
        sensorManager.registerListener(eventHandler, sensor, samplingPeriod)
    }

    override fun onCancel(arguments: Any?) {
        sensorManager.unregisterListener(eventHandler)
        eventHandler = null
    }
}
