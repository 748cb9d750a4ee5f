// Stand-in for Baidu location BDLocationListener: receives each location found.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
