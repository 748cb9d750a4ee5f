/*
 * Carries one device's nine string fields between Android components as a Parcelable.
 * writeToParcel writes them in a fixed order, and CREATOR rebuilds an instance through the Parcel
 * constructor, which reads them back in that same order.
 */
package net.telvonix.qxzs.ui.device;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One phone bound to a user, as getDeviceList lists it and DeviceDetailActivity shows it.
 */
public class DeviceItem implements Parcelable {
    public String platform;  //A Android, I iOS
    public String bdnum;     //绑定次数
    public String loginnum;  //登录次数
    public String logintime; //最近登录时间
    public String status;    //1 已绑定
    public String deviceid;
    public String orgname;
    public String usrname;
    public String mbno;      //手机号

    public DeviceItem() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them; changing one method
     * without the other shifts every later value into the wrong field.
     */
    protected DeviceItem(Parcel in) {
        platform = in.readString();
        bdnum = in.readString();
        loginnum = in.readString();
        logintime = in.readString();
        status = in.readString();
        deviceid = in.readString();
        orgname = in.readString();
        usrname = in.readString();
        mbno = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(platform);
        dest.writeString(bdnum);
        dest.writeString(loginnum);
        dest.writeString(logintime);
        dest.writeString(status);
        dest.writeString(deviceid);
        dest.writeString(orgname);
        dest.writeString(usrname);
        dest.writeString(mbno);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<DeviceItem> CREATOR = new Creator<DeviceItem>() {
        @Override
        public DeviceItem createFromParcel(Parcel in) {
            return new DeviceItem(in);
        }

        @Override
        public DeviceItem[] newArray(int size) {
            return new DeviceItem[size];
        }
    };
}
