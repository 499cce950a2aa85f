// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCall: a method name and its
// arguments, as a MethodChannel's handler gets them (or as the Dart side gets an invokeMethod).
package io.flutter.plugin.common;

import org.json.JSONObject;

import java.util.Map;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * The argument of that key when the arguments are a map (or, with JSONMethodCodec, a JSONObject);
     * null when there are no arguments or no such key. Other arguments throw ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            Object value = ((JSONObject) arguments).opt(key);
            return value == JSONObject.NULL ? null : (T) value;
        }
        throw new ClassCastException();
    }
}
