// Stand-in for the Flutter embedding's io.flutter.view.FlutterNativeView: the native side of the old
// (v1) Flutter view. Nothing is drawn here; it is only the view handed to
// PluginRegistry.ViewDestroyListener.onViewDestroy.
package io.flutter.view;

public class FlutterNativeView {
}
