/*
 * An event whose BaseEvent payload type is UserInfoModel; besides forwarding a code, or a message
 * and a code, one constructor stores a model directly in the inherited objData field.
 */
package com.quavator.message;

import com.quavator.fycommon.base.BaseEvent;
import com.quavator.model.UserInfoModel;

/**
 * @类说明 修改用户信息
 */
public class ModifyUserEvent extends BaseEvent<UserInfoModel>
{
    public ModifyUserEvent(int code)
    {
        super(code);
    }
    
    public ModifyUserEvent()
    {
    }
    
    public ModifyUserEvent(String message, int code)
    {
        super(message, code);
    }
    
    public ModifyUserEvent(UserInfoModel model)
    {
        this.objData = model;
    }
}
