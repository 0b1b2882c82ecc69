/*
 * Tests MainActivity and ChannelHandler under Robolectric. Dart builds the activity, adds an
 * accelerometer to the shadow SensorManager, and calls the handlers the messenger keeps by channel
 * name, idling the main looper before reading answers. ChannelHandlerTest builds ChannelHandler
 * directly from a kind number and a target, and checks what each pairing is expected to give.
 */
package com.ostaaz.student_app

import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.webkit.JsPromptResult
import android.widget.TextView
import app.platform.ChannelHandler
import io.flutter.embedding.android.KeyboardManager
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import sensors.SensorStreamHandler

const val SENSOR_METHODS = "${MainActivity.SENSORS}/method"

// Plays the Dart side of a MainActivity launched under Robolectric, on a device with an accelerometer.
class Dart(layOut: Boolean = true) {
    /**
     * setup() runs create, start, resume and visible, so the window is laid out; the capture test
     * expects create() alone to answer null.
     */
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java)
        .run { if (layOut) setup() else create() }.get()
    /**
     * This is added after onCreate built SensorState, which still works because
     * SensorStreamHandler.sensor looks the sensor up on every read.
     */
    val sensors = shadowOf(activity.getSystemService(SensorManager::class.java))
        .apply { addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)) }
    private val handlers = activity.flutterEngine.dartExecutor.binaryMessenger.handlers

    // The answer to a method call, once the main looper has run what it posted.
    fun call(channel: String, method: String, arguments: Any? = null): Any? {
        // This stays if the handler answers neither way before the looper is idle, so a missing
        // answer is not mistaken for null.
        var answer: Any? = "no answer"
        (handlers[channel] as MethodChannel.MethodCallHandler).onMethodCall(MethodCall(method, arguments),
            object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun notImplemented() { answer = "notImplemented" }
            })
        // Runs whatever the handler posted to the main looper, such as work queued with
        // runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle()
        return answer
    }

    fun stream(name: String) = handlers["${MainActivity.SENSORS}/$name"] as SensorStreamHandler

    fun sendEvent(stream: SensorStreamHandler, vararg values: Float) = sensors.sendSensorEventToListeners(
        SensorEventBuilder.newBuilder().setSensor(stream.sensor!!).setValues(values).build())
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun captureAnswersPngOnceLaidOut() {
        assertNull(Dart(layOut = false).call("capture", "capture"))
        val png = Dart().call("capture", "capture") as ByteArray
        assertArrayEquals(byteArrayOf(-119, 80, 78, 71), png.copyOf(4))
    }

    @Test
    fun unknownMethodsAreNotImplemented() {
        val dart = Dart()
        assertEquals("notImplemented", dart.call("capture", "record"))
        assertEquals("notImplemented", dart.call(SENSOR_METHODS, "setBarometerSamplingPeriod", 20000))
    }

    @Test
    fun periodsAreStoredAndListeningStreamsReRegistered() {
        val dart = Dart()
        // Listening first registers at the default period, so the setter below has a live
        // registration to replace.
        val accelerometer = dart.stream("accelerometer").apply { onListen(null) {} }
        assertNull(dart.call(SENSOR_METHODS, "setAccelerationSamplingPeriod", 20000))
        assertNull(dart.call(SENSOR_METHODS, "setGyroscopeSamplingPeriod", 5000))
        assertEquals(20000, accelerometer.samplingPeriod)
        assertEquals(5000, dart.stream("gyroscope").samplingPeriod)
        // Exactly one listener is left, the accelerometer's current one: re-registering must not
        // leave the old one behind, and the gyroscope, never listened to, registers nothing.
        assertEquals(listOf(accelerometer.eventHandler), dart.sensors.listeners)
    }

    @Test
    fun sensorEventsReachTheSinkUntilCancelled() {
        val dart = Dart()
        val stream = dart.stream("accelerometer")
        val events = ArrayList<Any?>()
        stream.onListen(null) { events.add(it) }
        dart.sendEvent(stream, 1f, 2f)
        stream.onCancel(null)
        // A period change after cancel must not register the stream again, so the event with value
        // 3 is expected not to arrive.
        dart.call(SENSOR_METHODS, "setAccelerationSamplingPeriod", 5000)
        dart.sendEvent(stream, 3f)
        assertEquals(listOf(listOf(1.0, 2.0)), events)
    }
}

// Two of the webview plugin's host APIs, as the plugin implements them.
class HostApis : GeneratedAndroidWebView.CustomViewCallbackHostApi, GeneratedAndroidWebView.JavaScriptChannelHostApi {
    /**
     * Both interfaces inherit HostApi.handle, so this one method answers for either; for [1] it
     * gives "answered 1".
     */
    override fun handle(args: List<*>) = "answered ${args[0]}"
}

// ChannelHandler in the roles that the webview plugin and the engine give it.
@RunWith(RobolectricTestRunner::class)
class ChannelHandlerTest {
    private var answer: Any? = null

    @Test
    fun hostMessagesRouteByKind() {
        ChannelHandler(4, HostApis()).onMessage(listOf(1)) { answer = it }
        assertEquals("answered 1", answer)
        ChannelHandler(15, HostApis()).onMessage(listOf(2)) { answer = it }
        assertEquals("answered 2", answer)
    }

    @Test
    fun instanceManagerIsClearedThroughKind11() {
        val plugin = WebViewFlutterPlugin().apply { instanceManager.instances[1] = "web view" }
        // Kind 11 gets a kind-0 ChannelHandler wrapping the plugin as its target, and the empty
        // message is expected to clear the plugin's instances.
        ChannelHandler(11, ChannelHandler(0, plugin)).onMessage(listOf<Any>()) {}
        assertTrue(plugin.instanceManager.instances.isEmpty())
    }

    @Test
    fun repliesReachFlutterApiCallbacksOrAnswerPrompts() {
        ChannelHandler(17, object : GeneratedAndroidWebView.ViewFlutterApi.Reply<Any?> {
            override fun reply(reply: Any?) { answer = reply }
        }).reply("done")
        assertEquals("done", answer)
        // The receiver runs when the prompt is completed; a text reply is expected to confirm it,
        // so stringResult holds that text.
        ChannelHandler(0, JsPromptResult { answer = (it as JsPromptResult).stringResult }).reply("typed")
        assertEquals("typed", answer)
        val dismissed = JsPromptResult {}
        // A null reply is expected to cancel the prompt instead, which the Robolectric shadow
        // records.
        ChannelHandler(0, dismissed).reply(null)
        assertTrue(shadowOf(dismissed).wasCancelled())
    }

    @Test
    fun finalizationSendsDisposeToDart() {
        val messenger = BinaryMessenger()
        // 7 is taken as a Long because onFinalize takes one, hence listOf(7L) in the expected
        // payload.
        ChannelHandler(0, messenger).onFinalize(7)
        assertEquals(listOf("JavaObjectFlutterApi.dispose" to listOf(7L)), messenger.sent)
    }

    @Test
    fun keyResponseIsForwarded() {
        ChannelHandler(0, KeyboardManager.Responder.OnKeyEventHandledCallback { answer = it }).onFrameworkResponse(true)
        assertEquals(true, answer)
    }

    @Test
    fun viewsAreFoundByClass() {
        val search = ChannelHandler(0, arrayOf(TextView::class.java))
        assertTrue(search.run(TextView(RuntimeEnvironment.getApplication())))
        assertFalse(search.run(View(RuntimeEnvironment.getApplication())))
    }
}
