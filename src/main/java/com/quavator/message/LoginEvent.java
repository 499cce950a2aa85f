/*
 * An event whose BaseEvent payload type is UserInfoModel; its constructors only forward an
 * optional code, or a message and a code, to BaseEvent.
 */
package com.quavator.message;

import com.quavator.fycommon.base.BaseEvent;
import com.quavator.model.UserInfoModel;

public class LoginEvent extends BaseEvent<UserInfoModel>
{
    public LoginEvent(int code)
    {
        super(code);
    }
    
    public LoginEvent()
    {
    }
    
    public LoginEvent(String message, int code)
    {
        super(message, code);
    }
}
