// Stand-in for AMap's MapView: a plain FrameLayout, no map tiles. Its first child is a layer that
// holds the zoom controls (ef) and compass (ed) and draws circles, the my-location dot and marker
// icons at their projected places over a plain background. A tap on a marker's icon goes to
// OnMarkerClickListener (without one, or when it returns false, the marker's info window opens);
// a tap elsewhere goes to OnMapClickListener; a drag pans the camera; every touch event goes to
// OnMapTouchListener first. The map counts as loaded right after onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.mapcore.util.ed;
import com.amap.api.mapcore.util.ef;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.stub.StubData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {
    private AMap map;
    private Layer layer;
    private ef zoomControls;
    private ed compass;
    private View infoView;
    private boolean destroyed, dragging;
    private float downX, downY, lastX, lastY;

    public MapView(Context context) {
        super(context);
        init();
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        layer = new Layer(getContext());
        addView(layer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        map = new AMap(this);
        float density = getResources().getDisplayMetrics().density;
        int margin = (int) (10 * density);
        LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL);
        zoomParams.rightMargin = margin;
        zoomControls = new ef(getContext(), map);
        layer.addView(zoomControls, zoomParams);
        LayoutParams compassParams = new LayoutParams((int) (36 * density), (int) (36 * density), Gravity.START | Gravity.TOP);
        compassParams.leftMargin = margin;
        compassParams.topMargin = margin;
        compass = new ed(getContext());
        layer.addView(compass, compassParams);
        updateControls();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap.camera.zoom")) {
            map.camera = new CameraPosition(new LatLng(savedInstanceState.getDouble("amap.camera.lat"),
                    savedInstanceState.getDouble("amap.camera.lng")), savedInstanceState.getFloat("amap.camera.zoom"), 0, 0);
        }
        StubData.postMain(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    map.loaded();
                }
            }
        }, 0);
    }

    /**
     * The lifecycle calls onResume, onPause and onLowMemory do nothing here, while the real
     * MapView resumes or pauses its rendering and frees memory in them.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble("amap.camera.lat", map.camera.target.latitude);
        outState.putDouble("amap.camera.lng", map.camera.target.longitude);
        outState.putFloat("amap.camera.zoom", map.camera.zoom);
    }

    public void onDestroy() {
        destroyed = true;
        map.destroy();
    }

    void updateControls() {
        zoomControls.setVisibility(map.uiSettings.zoomControlsEnabled ? VISIBLE : GONE);
        compass.setVisibility(map.uiSettings.compassEnabled ? VISIBLE : GONE);
    }

    void overlaysChanged() {
        layer.postInvalidate();
        if (infoView != null) {
            layer.post(new Runnable() {
                @Override
                public void run() {
                    layer.requestLayout();
                }
            });
        }
    }

    /** Shows content as marker's info window (framed: on a white box), or removes it when marker is null. */
    void showInfoWindow(final Marker marker, View content, boolean framed) {
        if (infoView != null) {
            layer.removeView(infoView);
            infoView = null;
        }
        if (marker == null) {
            return;
        }
        FrameLayout box = new FrameLayout(getContext());
        if (framed) {
            int pad = (int) (8 * getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(Color.WHITE);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        box.addView(content, lp != null ? new LayoutParams(lp.width, lp.height) : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        box.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map.infoWindowClickListener != null) {
                    map.infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoView = box;
        layer.addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Only one-finger taps and drags are handled: there is no pinch zoom, rotation or tilt
     * gesture, which the real MapView supports.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (map.uiSettings.scrollGesturesEnabled && (dragging
                        || Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragging = true;
                    map.pan(x - lastX, y - lastY, false);
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.pan(0, 0, true);
                } else {
                    tap(x, y);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    map.pan(0, 0, true);
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        Projection projection = map.getProjection();
        List<Marker> markers = new ArrayList<>(map.markers);
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker m = markers.get(i);
            if (m.isVisible() && m.getOptions().getIcon() != null) {
                Point p = projection.toScreenLocation(m.getPosition());
                int w = m.getOptions().getIcon().getWidth(), h = m.getOptions().getIcon().getHeight();
                if (x >= p.x - w / 2f && x <= p.x + w / 2f && y >= p.y - h && y <= p.y) {
                    if (map.markerClickListener == null || !map.markerClickListener.onMarkerClick(m)) {
                        m.showInfoWindow();
                    }
                    return;
                }
            }
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    /** The map layer: draws the overlays and places the info window above its marker. */
    private class Layer extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Layer(Context context) {
            super(context);
            setWillNotDraw(false);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            Marker marker = map.infoMarker;
            if (infoView != null && marker != null) {
                Point p = map.getProjection().toScreenLocation(marker.getPosition());
                int iconH = marker.getOptions().getIcon() != null ? marker.getOptions().getIcon().getHeight() : 0;
                int w = infoView.getMeasuredWidth(), h = infoView.getMeasuredHeight();
                int l = p.x - w / 2, t = p.y - iconH - h;
                infoView.layout(l, t, l + w, t + h);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xfff2efe9);
            Projection projection = map.getProjection();
            List<Circle> circles = new ArrayList<>(map.circles);
            Collections.sort(circles, new Comparator<Circle>() {
                @Override
                public int compare(Circle a, Circle b) {
                    return Float.compare(a.getZIndex(), b.getZIndex());
                }
            });
            for (Circle c : circles) {
                if (c.getCenter() != null) {
                    drawCircle(canvas, projection, c.getCenter(), c.getRadius(), c.getFillColor(), c.getStrokeColor(), c.getStrokeWidth());
                }
            }
            if (map.myLocation != null) {
                LatLng me = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
                drawCircle(canvas, projection, me, map.myLocation.getAccuracy(), map.myLocationStyle.getRadiusFillColor(),
                        map.myLocationStyle.getStrokeColor(), 2);
                Point p = projection.toScreenLocation(me);
                paint.setStyle(Paint.Style.FILL);
                // The dot always has this fixed blue colour and an 8 dp radius; a custom icon set
                // in MyLocationStyle is not drawn here, though the real layer shows it.
                paint.setColor(0xff3a9ef7);
                canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
            }
            for (Marker m : new ArrayList<>(map.markers)) {
                if (m.isVisible() && m.getOptions().getIcon() != null && m.getPosition() != null) {
                    Point p = projection.toScreenLocation(m.getPosition());
                    paint.setAlpha((int) (255 * Math.max(0, Math.min(1, m.getAlpha()))));
                    canvas.drawBitmap(m.getOptions().getIcon().getBitmap(),
                            p.x - m.getOptions().getIcon().getWidth() / 2f, p.y - m.getOptions().getIcon().getHeight(), paint);
                }
            }
        }

        private void drawCircle(Canvas canvas, Projection projection, LatLng center, double meters, int fill, int stroke, float strokeWidth) {
            Point p = projection.toScreenLocation(center);
            float r = (float) (meters / projection.metersPerPixel(center.latitude));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill);
            canvas.drawCircle(p.x, p.y, r, paint);
            if (strokeWidth > 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(strokeWidth);
                paint.setColor(stroke);
                canvas.drawCircle(p.x, p.y, r, paint);
            }
        }
    }
}
