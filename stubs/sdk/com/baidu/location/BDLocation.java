// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one position fix with its
// address parts.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    float radius;
    float direction;
    int locType;
    String locTypeDescription;
    String province;
    String city;
    String adCode;
    String addrStr;

    /**
     * Only latitude and longitude have setters here; the SDK class also has setters such as
     * setRadius, setDirection and setLocType.
     */
    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locTypeDescription;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only these ten fields are written, and CREATOR reads them back in the same order; the SDK's
     * BDLocation also parcels fields such as altitude, speed and time, so the two layouts differ.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeFloat(radius);
        dest.writeFloat(direction);
        dest.writeInt(locType);
        dest.writeString(locTypeDescription);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(adCode);
        dest.writeString(addrStr);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            BDLocation location = new BDLocation();
            location.latitude = in.readDouble();
            location.longitude = in.readDouble();
            location.radius = in.readFloat();
            location.direction = in.readFloat();
            location.locType = in.readInt();
            location.locTypeDescription = in.readString();
            location.province = in.readString();
            location.city = in.readString();
            location.adCode = in.readString();
            location.addrStr = in.readString();
            return location;
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
