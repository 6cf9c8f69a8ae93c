// Stand-in for AMap's PoiItem: a POI of the stand-in's data file (amap/pois.json).
package com.amap.api.services.core;

import com.amap.stub.StubData;

public class PoiItem {
    private final StubData.Poi poi;
    private final int distance;

    public PoiItem(StubData.Poi poi, int distance) {
        this.poi = poi;
        this.distance = distance;
    }

    public String getTitle() {
        return poi.name;
    }

    /** The street address. */
    public String getSnippet() {
        return poi.address;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(poi.lat, poi.lng);
    }

    public String getProvinceName() {
        return poi.province;
    }

    public String getCityName() {
        return poi.city;
    }

    public String getCityCode() {
        return poi.citycode;
    }

    public String getAdName() {
        return poi.district;
    }

    /** Metres from the search bound's centre, or -1 for a search without bound. */
    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return poi.name;
    }
}
