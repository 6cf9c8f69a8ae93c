// Stand-in for AMap's AMap controller: no map is rendered and no AMap server is asked. It keeps
// the camera, markers, circles, info window, my-location layer and listeners in memory; the
// stand-in MapView draws the overlays and turns touches into marker/map clicks and pans. Camera
// moves call OnCameraChangeListener on the main thread (onCameraChange, then
// onCameraChangeFinish when the move ends: at once for moveCamera, after the duration for
// animateCamera). setMyLocationEnabled(true) delivers the stand-in's fix (com.amap.stub.StubData)
// to OnMyLocationChangeListener.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.mapcore.util.ad;
import com.amap.api.mapcore.util.ek;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.stub.LocationSink;
import com.amap.stub.MapHost;
import com.amap.stub.StubData;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    /** Default camera duration of animateCamera(update), in ms. */
    private static final long ANIMATION_MILLIS = 250;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** The delegate chain a -> am (ad) -> e (ek) that the app reaches by reflection. */
    private final com.amap.api.mapcore.util.a a;
    private final ek locationController;
    final MapView view;
    final UiSettings uiSettings;
    final Host host = new Host();

    CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private float minZoom = 3, maxZoom = 20;
    private Point pointToCenter;
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    Marker infoMarker;
    MyLocationStyle myLocationStyle = new MyLocationStyle();
    Inner_3dMap_location myLocation;
    private boolean myLocationEnabled;

    private OnCameraChangeListener cameraChangeListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMapLoadedListener mapLoadedListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnMapClickListener mapClickListener;
    OnMapTouchListener mapTouchListener;
    InfoWindowAdapter infoWindowAdapter;

    private boolean moving;
    private Runnable pendingFinish;
    private CancelableCallback pendingCallback;

    AMap(MapView view) {
        this.view = view;
        this.uiSettings = new UiSettings(view);
        this.locationController = new ek(view.getContext(), new LocationSink() {
            @Override
            public void onLocation(Inner_3dMap_location location) {
                if (!myLocationEnabled) {
                    return;
                }
                if (location.getErrorCode() == 0) {
                    myLocation = location;
                    view.overlaysChanged();
                }
                if (myLocationChangeListener != null) {
                    myLocationChangeListener.onMyLocationChange(location);
                }
            }
        });
        this.a = new com.amap.api.mapcore.util.a(new ad(locationController));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMinZoomLevel(float zoom) {
        minZoom = zoom;
        if (camera.zoom < zoom) {
            moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    public void setPointToCenter(int x, int y) {
        pointToCenter = new Point(x, y);
        view.overlaysChanged();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        int w = view.getWidth(), h = view.getHeight();
        Point c = pointToCenter != null ? pointToCenter : new Point(w / 2, h / 2);
        return new Projection(camera.target, camera.zoom, w, h, c.x, c.y);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.applyTo(camera, minZoom, maxZoom), 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, ANIMATION_MILLIS, null);
    }

    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        setCamera(update.applyTo(camera, minZoom, maxZoom), durationMs, callback);
    }

    /** Pans by a drag of (dx, dy) pixels; finish tells whether the drag ended. */
    void pan(float dx, float dy, boolean finish) {
        Projection p = getProjection();
        Point c = pointToCenter != null ? pointToCenter : new Point(view.getWidth() / 2, view.getHeight() / 2);
        LatLng target = p.fromScreenLocation(new Point((int) (c.x - dx), (int) (c.y - dy)));
        setCamera(new CameraPosition(target, camera.zoom, camera.tilt, camera.bearing), finish ? 0 : -1, null);
    }

    /** durationMs -1: the move goes on (a drag), no finish yet. */
    private void setCamera(final CameraPosition position, long durationMs, CancelableCallback callback) {
        if (pendingFinish != null) {
            StubData.cancelMain(pendingFinish);
            pendingFinish = null;
            CancelableCallback cancelled = pendingCallback;
            pendingCallback = null;
            if (cancelled != null) {
                cancelled.onCancel();
            }
        }
        boolean changed = !position.target.equals(camera.target) || position.zoom != camera.zoom;
        camera = position;
        if (changed) {
            moving = true;
            view.overlaysChanged();
            StubData.postMain(new Runnable() {
                @Override
                public void run() {
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChange(position);
                    }
                }
            }, 0);
        }
        if (durationMs < 0) {
            return;
        }
        pendingCallback = callback;
        pendingFinish = new Runnable() {
            @Override
            public void run() {
                pendingFinish = null;
                CancelableCallback done = pendingCallback;
                pendingCallback = null;
                if (moving) {
                    moving = false;
                    if (cameraChangeListener != null) {
                        cameraChangeListener.onCameraChangeFinish(camera);
                    }
                }
                if (done != null) {
                    done.onFinish();
                }
            }
        };
        StubData.postMain(pendingFinish, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.add(marker);
        view.overlaysChanged();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(host, options);
        circles.add(circle);
        view.overlaysChanged();
        return circle;
    }

    /** The visible markers whose position lies inside the map view. */
    public List<Marker> getMapScreenMarkers() {
        Projection p = getProjection();
        List<Marker> list = new ArrayList<>();
        for (Marker m : new ArrayList<>(markers)) {
            Point pt = p.toScreenLocation(m.getPosition());
            if (m.isVisible() && pt.x >= 0 && pt.y >= 0 && pt.x <= view.getWidth() && pt.y <= view.getHeight()) {
                list.add(m);
            }
        }
        return list;
    }

    public void clear() {
        clear(false);
    }

    /** Removes markers, circles and the info window; the my-location dot stays if keepMyLocation. */
    public void clear(boolean keepMyLocation) {
        host.hideInfoWindow(infoMarker);
        markers.clear();
        circles.clear();
        if (!keepMyLocation) {
            myLocation = null;
        }
        view.overlaysChanged();
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        view.overlaysChanged();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) {
            locationController.a();
        } else {
            locationController.b();
            myLocation = null;
            view.overlaysChanged();
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    void loaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    /** Ends what runs on its own (pending camera callbacks, location); no listener is called after. */
    void destroy() {
        if (pendingFinish != null) {
            StubData.cancelMain(pendingFinish);
            pendingFinish = null;
        }
        locationController.b();
        cameraChangeListener = null;
        myLocationChangeListener = null;
        mapLoadedListener = null;
    }

    final class Host implements MapHost {
        @Override
        public void remove(Object overlay) {
            if (overlay == infoMarker) {
                hideInfoWindow(infoMarker);
            }
            markers.remove(overlay);
            circles.remove(overlay);
            view.overlaysChanged();
        }

        @Override
        public void changed() {
            view.overlaysChanged();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker) || !marker.isVisible()) {
                return;
            }
            View content = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
            boolean framed = false;
            if (content == null && infoWindowAdapter != null) {
                content = infoWindowAdapter.getInfoContents(marker);
                framed = content != null;
            }
            // Without an adapter view, the default window shows only the title; the real default
            // info window also shows the snippet.
            if (content == null && marker.getTitle() != null) {
                android.widget.TextView title = new android.widget.TextView(view.getContext());
                title.setText(marker.getTitle());
                content = title;
                framed = true;
            }
            if (content == null) {
                return;
            }
            infoMarker = marker;
            view.showInfoWindow(marker, content, framed);
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != null && marker == infoMarker) {
                infoMarker = null;
                view.showInfoWindow(null, null, false);
            }
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker != null && marker == infoMarker;
        }
    }
}
