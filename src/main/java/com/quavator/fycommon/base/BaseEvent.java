package com.quavator.fycommon.base;

/**
 * EventBus message carrying a result state, a message and an optional payload. State 0 is
 * success (HttpStatus.STATE_SUCCESS); the no-argument form is a success with no message.
 */
public class BaseEvent<T> {

    private int state;
    private String message;
    public T objData;

    public BaseEvent() {
    }

    public BaseEvent(int state) {
        this.state = state;
    }

    public BaseEvent(String message, int state) {
        this.message = message;
        this.state = state;
    }

    public boolean isSuccess() {
        return state == 0;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getObjData() {
        return objData;
    }

    public void setObjData(T objData) {
        this.objData = objData;
    }
}
