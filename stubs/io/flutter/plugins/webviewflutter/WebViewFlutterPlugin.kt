// Stand-in for the webview plugin: its generated channel bindings, instance manager and prompt answer.
package io.flutter.plugins.webviewflutter

import android.webkit.JsPromptResult
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger

object GeneratedAndroidWebView {
    interface HostApi {
        fun handle(args: List<*>): Any?
    }

    open class HostRoute {
        fun a(api: HostApi, message: Any?, reply: BasicMessageChannel.Reply<Any?>) =
            reply.reply(api.handle(message as List<*>))
    }

    interface FlutterReply<T> {
        fun reply(reply: T)
    }

    open class FlutterRoute {
        @Suppress("UNCHECKED_CAST")
        fun a(callback: FlutterReply<*>, reply: Any?) = (callback as FlutterReply<Any?>).reply(reply)
    }

    interface CustomViewCallbackHostApi : HostApi { companion object : HostRoute() }
    interface DownloadListenerHostApi : HostApi { companion object : HostRoute() }
    interface GeolocationPermissionsCallbackHostApi : HostApi { companion object : HostRoute() }
    interface JavaObjectHostApi : HostApi { companion object : HostRoute() }
    interface JavaScriptChannelHostApi : HostApi { companion object : HostRoute() }

    interface InstanceManagerHostApi : HostApi {
        fun clear()
        override fun handle(args: List<*>): Any? = clear().let { null }
        companion object : HostRoute()
    }

    object CustomViewCallbackFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object DownloadListenerFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object FileChooserParamsFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object GeolocationPermissionsCallbackFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object HttpAuthHandlerFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object JavaObjectFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object JavaScriptChannelFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object PermissionRequestFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object ViewFlutterApi : FlutterRoute() { interface Reply<T> : FlutterReply<T> }
    object WebChromeClientFlutterApi { interface Reply<T> : FlutterReply<T> }
}

class InstanceManager {
    /**
     * The plugin's InstanceManager also tracks weak references and reports collected objects to
     * its FinalizationListener; this stub keeps a plain strong map and never calls onFinalize.
     */
    val instances = HashMap<Long, Any>()

    fun clear() = instances.clear()

    fun interface FinalizationListener {
        fun onFinalize(identifier: Long)
    }
}

object WebChromeClientHostApiImpl {
    object WebChromeClientImpl {
        fun i(result: JsPromptResult, text: String?) = if (text != null) result.confirm(text) else result.cancel()
    }
}

class WebViewFlutterPlugin {
    val instanceManager = InstanceManager()

    companion object {
        fun a(plugin: WebViewFlutterPlugin) = plugin.instanceManager.clear()

        fun c(messenger: BinaryMessenger, identifier: Long) =
            BasicMessageChannel<Any?>(messenger, "JavaObjectFlutterApi.dispose").send(listOf(identifier))
    }
}
