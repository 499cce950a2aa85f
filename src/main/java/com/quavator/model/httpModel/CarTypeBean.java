/*
 * Car type of an intercity line, made Parcelable so it can pass between screens. Its three fields
 * are written and read in one fixed order.
 */
package com.quavator.model.httpModel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城际线路的车型 (LineCarTypesBean.carType): name 车型名称, employeeNum 载客人数。
 */
public class CarTypeBean implements Parcelable {
    private int id;
    private String name;
    private int employeeNum;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getEmployeeNum() {
        return employeeNum;
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 写入顺序与 Parcel 构造里的读取顺序一致。
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.employeeNum);
    }

    public CarTypeBean() {
    }

    /**
     * Reads id, name and employeeNum in the order writeToParcel wrote them. Changing one side
     * without the other shifts every later value.
     */
    protected CarTypeBean(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.employeeNum = in.readInt();
    }

    /**
     * Parcelable needs this creator to rebuild single beans and arrays from a Parcel.
     */
    public static final Creator<CarTypeBean> CREATOR = new Creator<CarTypeBean>() {
        @Override
        public CarTypeBean createFromParcel(Parcel source) {
            return new CarTypeBean(source);
        }

        @Override
        public CarTypeBean[] newArray(int size) {
            return new CarTypeBean[size];
        }
    };
}
