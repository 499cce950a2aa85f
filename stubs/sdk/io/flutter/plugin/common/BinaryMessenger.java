// Stand-in for the Flutter embedding's io.flutter.plugin.common.BinaryMessenger: the link between the
// platform side (the plugins' MethodChannels) and the Dart side, by channel name. There is no Dart VM
// here, so messages travel as MethodCall objects and answers through MethodChannel.Result rather than
// as encoded bytes; the channel's MethodCodec still shapes the values as its encoding would. The
// engine's messenger is DartExecutor, whose host part stands in for the Dart side.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Receives the calls the Dart side sends to one channel name; reply answers each. */
    interface MessageHandler {
        void onMessage(MethodCall call, MethodChannel.Result reply);
    }

    /** Platform side to Dart side (MethodChannel.invokeMethod); reply may be null when no answer is wanted. */
    void send(String channel, MethodCall call, MethodChannel.Result reply);

    /** Sets the platform-side handler of a channel name; null removes it. */
    void setMessageHandler(String channel, MessageHandler handler);
}
