/*
 * Runs the start path once and prints each answer instead of asserting it. The steps are a
 * screenshot capture, an unknown capture method, and an accelerometer stream given a 20000
 * microsecond period and one event. It also prints ChannelHandler's results in its webview-plugin,
 * prompt, key and view roles.
 */
package com.ostaaz.student_app

import android.view.ViewGroup
import android.webkit.JsPromptResult
import app.platform.ChannelHandler
import io.flutter.embedding.android.KeyboardManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// The app's start: MainActivity under Robolectric, with this class as Dart, the webview plugin and the engine.
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val dart = Dart()
        println("capture: ${(dart.call("capture", "capture") as ByteArray).size} PNG bytes")
        println("record: ${dart.call("capture", "record")}")
        val stream = dart.stream("accelerometer").apply { onListen(null) { println("accelerometer: $it") } }
        dart.call(SENSOR_METHODS, "setAccelerationSamplingPeriod", 20000)
        println("period ${stream.samplingPeriod}, registered ${dart.sensors.hasListener(stream.eventHandler)}")
        // The stream's sink is expected to print this as [0.0, 9.5, 0.0].
        dart.sendEvent(stream, 0f, 9.5f, 0f)
        ChannelHandler(15, HostApis()).onMessage(listOf("Print")) { println("message: $it") }
        ChannelHandler(0, JsPromptResult { println("prompt: ${(it as JsPromptResult).stringResult}") }).reply("Ada")
        ChannelHandler(0, KeyboardManager.Responder.OnKeyEventHandledCallback { println("key: $it") })
            .onFrameworkResponse(true)
        // The decor view is a FrameLayout, so it is an instance of ViewGroup.
        println("view: ${ChannelHandler(0, arrayOf(ViewGroup::class.java)).run(dart.activity.window.decorView)}")
    }
}
