// Stand-in for AMap's obfuscated map delegate (com.amap.api.mapcore.util.a). The app reaches it
// by reflection as AMap's field "a" and reads its field "am" (the map core, ad).
package com.amap.api.mapcore.util;

public class a {
    private final ad am;

    public a(ad am) {
        this.am = am;
    }
}
