// Part of the AMap stand-in, not of AMap's API: the data the stand-in answers from instead of a
// device's location hardware and AMap's servers. The fix comes from the system property
// "amap.location" ("lat,lng", GCJ-02); without it the fix is Wulin Square, Hangzhou
// (30.2741,120.1637). POIs, and the city/district of a point, come from amap/pois.json on the
// class path (stubs/resources).
package com.amap.stub;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StubData {
    public static final String DEFAULT_LOCATION = "30.2741,120.1637";
    /** A point farther than this from every POI lies in no known city. */
    private static final double CITY_RANGE_METERS = 60000;

    private static List<Poi> pois;
    private static Handler main;

    private StubData() {
    }

    /** One row of pois.json. */
    public static class Poi {
        public String name, type, address, province, city, citycode, district, adcode;
        public double lat, lng;
    }

    /** The configured fix as {lat, lng}. */
    public static double[] fix() {
        String[] p = System.getProperty("amap.location", DEFAULT_LOCATION).split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Whether the app holds a location permission, as a location provider would check. */
    public static boolean hasLocationPermission(Context context) {
        return context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static synchronized List<Poi> pois() {
        if (pois == null) {
            List<Poi> list = new ArrayList<>();
            try (InputStream in = StubData.class.getClassLoader().getResourceAsStream("amap/pois.json")) {
                if (in != null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    list = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), Poi.class);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            pois = Collections.unmodifiableList(list);
        }
        return pois;
    }

    /** The POI nearest to the point within city range, or null: it names the point's city and district. */
    public static Poi area(double lat, double lng) {
        Poi best = null;
        double bestDistance = CITY_RANGE_METERS;
        for (Poi p : pois()) {
            double d = distance(lat, lng, p.lat, p.lng);
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** Great-circle distance in metres (haversine, mean earth radius). */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371008.8 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** Runs r on the main thread after the current message, as AMap's callbacks arrive. */
    public static synchronized void postMain(Runnable r, long delayMillis) {
        if (main == null) {
            main = new Handler(Looper.getMainLooper());
        }
        main.postDelayed(r, delayMillis);
    }

    public static synchronized void cancelMain(Runnable r) {
        if (main != null) {
            main.removeCallbacks(r);
        }
    }
}
