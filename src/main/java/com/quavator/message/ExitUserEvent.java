/*
 * An event with no payload type whose three constructors pass an optional code, or a message and a
 * code, straight to BaseEvent.
 */
package com.quavator.message;

import com.quavator.fycommon.base.BaseEvent;

/**
 * @类说明 用户退出登录
 */
public class ExitUserEvent extends BaseEvent
{
    public ExitUserEvent(int code)
    {
        super(code);
    }
    
    public ExitUserEvent()
    {
    }
    
    public ExitUserEvent(String message, int code)
    {
        super(message, code);
    }
}
