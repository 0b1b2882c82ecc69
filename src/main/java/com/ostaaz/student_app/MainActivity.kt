/*
 * Connects the Flutter engine's channels to native code when the activity configures the engine.
 * The capture method channel gets a ChannelHandler over the activity itself. One SensorState is
 * shared by the sensor method channel and the four sensor event channels, so method calls and the
 * streams act on the same handlers.
 */
package com.ostaaz.student_app

import android.hardware.SensorManager
import app.platform.ChannelHandler
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import sensors.SensorState

// The app's start: registers the capture channel and the sensor channels on the engine.
class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        val messenger = flutterEngine.dartExecutor.binaryMessenger
        MethodChannel(messenger, "capture").setMethodCallHandler(ChannelHandler(21, this))
        val state = SensorState(getSystemService(SENSOR_SERVICE) as SensorManager)
        MethodChannel(messenger, "$SENSORS/method").setMethodCallHandler(ChannelHandler(0, state))
        EventChannel(messenger, "$SENSORS/accelerometer").setStreamHandler(state.accelerometerStreamHandler)
        EventChannel(messenger, "$SENSORS/user_accel").setStreamHandler(state.userAccelStreamHandler)
        EventChannel(messenger, "$SENSORS/gyroscope").setStreamHandler(state.gyroscopeStreamHandler)
        EventChannel(messenger, "$SENSORS/magnetometer").setStreamHandler(state.magnetometerStreamHandler)
    }

    companion object {
        /**
         * Prefix of every sensor channel name; the tests find handlers by these same names.
         */
        const val SENSORS = "dev.fluttercommunity.plus/sensors"
    }
}
