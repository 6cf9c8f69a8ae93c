package com.pritelor.android.model;

import android.text.TextUtils;
import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

/**
 * An address the user is at or chose. location is true for the device's own position (from a
 * location fix), false for a chosen place. success is false for the placeholder row that shows a
 * locating or failure text and retries location when tapped.
 */
public class SelectAddressBean {
    private String name;
    private String address;
    private String province;
    private String city;
    private String district;
    private String cityCode;
    private double latitude;
    private double longitude;
    private boolean location;
    private boolean success;

    /**
     * The position of a location-client fix.
     */
    public static SelectAddressBean createByLocation(AMapLocation location) {
        return create(location.getPoiName(), location.getAddress(), location.getProvince(), location.getCity(),
                location.getDistrict(), location.getCityCode(), location.getLatitude(), location.getLongitude());
    }

    /**
     * The position of a map's my-location fix.
     */
    public static SelectAddressBean createByInnLocation(Inner_3dMap_location location) {
        return create(location.getPoiName(), location.getAddress(), location.getProvince(), location.getCity(),
                location.getDistrict(), location.getCityCode(), location.getLatitude(), location.getLongitude());
    }

    /**
     * A place found by a POI search; it is a chosen address, not the device's position.
     */
    public static SelectAddressBean createByPoiItem(PoiItem poiItem) {
        LatLonPoint point = poiItem.getLatLonPoint();
        SelectAddressBean bean = create(poiItem.getTitle(), poiItem.getSnippet(), poiItem.getProvinceName(),
                poiItem.getCityName(), poiItem.getAdName(), poiItem.getCityCode(),
                point == null ? 0 : point.getLatitude(), point == null ? 0 : point.getLongitude());
        bean.location = false;
        return bean;
    }

    /**
     * The name is the POI at the position, else its district, else its city.
     */
    private static SelectAddressBean create(String poiName, String address, String province, String city,
                                            String district, String cityCode, double latitude, double longitude) {
        SelectAddressBean bean = new SelectAddressBean();
        bean.name = !TextUtils.isEmpty(poiName) ? poiName : !TextUtils.isEmpty(district) ? district : city;
        bean.address = address;
        bean.province = province;
        bean.city = city;
        bean.district = district;
        bean.cityCode = cityCode;
        bean.latitude = latitude;
        bean.longitude = longitude;
        bean.location = true;
        bean.success = true;
        return bean;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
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

    public boolean isLocation() {
        return location;
    }

    public void setLocation(boolean location) {
        this.location = location;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
