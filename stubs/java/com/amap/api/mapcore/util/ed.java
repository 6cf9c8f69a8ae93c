// Stand-in for AMap's obfuscated compass view (com.amap.api.mapcore.util.ed): shows north (the
// stand-in map never rotates). The app pads it by class.
package com.amap.api.mapcore.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class ed extends TextView {

    public ed(Context context) {
        super(context);
        setText("N");
        setGravity(Gravity.CENTER);
        setTextColor(Color.RED);
        setBackgroundColor(Color.WHITE);
    }
}
