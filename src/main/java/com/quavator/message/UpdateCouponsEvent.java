package com.quavator.message;

import com.quavator.fycommon.base.BaseEvent;

/**
 * @类说明 更新优惠券列表
 */
public class UpdateCouponsEvent extends BaseEvent
{
}
