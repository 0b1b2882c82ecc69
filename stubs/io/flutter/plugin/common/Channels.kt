// Stand-in for the Flutter engine's channels: the messenger keeps each channel's handler by name and
// records what is sent to Dart, so a caller plays the Dart side by calling the handlers (no codec).
package io.flutter.plugin.common

class BinaryMessenger {
    val handlers = HashMap<String, Any>()
    val sent = ArrayList<Pair<String, Any?>>()
}

class MethodCall(val method: String, val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {
    /**
     * Flutter's Result also has error(); this stub's has only success and notImplemented.
     */
    interface Result {
        fun success(result: Any?)
        fun notImplemented()
    }

    interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    fun setMethodCallHandler(handler: MethodCallHandler) {
        messenger.handlers[name] = handler
    }
}

class BasicMessageChannel<T>(private val messenger: BinaryMessenger, private val name: String) {
    interface MessageHandler<T> {
        fun onMessage(message: T, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T)
    }

    fun send(message: T) {
        messenger.sent.add(name to message)
    }
}

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {
    /**
     * Flutter's EventSink also has error and endOfStream; this one has only success.
     */
    fun interface EventSink {
        fun success(event: Any?)
    }

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)
        fun onCancel(arguments: Any?)
    }

    fun setStreamHandler(handler: StreamHandler) {
        messenger.handlers[name] = handler
    }
}
