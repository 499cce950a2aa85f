/*
 * Throwable that carries Dart error text; its message is the error joined with the stack.
 */
package com.quavator.tp.ali_log.utils;

public class DartError extends Throwable{
	private String error;
	private String stack;
	public DartError(String error,String stack){
		super(error+stack);
		this.error = error;
		this.stack = stack;
	}
}
