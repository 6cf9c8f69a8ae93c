package com.zxing.support.library;

public final class R {

  public static final class color {
    public static final int possible_result_points = 2131689608;
    public static final int result_view = 2131689619;
    public static final int viewfinder_frame = 2131689637;
    public static final int viewfinder_laser = 2131689638;
    public static final int viewfinder_mask = 2131689639;
  }

  public static final class mipmap {
    public static final int scan_corner_bottom_left = 2130903041;
    public static final int scan_corner_bottom_right = 2130903042;
    public static final int scan_corner_top_left = 2130903043;
    public static final int scan_corner_top_right = 2130903044;
    public static final int scan_laser = 2130903045;
  }

  public static final class raw {
    public static final int qr_sacn;

    static {
      qr_sacn = 2131230720;
    }
  }
}
