/*
 * Only the ticket unit price is read from the scenic object.
 */
package com.quavator.model.httpModel;

/**
 * 旅游线路的景区信息: ticket 门票单价。
 */
public class ScenicObjModel {
    private double ticket;

    public double getTicket() {
        return ticket;
    }
}
