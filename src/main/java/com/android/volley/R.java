package com.android.volley;

public final class R {
  public static final class color {
    public static final int solid_black = 0x7f05009c;

    public static final int photo_crop_dim_color = 0x7f050082;
    public static final int photo_crop_highlight_color = 0x7f050083;
  }

  public static final class dimen {
    public static final int photo_preview_size = 0x7f0600ea;

    public static final int photo_crop_stroke_width = 0x7f0600e8;
    public static final int photo_crop_width = 0x7f0600e9;
  }

  public static final class string {
    public static final int no_network_connection = 0x7f0e007d;
    public static final int no_internet = 0x7f0e007c;
    public static final int generic_error = 0x7f0e006a;
    public static final int generic_server_down = 0x7f0e006b;
    public static final int auth_failed = 0x7f0e0031;
    public static final int generic_server_timeout = 0x7f0e006c;
    public static final int parsing_failed = 0x7f0e008e;
  }
}
