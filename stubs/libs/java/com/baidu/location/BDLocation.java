// Stand-in for Baidu location BDLocation: a position and its address parts (null when unknown).
package com.baidu.location;

public class BDLocation {
    double latitude;
    double longitude;
    String addrStr;
    String province;
    String city;
    String district;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
