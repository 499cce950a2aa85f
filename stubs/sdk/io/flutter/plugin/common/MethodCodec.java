// Stand-in for the Flutter embedding's io.flutter.plugin.common.MethodCodec: how a channel encodes its
// calls and answers. Messages stay Java objects here (see BinaryMessenger), so a codec gives each value
// the shape it takes after its encoding crosses to the other side.
package io.flutter.plugin.common;

public interface MethodCodec {
    /** A value from the Dart side (call arguments, or an answer to invokeMethod) as the platform side gets it. */
    Object decodeValue(Object value);

    /** A value from the platform side (invokeMethod arguments, or an answer to a call) as the Dart side gets it. */
    Object encodeValue(Object value);
}
