// Stand-in for AMap's CoordinateConverter: only isAMapDataAvailable is used. AMap has map data
// for China; the stand-in answers with China's bounding box (lat 3.86..53.56, lng 73.66..135.05).
package com.amap.api.location;

public class CoordinateConverter {

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return latitude >= 3.86 && latitude <= 53.56 && longitude >= 73.66 && longitude <= 135.05;
    }
}
