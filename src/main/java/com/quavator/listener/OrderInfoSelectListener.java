/*
 * Actions requested by order-info UI: pick times and points, order for someone else, message, map
 * state.
 */
package com.quavator.listener;

public interface OrderInfoSelectListener {

    //选择预约还是及时用车
    void toSelectTime(String timeDefined);

    void toSelectStartPoint();

    void toSelectEndPoint();

    void toForOtherPerson(String personName, String personPhone);

    void toLeaveMsg();

    void toResetMapStatus(int status);

    void toSelectRtnTime(String timeDefined);

}
