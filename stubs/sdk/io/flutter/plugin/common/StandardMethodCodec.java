// Stand-in for the Flutter embedding's io.flutter.plugin.common.StandardMethodCodec, the default codec
// of a MethodChannel: null, booleans, numbers, strings, byte arrays, lists and maps arrive as the same
// Java values on the other side, so values pass unchanged.
package io.flutter.plugin.common;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }

    @Override
    public Object decodeValue(Object value) {
        return value;
    }

    @Override
    public Object encodeValue(Object value) {
        return value;
    }
}
