package app.platform

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import android.view.View
import android.webkit.JsPromptResult
import capture.ScreenshotCopyListener
import com.ostaaz.student_app.MainActivity
import io.flutter.embedding.android.KeyboardManager
import io.flutter.embedding.engine.systemchannels.KeyEventChannel
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.webviewflutter.GeneratedAndroidWebView
import io.flutter.plugins.webviewflutter.InstanceManager
import io.flutter.plugins.webviewflutter.WebChromeClientHostApiImpl
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin
import io.flutter.util.ViewUtils
import sensors.SensorState

// Shared callback object; [kind] selects which role it plays for [target].
class ChannelHandler(
    val kind: Int,
    val target: Any
) : MethodChannel.MethodCallHandler,
    ViewUtils.ViewVisitor,
    KeyEventChannel.EventResponseHandler,
    BasicMessageChannel.MessageHandler<Any?>,
    BasicMessageChannel.Reply<Any?>,
    InstanceManager.FinalizationListener,
    GeneratedAndroidWebView.WebChromeClientFlutterApi.Reply<Any?>,
    GeneratedAndroidWebView.InstanceManagerHostApi {

    /**
     * Any kind other than 21 treats the call as a sensor-rate change on a SensorState target, and
     * kind 21 treats it as a screenshot request on a MainActivity target; each branch casts
     * target, so a target of the other type fails with ClassCastException.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when {
            kind != 21 -> {
                val state = target as SensorState
                // An unknown method name yields null here, so the apply block is skipped and the
                // null later selects notImplemented instead of success.
                val handler = when (call.method) {
                    "setAccelerationSamplingPeriod" -> {
                        state.accelerometerStreamHandler
                    }

                    "setMagnetometerSamplingPeriod" -> {
                        state.magnetometerStreamHandler
                    }

                    "setUserAccelerometerSamplingPeriod" -> {
                        state.userAccelStreamHandler
                    }

                    "setGyroscopeSamplingPeriod" -> {
                        state.gyroscopeStreamHandler
                    }

                    else -> {
                        null
                    }
                }?.apply {
                    // The argument must arrive as an Int, or the cast throws; for example, a call
                    // to setGyroscopeSamplingPeriod with 20000 stores 20000 on the gyroscope
                    // stream handler.
                    samplingPeriod = call.arguments as Int
                    // Update sensor subscription, if listening.
                    // Only a stream that already has a listener is re-registered, unregistering
                    // first, so the new period takes effect. Otherwise the period is stored for
                    // later registration.
                    eventHandler?.let {
                        sensorManager.unregisterListener(it)
                        sensorManager.registerListener(
                            eventHandler, sensor, samplingPeriod
                        )
                    }
                }

                // Send response.
                if (handler != null) {
                    result.success(null)
                } else {
                    result.notImplemented()
                }
            }

            else -> {
                val activity = target as MainActivity
                // Only the capture method is served on this channel; any other name is answered
                // with notImplemented.
                if (call.method != "capture") {
                    result.notImplemented()
                    return
                }
                // The PixelCopy request that takes a Window needs API level 26 (O), so older
                // devices get a null result instead of an image.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    result.success(null)
                    return
                }
                val root = activity.window.decorView
                val width = root.width
                val height = root.height
                // A view that has not been laid out yet reports zero size, and Bitmap.createBitmap
                // rejects a zero width or height, so this case is answered with null before any
                // allocation.
                if (width <= 0 || height <= 0) {
                    result.success(null)
                    return
                }
                try {
                    // Uses a full-color 32-bit bitmap sized to the decor view; for 1080 by 2400
                    // that is about 10 MB, which is one reason the whole block sits inside the
                    // catch.
                    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val location = IntArray(2)
                    root.getLocationInWindow(location)
                    // The copy rectangle is the view's window position plus its size; a view at
                    // (0, 63) measuring 1080 by 2337 gives bounds (0, 63, 1080, 2400).
                    val bounds = Rect(
                        location[0], location[1], location[0] + width, location[1] + height
                    )
                    // The result is not answered on this path; it is passed to the listener
                    // together with the bitmap, and the copy callback runs on the main looper.
                    PixelCopy.request(
                        activity.window,
                        bounds,
                        bitmap,
                        ScreenshotCopyListener(result, activity, bitmap),
                        Handler(Looper.getMainLooper())
                    )
                } catch (_: Throwable) {
                    // Any failure while allocating or starting the copy is reported as a null
                    // result rather than an error, so the caller still gets a reply.
                    result.success(null)
                }
            }
        }
    }

    /**
     * Runs with target cast to BinaryMessenger, handing it the identifier of the finalized
     * instance.
     */
    override fun onFinalize(identifier: Long) {
        WebViewFlutterPlugin.c(target as BinaryMessenger, identifier)
    }

    /**
     * Implements the InstanceManagerHostApi clear call by delegating with target cast to
     * WebViewFlutterPlugin.
     */
    override fun clear() {
        WebViewFlutterPlugin.a(target as WebViewFlutterPlugin)
    }

    /**
     * Passes the framework's handled flag to the keyboard callback held as target.
     */
    override fun onFrameworkResponse(handled: Boolean) {
        (target as KeyboardManager.Responder.OnKeyEventHandledCallback).onKeyEventHandled(handled)
    }

    /**
     * Kinds 4, 6, 9, 11 and 13 each route the incoming message to their matching host API type,
     * and every other kind reaches the JavaScriptChannelHostApi branch, so target must match the
     * API chosen by kind.
     */
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        when (kind) {
            4 -> {
                GeneratedAndroidWebView.CustomViewCallbackHostApi.a(
                    target as GeneratedAndroidWebView.CustomViewCallbackHostApi,
                    message,
                    reply
                )
            }

            6 -> {
                GeneratedAndroidWebView.DownloadListenerHostApi.a(
                    target as GeneratedAndroidWebView.DownloadListenerHostApi,
                    message,
                    reply
                )
            }

            9 -> {
                GeneratedAndroidWebView.GeolocationPermissionsCallbackHostApi.a(
                    target as GeneratedAndroidWebView.GeolocationPermissionsCallbackHostApi,
                    message,
                    reply
                )
            }

            11 -> {
                GeneratedAndroidWebView.InstanceManagerHostApi.a(
                    target as GeneratedAndroidWebView.InstanceManagerHostApi,
                    message,
                    reply
                )
            }

            13 -> {
                GeneratedAndroidWebView.JavaObjectHostApi.a(
                    target as GeneratedAndroidWebView.JavaObjectHostApi,
                    message,
                    reply
                )
            }

            else -> {
                GeneratedAndroidWebView.JavaScriptChannelHostApi.a(
                    target as GeneratedAndroidWebView.JavaScriptChannelHostApi,
                    message,
                    reply
                )
            }
        }
    }

    /**
     * Kinds 3, 5, 7, 8, 10, 12, 14, 16 and 17 pass the reply to the matching Flutter API with
     * target cast to that API's Reply type; any other kind falls to the final branch.
     */
    override fun reply(reply: Any?) {
        when (kind) {
            3 -> {
                GeneratedAndroidWebView.CustomViewCallbackFlutterApi.a(
                    target as GeneratedAndroidWebView.CustomViewCallbackFlutterApi.Reply<*>,
                    reply
                )
            }

            5 -> {
                GeneratedAndroidWebView.DownloadListenerFlutterApi.a(
                    target as GeneratedAndroidWebView.DownloadListenerFlutterApi.Reply<*>,
                    reply
                )
            }

            7 -> {
                GeneratedAndroidWebView.FileChooserParamsFlutterApi.a(
                    target as GeneratedAndroidWebView.FileChooserParamsFlutterApi.Reply<*>,
                    reply
                )
            }

            8 -> {
                GeneratedAndroidWebView.GeolocationPermissionsCallbackFlutterApi.a(
                    target as GeneratedAndroidWebView.GeolocationPermissionsCallbackFlutterApi.Reply<*>,
                    reply
                )
            }

            10 -> {
                GeneratedAndroidWebView.HttpAuthHandlerFlutterApi.a(
                    target as GeneratedAndroidWebView.HttpAuthHandlerFlutterApi.Reply<*>,
                    reply
                )
            }

            12 -> {
                GeneratedAndroidWebView.JavaObjectFlutterApi.a(
                    target as GeneratedAndroidWebView.JavaObjectFlutterApi.Reply<*>,
                    reply
                )
            }

            14 -> {
                GeneratedAndroidWebView.JavaScriptChannelFlutterApi.a(
                    target as GeneratedAndroidWebView.JavaScriptChannelFlutterApi.Reply<*>,
                    reply
                )
            }

            16 -> {
                GeneratedAndroidWebView.PermissionRequestFlutterApi.a(
                    target as GeneratedAndroidWebView.PermissionRequestFlutterApi.Reply<*>,
                    reply
                )
            }

            17 -> {
                GeneratedAndroidWebView.ViewFlutterApi.a(
                    target as GeneratedAndroidWebView.ViewFlutterApi.Reply<*>,
                    reply
                )
            }

            else -> {
                // In this branch target must be a JsPromptResult, and the reply is cast to a
                // nullable String, so a non-string reply throws here.
                WebChromeClientHostApiImpl.WebChromeClientImpl.i(
                    target as JsPromptResult,
                    reply as String?
                )
            }
        }
    }

    /**
     * As a view visitor, the boolean from the helper decides the visit result; target must be an
     * array of classes, and it is passed along with each visited view.
     */
    override fun run(root: View): Boolean {
        return ViewUtils.b(target as Array<Class<out Any>>, root)
    }
}
