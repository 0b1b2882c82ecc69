// Stand-in for Flutter's key event channel: the framework's answer to a key event.
package io.flutter.embedding.engine.systemchannels

class KeyEventChannel {
    interface EventResponseHandler {
        fun onFrameworkResponse(handled: Boolean)
    }
}
