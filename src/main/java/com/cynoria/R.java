package com.cynoria;

/** Resource references for the application (mirrors the generated R class). */
public final class R {
  private R() {}

  public static final class string {
    private string() {}
    public static int app_name = 0x7f0c0001;
    public static int tagline = 0x7f0c0054;
    public static int server_channel_name = 0x7f0c0050;
    public static int server_channel_description = 0x7f0c004f;
    public static int transfer_channel_name = 0x7f0c0059;
    public static int transfer_channel_description = 0x7f0c0058;
  }

  public static final class color {
    private color() {}
    public static int white = 0x7f05000c;
    public static int black = 0x7f050003;
    public static int canvas = 0x7f050006;
    public static int surface = 0x7f050009;
    public static int accent_start = 0x7f050000;
  }

  public static final class drawable {
    private drawable() {}
    public static int ic_launcher_background = 0x7f070006;
    public static int ic_launcher_foreground = 0x7f070007;
  }

  public static final class mipmap {
    private mipmap() {}
    public static int ic_launcher = 0x7f0b0000;
    public static int ic_launcher_round = 0x7f0b0001;
  }

  public static final class style {
    private style() {}
    public static int Theme_CynoRia = 0x7f0d0008;
  }

  public static final class xml {
    private xml() {}
    public static int data_extraction_rules = 0x7f0f0001;
    public static int backup_rules = 0x7f0f0000;
  }
}
