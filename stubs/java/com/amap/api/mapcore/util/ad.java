// Stand-in for AMap's obfuscated map core (com.amap.api.mapcore.util.ad). The app reaches its
// field "e" (the my-location controller, ek) by reflection.
package com.amap.api.mapcore.util;

public class ad {
    private final ek e;

    public ad(ek e) {
        this.e = e;
    }
}
