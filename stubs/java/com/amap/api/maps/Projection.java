// Stand-in for AMap's Projection: converts between LatLng and map-view pixels with the Web
// Mercator projection (256 px tiles, 256 * 2^zoom px around the world). A snapshot of the camera
// and the view size when getProjection() was called.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
    private final double worldSize, targetX, targetY;
    private final int width, height, centerX, centerY;

    Projection(LatLng target, float zoom, int width, int height, int centerX, int centerY) {
        this.worldSize = 256 * Math.pow(2, zoom);
        this.targetX = worldX(target.longitude);
        this.targetY = worldY(target.latitude);
        this.width = width;
        this.height = height;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    private double worldX(double lng) {
        return (lng + 180) / 360 * worldSize;
    }

    private double worldY(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng latLng) {
        return new Point((int) Math.round(centerX + worldX(latLng.longitude) - targetX),
                (int) Math.round(centerY + worldY(latLng.latitude) - targetY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = targetX + point.x - centerX;
        double y = targetY + point.y - centerY;
        double lng = x / worldSize * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
        return new LatLng(lat, lng);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, height)),
                fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(width, 0)));
    }

    /** Metres per pixel at the given latitude. */
    double metersPerPixel(double lat) {
        return 40075016.686 * Math.cos(Math.toRadians(lat)) / worldSize;
    }
}
