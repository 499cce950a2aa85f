// Stand-in for the Flutter embedding's io.flutter.plugin.common.PluginRegistry: the types of the old
// (v1) plugin registration. A host registers a v1 plugin by calling its static registerWith with a
// Registrar it implements.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

import io.flutter.view.FlutterNativeView;

public interface PluginRegistry {
    interface Registrar {
        Activity activity();

        Context context();

        BinaryMessenger messenger();
    }

    /** Hears that the Flutter view is destroyed; true when the listener keeps the native view. */
    interface ViewDestroyListener {
        boolean onViewDestroy(FlutterNativeView view);
    }
}
