// Stand-in for AMap's RegeocodeAddress: the administrative area of a point (empty fields when
// the point lies in no city of the stand-in's data file).
package com.amap.api.services.geocoder;

import com.amap.stub.StubData;

public class RegeocodeAddress {
    private String city = "", cityCode = "";

    RegeocodeAddress(StubData.Poi area) {
        if (area != null) {
            city = area.city;
            cityCode = area.citycode;
        }
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
