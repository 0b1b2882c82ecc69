// Stand-in for the Flutter engine: only its Dart executor's messenger.
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()

    class DartExecutor {
        // Unlike Flutter's messenger, this one delivers nothing to Dart.
        val binaryMessenger = BinaryMessenger()
    }
}
