/*
 * Represents one car type offered on a line, with its car type detail and price entries, and lets
 * Android pass it between components as a Parcelable. writeToParcel and the Parcel constructor
 * must handle fields in the same order, because a Parcel is read back positionally.
 */
package com.quavator.model.httpModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class LineCarTypesBean implements Parcelable {
    /**
     * id : 444
     * lineId : 1387
     * carTypeId : 3
     * carType : {"id":3,"carTypeName":"五座舒适型","state":0,"opId":1,"cartypeCode":"Comfortable","cartypePic":null,"empNumber":4,"sort":2,"noTaxi":0,"haut":0,"luxe":0,"vip":0,"orderType":0}
     * keyFlag : 0
     * state : 1
     * linePrices : [{"id":283,"empNumber":4,"lineId":1387,"carTypeId":3,"lineCarTypeId":444,"price":80}]
     */

    private int id;
    private int lineId;
    private int carTypeId;
    private CarTypeBean carType;
    private int keyFlag;
    private int state;
    private List<LinePriceBean> linePrices;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public CarTypeBean getCarType() {
        return carType;
    }

    public void setCarType(CarTypeBean carType) {
        this.carType = carType;
    }

    public int getKeyFlag() {
        return keyFlag;
    }

    public void setKeyFlag(int keyFlag) {
        this.keyFlag = keyFlag;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<LinePriceBean> getLinePrices() {
        return linePrices;
    }

    public void setLinePrices(List<LinePriceBean> linePrices) {
        this.linePrices = linePrices;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, lineId, carTypeId, carType, keyFlag, state, linePrices; a new
        // field must go at the same position in the constructor, or every later value is read into
        // the wrong field.
        dest.writeInt(this.id);
        dest.writeInt(this.lineId);
        dest.writeInt(this.carTypeId);
        // writeParcelable records the nested object's class name with it, so the reader needs a
        // class loader that can find CarTypeBean, which is why the constructor passes one.
        dest.writeParcelable(this.carType, flags);
        dest.writeInt(this.keyFlag);
        dest.writeInt(this.state);
        dest.writeList(this.linePrices);
    }

    public LineCarTypesBean() {
    }

    protected LineCarTypesBean(Parcel in) {
        this.id = in.readInt();
        this.lineId = in.readInt();
        this.carTypeId = in.readInt();
        this.carType = in.readParcelable(CarTypeBean.class.getClassLoader());
        this.keyFlag = in.readInt();
        this.state = in.readInt();
        // A new list is created first because readList appends into an existing list; after
        // reading, the field is a fresh ArrayList, not the writer's instance.
        this.linePrices = new ArrayList<LinePriceBean>();
        in.readList(this.linePrices, LinePriceBean.class.getClassLoader());
    }

    /**
     * Android finds this field by the exact name CREATOR to rebuild instances; newArray allocates
     * an array of null entries.
     */
    public static final Creator<LineCarTypesBean> CREATOR = new Creator<LineCarTypesBean>() {
        @Override
        public LineCarTypesBean createFromParcel(Parcel source) {
            return new LineCarTypesBean(source);
        }

        @Override
        public LineCarTypesBean[] newArray(int size) {
            return new LineCarTypesBean[size];
        }
    };
}
