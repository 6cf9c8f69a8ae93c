// Stand-in for AMap's marker TranslateAnimation: moves a marker to the target; the stand-in moves
// it at once when the animation starts.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
