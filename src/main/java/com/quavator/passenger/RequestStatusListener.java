/*
 * Contract for reporting a request's data and its status changes, with the status values given as
 * constants.
 */
package com.quavator.passenger;

public interface RequestStatusListener {

    int STATUS_START = 1;
    int STATUS_FAILD = 2;
    int STATUS_SUCCESS = 3;

    void onResponseData(Object data);

    void onStatusChanged(int newStatus);
}
