// Stand-in for the Flutter embedding's io.flutter.embedding.engine.dart.DartExecutor, the engine's
// BinaryMessenger. There is no Dart VM here: the host's part plays the Dart side through two public
// members.
//   sendMethodCall(channel, call, result): Dart side -> platform side, as a Dart
//     MethodChannel(channel).invokeMethod(call.method, call.arguments) would; the handler that the
//     plugin set on that channel name gets it and answers through result. No handler: notImplemented.
//   setDartMethodCallListener(listener): the listener hears every MethodChannel.invokeMethod of the
//     plugins (channel name, call, and a reply to answer it); without a listener such a call is
//     answered notImplemented, as when no Dart code listens on the channel.
// Calls run at once on the calling thread.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** The Dart side as the host plays it: hears the calls that plugins send with invokeMethod. */
    public interface DartMethodCallListener {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result reply);
    }

    /** Answers that nobody waits for. */
    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };

    private final Map<String, MessageHandler> handlers = new HashMap<>();
    private DartMethodCallListener dartListener;

    public void setDartMethodCallListener(DartMethodCallListener listener) {
        dartListener = listener;
    }

    public void sendMethodCall(String channel, MethodCall call, MethodChannel.Result result) {
        MessageHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMessage(call, result);
        }
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.Result answer = reply == null ? NO_REPLY : reply;
        if (dartListener == null) {
            answer.notImplemented();
        } else {
            dartListener.onMethodCall(channel, call, answer);
        }
    }

    @Override
    public void setMessageHandler(String channel, MessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }
}
