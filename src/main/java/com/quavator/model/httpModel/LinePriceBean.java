/*
 * Holds one price entry for a car type on a line, tied to a passenger count, and can be written to
 * and rebuilt from an Android Parcel. Fields travel as five ints followed by one double, in the
 * fixed order used by both writeToParcel and the Parcel constructor.
 */
package com.quavator.model.httpModel;

import android.os.Parcel;
import android.os.Parcelable;

public class LinePriceBean implements Parcelable {
    /**
     * id : 283
     * empNumber : 4
     * lineId : 1387
     * carTypeId : 3
     * lineCarTypeId : 444
     * price : 80.0
     */

    private int id;
    private int empNumber;
    private int lineId;
    private int carTypeId;
    private int lineCarTypeId;
    /**
     * Price is the only double and the only field written with writeDouble, so the read side must
     * call readDouble at the same position.
     */
    private double price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEmpNumber() {
        return empNumber;
    }

    public void setEmpNumber(int empNumber) {
        this.empNumber = empNumber;
    }

    public int getLineId() {
        return lineId;
    }

    public void setLineId(int lineId) {
        this.lineId = lineId;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public int getLineCarTypeId() {
        return lineCarTypeId;
    }

    public void setLineCarTypeId(int lineCarTypeId) {
        this.lineCarTypeId = lineCarTypeId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // If the write and read orders ever differ, values shift silently: swapping lineId and
        // carTypeId on one side would read the sample entry back with 1387 as the car type and 3
        // as the line.
        dest.writeInt(this.id);
        dest.writeInt(this.empNumber);
        dest.writeInt(this.lineId);
        dest.writeInt(this.carTypeId);
        dest.writeInt(this.lineCarTypeId);
        dest.writeDouble(this.price);
    }

    public LinePriceBean() {
    }

    protected LinePriceBean(Parcel in) {
        this.id = in.readInt();
        this.empNumber = in.readInt();
        this.lineId = in.readInt();
        this.carTypeId = in.readInt();
        this.lineCarTypeId = in.readInt();
        this.price = in.readDouble();
    }

    public static final Creator<LinePriceBean> CREATOR = new Creator<LinePriceBean>() {
        @Override
        public LinePriceBean createFromParcel(Parcel source) {
            return new LinePriceBean(source);
        }

        @Override
        public LinePriceBean[] newArray(int size) {
            // Creates an array of nulls of the requested size for Parcel to fill.
            return new LinePriceBean[size];
        }
    };
}
