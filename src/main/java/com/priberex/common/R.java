package com.priberex.common;

public final class R {

  public static final class attr {

    public static final int circleCrop = 2130772287;

    public static final int imageAspectRatio = 2130772286;

    public static final int imageAspectRatioAdjust = 2130772285;
  }

  public static final class drawable {

    public static final int common_full_open_on_phone = 2130837809;

    public static final int ic_plusone_medium_off_client = 2130838128;

    public static final int ic_plusone_small_off_client = 2130838129;

    public static final int ic_plusone_standard_off_client = 2130838130;

    public static final int ic_plusone_tall_off_client = 2130838131;
  }

  public static final class id {

    public static final int adjust_height = 2131755080;

    public static final int adjust_width = 2131755081;

    public static final int none = 2131755038;
  }

  public static final class integer {

    public static final int google_play_services_version = 2131558412;
  }

  public static final class string {

    public static final int Action_program = 2131297767;

    public static final int Aperture_priority = 2131297768;

    public static final int Average = 2131297769;

    public static final int CenterWeightedAverage = 2131297770;

    public static final int Creative_program = 2131297771;

    public static final int Landscape_mode = 2131297772;

    public static final int Manual = 2131297773;

    public static final int MultiSpot = 2131297774;

    public static final int Normal_program = 2131297775;

    public static final int Not_defined = 2131297776;

    public static final int Partial = 2131297777;

    public static final int Pattern = 2131297778;

    public static final int Portrait_mode = 2131297779;

    public static final int Shutter_priority = 2131297780;

    public static final int Spot = 2131297781;

    public static final int Unknown = 2131297782;

    public static final int app_name = 2131296348;

    public static final int auto = 2131297800;

    public static final int common_google_play_services_enable_button = 2131296298;

    public static final int common_google_play_services_enable_text = 2131296299;

    public static final int common_google_play_services_enable_title = 2131296300;

    public static final int common_google_play_services_install_button = 2131296301;

    public static final int common_google_play_services_install_title = 2131296303;

    public static final int common_google_play_services_notification_ticker = 2131296304;

    public static final int common_google_play_services_unknown_issue = 2131296305;

    public static final int common_google_play_services_unsupported_text = 2131296306;

    public static final int common_google_play_services_update_button = 2131296307;

    public static final int common_google_play_services_update_text = 2131296308;

    public static final int common_google_play_services_update_title = 2131296309;

    public static final int common_google_play_services_updating_text = 2131296310;

    public static final int common_open_on_phone = 2131296312;

    public static final int common_signin_button_text = 2131296313;

    public static final int common_signin_button_text_long = 2131296314;

    public static final int ev = 2131297812;

    public static final int f = 2131297813;

    public static final int flash_close = 2131297819;

    public static final int flash_open = 2131297820;

    public static final int mm = 2131297835;

    public static final int other = 2131297837;

    public static final int s = 2131297846;
  }

  public static final class styleable {

    public static final int[] LoadingImageView = new int[] {
      2130772285,
      2130772286,
      2130772287
    };

    public static final int LoadingImageView_circleCrop = 2;

    public static final int LoadingImageView_imageAspectRatio = 1;

    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
  }

  public static final class xml {

    public static final int global_tracker = 2131165184;
  }
}
