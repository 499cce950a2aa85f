// Stand-in for the Flutter embedding's io.flutter.embedding.engine.FlutterEngine. There is no Dart VM
// here; the engine only holds its DartExecutor, the messenger over which plugins' MethodChannels talk
// to the Dart side that the host's part plays (see DartExecutor).
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /** A real engine loads the app's Dart code through the context; there is none to load here. */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
