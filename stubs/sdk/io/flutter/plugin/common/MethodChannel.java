// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodChannel: a named channel between
// a plugin (platform side) and the Dart side, over a BinaryMessenger. setMethodCallHandler registers
// the handler of calls from the Dart side; invokeMethod sends a call to the Dart side. Values are
// shaped by the channel's codec (StandardMethodCodec unless one is given). A handler that throws
// answers error("error", message, stack trace), as the engine does.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {
    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    private final BinaryMessenger messenger;
    private final String name;
    private final MethodCodec codec;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this(messenger, name, StandardMethodCodec.INSTANCE);
    }

    public MethodChannel(BinaryMessenger messenger, String name, MethodCodec codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    /** callback (may be null) hears the Dart side's answer. */
    public void invokeMethod(String method, Object arguments, final Result callback) {
        messenger.send(name, new MethodCall(method, codec.encodeValue(arguments)), callback == null ? null : new Result() {
            @Override
            public void success(Object result) {
                callback.success(codec.decodeValue(result));
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                callback.error(errorCode, errorMessage, codec.decodeValue(errorDetails));
            }

            @Override
            public void notImplemented() {
                callback.notImplemented();
            }
        });
    }

    /** null removes the handler: later calls from the Dart side find no handler. */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.MessageHandler() {
            @Override
            public void onMessage(MethodCall call, final Result reply) {
                Result result = new Result() {
                    @Override
                    public void success(Object result) {
                        reply.success(codec.encodeValue(result));
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        reply.error(errorCode, errorMessage, codec.encodeValue(errorDetails));
                    }

                    @Override
                    public void notImplemented() {
                        reply.notImplemented();
                    }
                };
                try {
                    handler.onMethodCall(new MethodCall(call.method, codec.decodeValue(call.arguments)), result);
                } catch (RuntimeException e) {
                    Log.e("MethodChannel#" + name, "Failed to handle method call", e);
                    result.error("error", e.getMessage(), Log.getStackTraceString(e));
                }
            }
        });
    }
}
