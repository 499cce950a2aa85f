// Stand-in for the Flutter embedding's io.flutter.embedding.engine.plugins.activity.ActivityAware: a
// plugin that hears when an activity hosts its engine (the host calls these, as the engine's plugin
// registry does).
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
