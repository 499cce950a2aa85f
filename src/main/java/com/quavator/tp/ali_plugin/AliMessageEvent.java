package com.quavator.tp.ali_plugin;

/**
 * A push callback posted on EventBus: the Dart method name it is forwarded under and its
 * arguments.
 */
public class AliMessageEvent {
  public final String method;
  public final Object args;

  public AliMessageEvent(String method, Object args) {
    this.method = method;
    this.args = args;
  }
}
