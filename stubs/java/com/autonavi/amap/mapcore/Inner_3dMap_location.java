// Stand-in for AMap's Inner_3dMap_location: the fix the map's my-location layer reports, an
// android.location.Location with an error code and the address of the point.
package com.autonavi.amap.mapcore;

import android.content.Context;
import android.location.Location;

import com.amap.stub.StubData;

public class Inner_3dMap_location extends Location {
    private int errorCode;
    private String errorInfo = "success";
    private String province = "", city = "", cityCode = "", district = "", address = "", poiName = "";

    public Inner_3dMap_location(String provider) {
        super(provider);
    }

    /**
     * Fills in the stand-in's fix (see StubData), or error 12 when the app lacks the location
     * permission.
     */
    protected void fill(Context context) {
        setTime(System.currentTimeMillis());
        if (context != null && !StubData.hasLocationPermission(context)) {
            errorCode = 12;
            errorInfo = "缺少定位权限";
            return;
        }
        double[] fix = StubData.fix();
        setLatitude(fix[0]);
        setLongitude(fix[1]);
        setAccuracy(30f);
        StubData.Poi area = StubData.area(fix[0], fix[1]);
        if (area != null) {
            province = area.province;
            city = area.city;
            cityCode = area.citycode;
            district = area.district;
            address = area.province + area.city + area.district + area.address;
            poiName = area.name;
        }
    }

    /** A fix of the map's my-location layer. */
    public static Inner_3dMap_location create(Context context) {
        Inner_3dMap_location location = new Inner_3dMap_location("lbs");
        location.fill(context);
        return location;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
