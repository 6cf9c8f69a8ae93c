// Stand-in for AMap's obfuscated zoom-controls view (com.amap.api.mapcore.util.ef): "+" and "-"
// buttons that zoom the map by one level. The app pads it by class.
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;

public class ef extends LinearLayout {

    public ef(Context context, final AMap map) {
        super(context);
        setOrientation(VERTICAL);
        for (final int step : new int[]{1, -1}) {
            TextView button = new TextView(context);
            button.setText(step > 0 ? "+" : "-");
            button.setTextSize(20);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(Color.DKGRAY);
            button.setBackgroundColor(Color.WHITE);
            int size = (int) (36 * context.getResources().getDisplayMetrics().density);
            addView(button, new LayoutParams(size, size));
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stub zooms to the current level plus or minus one itself and never
                    // disables a button at the minimum or maximum zoom, as AMap's own zoom
                    // controls do.
                    map.animateCamera(CameraUpdateFactory.zoomTo(map.getCameraPosition().zoom + step));
                }
            });
        }
    }
}
