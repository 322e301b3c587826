package com.belterex.pic;

public final class R {
    public static final class anim {
        public static final int decelerate_cubic = 2131034131;
        public static final int fade_in = 2131034140;
        public static final int fade_out = 2131034141;
    }
    public static final class array {
        public static final int duration = 2131689472;
    }
    public static final class attr {
        public static final int blurRadius = 2130772311;
        /**
         * 设置圆环颜色
         */
        public static final int RoundColor = 2130772320;
        /**
         * 设置进度条颜色
         */
        public static final int RoundProgressColor = 2130772321;
        /**
         * 设置圆环宽度
         */
        public static final int RoundWidth = 2130772322;
        /**
         * 设置进度文字颜色
         */
        public static final int textColor = 2130772323;
        /**
         * 设置进度文字大小
         */
        public static final int textSize = 2130772324;
        /**
         * 设置圆的最大值
         */
        public static final int Max = 2130772325;
        /**
         * 判断是否显示文本
         */
        public static final int textIsDisplayable = 2130772326;
        /**
         * 判断实心还是空心
         */
        public static final int fillStyle = 2130772327;
        public static final int isNeedScale = 2130772237;
        /**
         * 播放的src
         */
        public static final int playSrc = 2130772233;
        /**
         * 进度条的src
         */
        public static final int seekSrc = 2130772234;
        public static final int scaleSrc = 2130772235;
        public static final int controlBarHeight = 2130772236;
        public static final int style = 2130772238;
        public static final int dividerSize = 2130772278;
        public static final int sideItems = 2130772279;
        public static final int leftTitle = 2130772242;
        public static final int leftBack = 2130772241;
        public static final int buttonSrc = 2130772346;
        public static final int leftTitleText = 2130772239;
        public static final int overlayColor = 2130772313;
        public static final int leftTitleColor = 2130772240;
        public static final int insetRight = 2130772366;
        public static final int rightSrc = 2130772255;
        public static final int thumbColor = 2130772360;
        public static final int thumb_height = 2130772357;
        public static final int leftTextColor = 2130772245;
        public static final int onDrawable = 2130772348;
        public static final int radius = 2130772363;
        public static final int debugDraw = 2130772272;
        public static final int insetBottom = 2130772368;
        /**
         * 设置点击时颜色
         */
        public static final int thumbPressedColor = 2130772361;
        /**
         * 设置布局管理器
         */
        public static final int layoutManager = 2130772316;
        public static final int stackFromEnd = 2130772319;
        public static final int animationVelocity = 2130772362;
        public static final int thumb_margin = 2130772351;
        public static final int thumb_marginLeft = 2130772354;
        public static final int imageAspectRatioAdjust = 2130772285;
        public static final int horizontalSpacing = 2130772270;
        /**
         * 设置开启按钮的颜色
         */
        public static final int onColor = 2130772358;
        public static final int measureFactor = 2130772364;
        public static final int reverseLayout = 2130772318;
        public static final int rightToSure = 2130772249;
        public static final int rightTitle = 2130772244;
        public static final int values = 2130772277;
        /**
         * 新建行
         */
        public static final int layout_newLine = 2130772273;
        public static final int border_width = 2130772194;
        /**
         * 是否为圆形的填充图片
         */
        public static final int circleCrop = 2130772287;
        public static final int border_thickness = 2130772469;
        public static final int border_color = 2130772195;
        public static final int insetTop = 2130772367;
        public static final int displayViewTextColor = 2130772443;
        public static final int thumb_marginTop = 2130772352;
        public static final int rightTextColor = 2130772247;
        public static final int border_outside_color = 2130772470;
        public static final int offDrawable = 2130772349;
        public static final int horizontalPickerStyle = 2130771972;
        public static final int displayViewBackgroundColor = 2130772441;
        public static final int thumb_marginBottom = 2130772353;
        public static final int layout_verticalSpacing = 2130772275;
        public static final int border_inside_color = 2130772471;
        public static final int middleTextColor = 2130772246;
        public static final int thumbDrawable = 2130772350;
        public static final int thumb_width = 2130772356;
        public static final int thumb_marginRight = 2130772355;
        public static final int leftSrc = 2130772254;
        public static final int chooserViewBackground = 2130772445;
        public static final int downsampleFactor = 2130772312;
        public static final int rightDelete = 2130772250;
        public static final int displayViewBackground = 2130772442;
        public static final int middleTitle = 2130772243;
        public static final int displayViewTextSize = 2130772444;
        public static final int imageAspectRatio = 2130772286;
        public static final int insetLeft = 2130772365;
        public static final int layout_horizontalSpacing = 2130772274;
        public static final int leftToBack = 2130772248;
        public static final int offColor = 2130772359;
        public static final int spanCount = 2130772317;
        public static final int verticalSpacing = 2130772271;
    }
    public static final class color {
        public static final int agreement_tab = 2131623951;
        public static final int black = 2131623956;
        public static final int black_30_percent = 2131623958;
        public static final int black_50_percent = 2131623959;
        public static final int black_70_percent = 2131623960;
        public static final int black_75_percent = 2131623961;
        public static final int black_80_percent = 2131623962;
        public static final int black_text_color = 2131623963;
        public static final int bottom_error_dialog_bg = 2131623964;
        public static final int bottom_error_dialog_text_color = 2131623965;
        public static final int camera_connection_helper_bg = 2131623976;
        public static final int camera_control_dialog_texture = 2131623977;
        public static final int camera_file_manage_activity_background = 2131623979;
        public static final int camera_file_manage_activity_devider = 2131623980;
        public static final int camera_file_manage_background = 2131623981;
        public static final int camera_file_manage_video_fragment_background = 2131623982;
        public static final int camera_help_bg = 2131623983;
        public static final int camera_help_texture_color = 2131623984;
        public static final int camera_main_bg = 2131623985;
        public static final int camera_main_resolution = 2131623986;
        public static final int camera_media_fragment_background = 2131623987;
        public static final int camera_mode_normal = 2131623988;
        public static final int camera_mode_selected = 2131623989;
        public static final int camera_photo_show_background = 2131623990;
        public static final int camera_photo_show_bottom_textview = 2131623991;
        public static final int camera_photo_show_title_tvCurrentpic = 2131623992;
        public static final int camera_search_step_1 = 2131623994;
        public static final int camera_setting_action_bar_background = 2131623995;
        public static final int camera_setting_dialog_name = 2131623996;
        public static final int camera_setting_dialog_option_checked = 2131623997;
        public static final int camera_setting_dialog_option_uncheck = 2131623998;
        public static final int camera_style_bg = 2131623999;
        public static final int camera_video_show_background = 2131624000;
        public static final int camera_video_show_bottom = 2131624001;
        public static final int camera_video_show_bottom_textview = 2131624002;
        public static final int camera_video_show_duratiob_textview = 2131624003;
        public static final int camera_wifi_select_color = 2131624004;
        public static final int clip_switch_bg = 2131624009;
        public static final int content_text_color = 2131624033;
        public static final int custom_choose_disable_color = 2131624034;
        public static final int dialog_button_bg = 2131624056;
        public static final int dialog_gray = 2131624057;
        public static final int dialog_texture_blue = 2131624058;
        public static final int discover_line = 2131624063;
        public static final int discover_tag = 2131624064;
        public static final int discover_tag_lable = 2131624065;
        public static final int edit_text_color = 2131624066;
        public static final int feedback_edit_hint_color = 2131624067;
        public static final int feedback_edit_text_color = 2131624068;
        public static final int file_downloading_list_divider = 2131624069;
        public static final int file_downloading_list_item_background = 2131624070;
        public static final int file_downloading_list_item_tvDownLoadSize = 2131624071;
        public static final int file_downloading_list_item_tvDownLoadSpeed = 2131624072;
        public static final int file_downloading_list_item_tvFileName = 2131624073;
        public static final int gray = 2131624076;
        public static final int green_text_color = 2131624276;
        public static final int half_transparent = 2131624078;
        public static final int horizontal_progress_dialog_progressbar_bg = 2131624081;
        public static final int horizontal_progress_dialog_progressbar_color = 2131624082;
        public static final int horizontal_progress_dialog_text_color = 2131624083;
        public static final int item_bg_pressed = 2131624085;
        public static final int item_stroke = 2131624086;
        public static final int left_band_color = 2131624087;
        public static final int line = 2131624089;
        public static final int live_info_bg = 2131624090;
        public static final int live_info_disable_color = 2131624091;
        public static final int local_edit_bg = 2131624092;
        public static final int local_edit_cut_bg = 2131624093;
        public static final int main_activity_action_bar_background = 2131624094;
        public static final int main_camera_mode_textview_normal = 2131624095;
        public static final int main_camera_mode_textview_selected = 2131624096;
        public static final int main_ui_content_color = 2131624097;
        public static final int main_ui_title_color = 2131624098;
        public static final int moments_style_bg = 2131624111;
        public static final int olym_green = 2131624116;
        public static final int olym_search_bg = 2131624117;
        public static final int pay_attention_to_text = 2131624118;
        public static final int photo_list_item_background = 2131624119;
        public static final int photo_list_item_textview_date = 2131624120;
        public static final int photo_list_sub_item_background = 2131624121;
        public static final int pic_edit_background = 2131624122;
        public static final int pic_edit_background_margin = 2131624123;
        public static final int pic_edit_background_new = 2131624124;
        public static final int pic_edit_background_panel = 2131624125;
        public static final int pic_edit_filter_text_bg_nor = 2131624126;
        public static final int pic_edit_filter_text_bg_pre = 2131624127;
        public static final int pic_edit_paster_store_bg = 2131624128;
        public static final int post_popup_color = 2131624130;
        public static final int primary_30_btn = 2131624131;
        public static final int primary_30_green = 2131624132;
        public static final int primary_80_bg = 2131624133;
        public static final int primary_bg = 2131624134;
        public static final int primary_btn = 2131624135;
        public static final int primary_edit_bg = 2131624138;
        public static final int primary_green = 2131624139;
        public static final int primary_green_dark = 2131624140;
        public static final int primary_grey = 2131624141;
        public static final int primary_orange = 2131624144;
        public static final int primary_orange_2 = 2131624145;
        public static final int primary_white = 2131624150;
        public static final int profile_tab_bg = 2131624151;
        public static final int progress_background = 2131624152;
        public static final int red_dot = 2131624154;
        public static final int red_text_color = 2131624155;
        public static final int ruler_bg = 2131624158;
        public static final int ruler_line_color = 2131624159;
        public static final int scroll_tip_color = 2131624160;
        public static final int search_error_text_color = 2131624161;
        public static final int search_line_color = 2131624162;
        public static final int search_title_color = 2131624163;
        public static final int select_wifi_color = 2131624168;
        public static final int setting_dialog_content_color = 2131624169;
        public static final int setting_dialog_title_color = 2131624170;
        public static final int setting_firmware_download_bg = 2131624171;
        public static final int setting_firmware_download_bg_disable = 2131624172;
        public static final int setting_firmware_time_texture = 2131624173;
        public static final int setting_header_title_color = 2131624174;
        public static final int setting_line_color = 2131624175;
        public static final int setting_select_color = 2131624176;
        public static final int setting_title_color = 2131624177;
        public static final int setting_upgrade_texture_blue = 2131624178;
        public static final int setting_value_color = 2131624179;
        public static final int sns_guide_bg_color = 2131624181;
        public static final int sns_setting_line_color = 2131624182;
        public static final int sns_setting_select_color = 2131624183;
        public static final int sns_setting_text_color = 2131624184;
        public static final int square_bg_color = 2131624185;
        public static final int subhead_text_color = 2131624187;
        public static final int surfaceview_layer_bg = 2131624188;
        public static final int tab_text_color = 2131624282;
        public static final int tab_widget_devider = 2131624193;
        public static final int tag_bg_color = 2131624194;
        public static final int tag_selected_bg_color = 2131624196;
        public static final int tag_text_color = 2131624197;
        public static final int tag_title_bg = 2131624199;
        public static final int tag_title_color = 2131624200;
        public static final int text_color = 2131624284;
        public static final int textview_battery = 2131624201;
        public static final int textview_charge = 2131624202;
        public static final int timelaps_picker_bg = 2131624203;
        public static final int title_bar_color = 2131624204;
        public static final int transparent = 2131624206;
        public static final int tutorial_background = 2131624207;
        public static final int tutorial_text_color = 2131624208;
        public static final int tvOptionValue_normal = 2131624209;
        public static final int tvOptionValue_selected = 2131624210;
        public static final int video_edit_choose_bg = 2131624212;
        public static final int video_list_item_background = 2131624225;
        public static final int video_list_item_textview_day = 2131624226;
        public static final int video_list_item_textview_devider = 2131624227;
        public static final int video_list_item_textview_duration = 2131624228;
        public static final int video_list_item_textview_month = 2131624229;
        public static final int video_list_item_textview_year = 2131624230;
        public static final int wheel_band_bg = 2131624239;
        public static final int white = 2131624240;
        public static final int white_50_percent = 2131624243;
        public static final int white_90_percent = 2131624244;
        public static final int widgets_general_row_normal = 2131624245;
        public static final int widgets_general_row_pressed = 2131624246;
        public static final int window_bg_color = 2131624247;
    }
    public static final class dimen {
        public static final int btn_bg_radius = 2131361881;
        public static final int camera_picker_height = 2131361882;
        public static final int click_button_h = 2131361886;
        public static final int comment_icon_height = 2131361903;
        public static final int comment_icon_width = 2131361904;
        public static final int dialogBase_btnHeight = 2131361948;
        public static final int dialogBase_divider_width = 2131361949;
        public static final int dialogBase_title_marginLeft = 2131361950;
        public static final int dialogBase_title_marginRight = 2131361951;
        public static final int dialogBase_title_marginTop = 2131361952;
        public static final int dialogBase_width = 2131361953;
        public static final int dialog_btn_textsize = 2131361954;
        public static final int dialog_title_textsize = 2131361955;
        public static final int head_size = 2131361958;
        public static final int horizontal_trending_item_height = 2131361966;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361967;
        public static final int left_margin_10 = 2131361970;
        public static final int length_0 = 2131361971;
        public static final int length_1 = 2131361973;
        public static final int length_10 = 2131361974;
        public static final int length_100 = 2131361975;
        public static final int length_104 = 2131361976;
        public static final int length_110 = 2131361977;
        public static final int length_12 = 2131361978;
        public static final int length_120 = 2131361979;
        public static final int length_128 = 2131361980;
        public static final int length_13 = 2131361981;
        public static final int length_130 = 2131361982;
        public static final int length_135 = 2131361983;
        public static final int length_14 = 2131361984;
        public static final int length_148 = 2131361986;
        public static final int length_15 = 2131361987;
        public static final int length_150 = 2131361988;
        public static final int length_152 = 2131361989;
        public static final int length_16 = 2131361990;
        public static final int length_160 = 2131361991;
        public static final int length_167 = 2131361992;
        public static final int length_17 = 2131361993;
        public static final int length_18 = 2131361994;
        public static final int length_180 = 2131361995;
        public static final int length_2 = 2131361996;
        public static final int length_20 = 2131361997;
        public static final int length_200 = 2131361998;
        public static final int length_21 = 2131361999;
        public static final int length_22 = 2131362000;
        public static final int length_220 = 2131362001;
        public static final int length_23 = 2131362002;
        public static final int length_233 = 2131362003;
        public static final int length_24 = 2131362004;
        public static final int length_240 = 2131362005;
        public static final int length_25 = 2131362006;
        public static final int length_27 = 2131362007;
        public static final int length_3 = 2131362009;
        public static final int length_30 = 2131362010;
        public static final int length_33 = 2131362013;
        public static final int length_35 = 2131362014;
        public static final int length_36 = 2131362015;
        public static final int length_38 = 2131362017;
        public static final int length_4 = 2131362018;
        public static final int length_40 = 2131362019;
        public static final int length_42 = 2131362020;
        public static final int length_44 = 2131362021;
        public static final int length_48 = 2131362023;
        public static final int length_5 = 2131362024;
        public static final int length_50 = 2131362025;
        public static final int length_540 = 2131362026;
        public static final int length_55 = 2131362027;
        public static final int length_56 = 2131362028;
        public static final int length_58 = 2131362029;
        public static final int length_6 = 2131362030;
        public static final int length_60 = 2131362031;
        public static final int length_68 = 2131362032;
        public static final int length_7 = 2131362033;
        public static final int length_70 = 2131362034;
        public static final int length_72 = 2131362035;
        public static final int length_75 = 2131362036;
        public static final int length_77 = 2131362037;
        public static final int length_78 = 2131362038;
        public static final int length_8 = 2131362039;
        public static final int length_80 = 2131362040;
        public static final int length_82 = 2131362041;
        public static final int length_90 = 2131362042;
        public static final int length_96 = 2131362043;
        public static final int line_view_height_10 = 2131362044;
        public static final int login_mi_height = 2131362045;
        public static final int main_activity_bottom_devideline_height = 2131362046;
        public static final int main_activity_button_size = 2131362047;
        public static final int margin_3dp = 2131362049;
        public static final int message_image_width_64 = 2131362050;
        public static final int operation_icon_height = 2131362062;
        public static final int operation_icon_width = 2131362063;
        public static final int operation_layout_height = 2131362064;
        public static final int pager_margin = 2131362065;
        public static final int picker_big_size = 2131362066;
        public static final int primary_slogan_size = 2131362067;
        public static final int primary_tab_height = 2131362068;
        public static final int primary_text_size = 2131362069;
        public static final int primary_tip_size = 2131362070;
        public static final int primary_title_size = 2131362071;
        public static final int puzzle_reload_height = 2131362072;
        public static final int remind_text_size = 2131362073;
        public static final int round_bg_stroke = 2131362074;
        public static final int select_tab_height = 2131362077;
        public static final int serach_camera_height = 2131362078;
        public static final int settting_item_header_font = 2131362079;
        public static final int settting_item_height = 2131362080;
        public static final int settting_item_margin = 2131362081;
        public static final int settting_item_title_font = 2131362082;
        public static final int settting_item_value_font = 2131362083;
        public static final int share_icon_height = 2131362084;
        public static final int share_icon_width = 2131362085;
        public static final int text_margin = 2131362086;
        public static final int textsize_10 = 2131362087;
        public static final int textsize_11 = 2131362088;
        public static final int textsize_12 = 2131362089;
        public static final int textsize_13 = 2131362090;
        public static final int textsize_14 = 2131362091;
        public static final int textsize_15 = 2131362092;
        public static final int textsize_16 = 2131362093;
        public static final int textsize_17 = 2131362094;
        public static final int textsize_18 = 2131362095;
        public static final int textsize_20 = 2131362096;
        public static final int textsize_24 = 2131362097;
        public static final int textsize_30 = 2131362098;
        public static final int textsize_50 = 2131362099;
        public static final int titlebar_height = 2131362100;
        public static final int wheel_hight = 2131362114;
        public static final int wheel_item_h = 2131362115;
        public static final int wheel_left_band_center_h = 2131362116;
        public static final int wheel_left_band_w = 2131362117;
        public static final int wifi_setting_tips_width = 2131362118;
    }
    public static final class drawable {
        public static final int adjust_thumb = 2130837587;
        public static final int aut_nor = 2130837617;
        public static final int aut_pre = 2130837618;
        public static final int blackboard1024 = 2130837640;
        public static final int brannancontrast = 2130837645;
        public static final int brannanluma = 2130837646;
        public static final int brannanprocess = 2130837647;
        public static final int brannanscreen = 2130837648;
        public static final int btn_back = 2130837653;
        public static final int btn_bg_edit = 2130837654;
        public static final int btn_can = 2130837655;
        public static final int btn_can_pre = 2130837656;
        public static final int btn_contrast = 2130837657;
        public static final int btn_hue = 2130837660;
        public static final int btn_hue_pre = 2130837661;
        public static final int btn_light = 2130837662;
        public static final int btn_light_pre = 2130837663;
        public static final int btn_pic_doca_nor = 2130837665;
        public static final int btn_pic_doca_pre = 2130837666;
        public static final int btn_pic_edit_adjust = 2130837667;
        public static final int btn_pic_edit_clip = 2130837668;
        public static final int btn_pic_edit_cmp = 2130837669;
        public static final int btn_pic_edit_crop = 2130837670;
        public static final int btn_pic_edit_filter = 2130837671;
        public static final int btn_pic_edit_light = 2130837672;
        public static final int btn_pic_edit_onclick = 2130837673;
        public static final int btn_pic_edit_paster = 2130837674;
        public static final int btn_pic_edit_roate = 2130837675;
        public static final int btn_pic_edit_rotate = 2130837676;
        public static final int btn_pic_edit_satuation = 2130837677;
        public static final int btn_pic_edit_sharp = 2130837678;
        public static final int btn_pic_effect_nor = 2130837679;
        public static final int btn_pic_effect_pre = 2130837680;
        public static final int btn_pic_filter_nor = 2130837681;
        public static final int btn_pic_filter_pre = 2130837682;
        public static final int btn_pic_seekbar_thrmb = 2130837683;
        public static final int btn_pic_tool_nor = 2130837684;
        public static final int btn_pic_tool_pre = 2130837685;
        public static final int btn_save = 2130837688;
        public static final int btn_save_pre = 2130837689;
        public static final int btn_share_nor = 2130837692;
        public static final int btn_share_pre = 2130837693;
        public static final int btn_sharp = 2130837694;
        public static final int btn_sharp_pre = 2130837695;
        public static final int btn_shift = 2130837696;
        public static final int cam = 2130837707;
        public static final int cancel = 2130837755;
        public static final int circle = 2130837766;
        public static final int circle_pre = 2130837767;
        public static final int common_full_open_on_phone = 2130837809;
        public static final int contrast_pre = 2130837831;
        public static final int custom_dialog_button = 2130837833;
        public static final int custom_dialog_button_nor = 2130837834;
        public static final int custom_dialog_button_pre = 2130837835;
        public static final int cut_modiry_b = 2130837841;
        public static final int cut_modiry_w = 2130837842;
        public static final int cut_nor = 2130837843;
        public static final int cut_pre = 2130837844;
        public static final int cut_stick_b = 2130837845;
        public static final int cut_stick_w = 2130837846;
        public static final int cut_txt_b = 2130837847;
        public static final int cut_txt_w = 2130837848;
        public static final int darkblack = 2130838759;
        public static final int earlybirdblowout = 2130837887;
        public static final int earlybirdcurves = 2130837888;
        public static final int earlybirdmap = 2130837889;
        public static final int earlybirdoverlaymap = 2130837890;
        public static final int edgeburn = 2130837891;
        public static final int effect_purple = 2130837898;
        public static final int fil_nor = 2130837913;
        public static final int fil_pre = 2130837914;
        public static final int file_delete = 2130837915;
        public static final int file_delete_hover = 2130837916;
        public static final int file_download = 2130837917;
        public static final int file_download_hover = 2130837918;
        public static final int filter_beau = 2130837925;
        public static final int filter_black = 2130837926;
        public static final int filter_bt = 2130837927;
        public static final int filter_hdr = 2130837930;
        public static final int filter_lomo = 2130837932;
        public static final int filter_origin = 2130837935;
        public static final int filter_slight = 2130837939;
        public static final int filter_spin = 2130837940;
        public static final int filter_star_a = 2130837941;
        public static final int filter_star_b = 2130837942;
        public static final int filter_walden = 2130837945;
        public static final int gray = 2130838760;
        public static final int hefegradientmap = 2130837978;
        public static final int hefemap = 2130837979;
        public static final int hefemetal = 2130837980;
        public static final int hefesoftlight = 2130837981;
        public static final int hudsonbackground = 2130837992;
        public static final int hudsonmap = 2130837993;
        public static final int ic_back_nor = 2130838000;
        public static final int ic_back_pre = 2130838001;
        public static final int ic_choose = 2130838057;
        public static final int ic_choose_s = 2130838061;
        public static final int ic_launcher = 2130838102;
        public static final int ic_plusone_medium_off_client = 2130838128;
        public static final int ic_plusone_small_off_client = 2130838129;
        public static final int ic_plusone_standard_off_client = 2130838130;
        public static final int ic_plusone_tall_off_client = 2130838131;
        public static final int icon_share = 2130838281;
        public static final int ink_wash = 2130838298;
        public static final int inkpic = 2130838299;
        public static final int inkwell_map = 2130838300;
        public static final int kelvinmap = 2130838303;
        public static final int libpicedit_effect_underwater = 2130838305;
        public static final int linear = 2130838308;
        public static final int linear_pre = 2130838309;
        public static final int lomomap = 2130838365;
        public static final int lookup_amatorka = 2130838366;
        public static final int map1977 = 2130838367;
        public static final int nashville_map = 2130838405;
        public static final int nativeimg = 2130838406;
        public static final int overlaymap = 2130838441;
        public static final int pap_nor = 2130838443;
        public static final int pap_pre = 2130838444;
        public static final int pic_edit_cancel_nor = 2130838454;
        public static final int pic_edit_cancel_pre = 2130838455;
        public static final int pic_edit_clip_cancel = 2130838456;
        public static final int pic_edit_clip_ok = 2130838457;
        public static final int pic_edit_ok_nor = 2130838458;
        public static final int pic_edit_ok_pre = 2130838459;
        public static final int picedit_aifilter_nor = 2130838463;
        public static final int picedit_aifilter_pre = 2130838464;
        public static final int picedit_dot = 2130838466;
        public static final int picedit_new = 2130838469;
        public static final int reminiscence = 2130838510;
        public static final int risemap = 2130838511;
        public static final int rot_nor = 2130838512;
        public static final int rot_pre = 2130838513;
        public static final int rotate = 2130838514;
        public static final int seekbar_style = 2130838534;
        public static final int seekbar_style_pro = 2130838535;
        public static final int seekbarline = 2130838536;
        public static final int setting_nor = 2130838543;
        public static final int setting_pre = 2130838544;
        public static final int sierramap = 2130838560;
        public static final int sierravignette = 2130838561;
        public static final int softlight = 2130838568;
        public static final int souhu_player_gesture_bg = 2130838570;
        public static final int sticker_store_load = 2130838580;
        public static final int sticker_store_load_new = 2130838581;
        public static final int sutrocurves = 2130838585;
        public static final int sutroedgeburn = 2130838586;
        public static final int sutrometal = 2130838587;
        public static final int toastercolorshift = 2130838606;
        public static final int toastercurves = 2130838607;
        public static final int toastermetal = 2130838608;
        public static final int toasteroverlaymapwarm = 2130838609;
        public static final int toastersoftlight = 2130838610;
        public static final int tool_highlight = 2130838611;
        public static final int tool_shadow = 2130838612;
        public static final int tool_warm = 2130838613;
        public static final int transparent = 2130838616;
        public static final int valenciagradientmap = 2130838649;
        public static final int valenciamap = 2130838650;
        public static final int vignette_map = 2130838705;
        public static final int vignettemap = 2130838706;
        public static final int walden_map = 2130838719;
        public static final int widget_decal_edit_view_bg = 2130838728;
        public static final int widget_video_edit_view_choose = 2130838729;
        public static final int widgets_general_row_selector = 2130838730;
    }
public static final class id {
        public static final int adjust_height = 2131755080;
        public static final int adjust_width = 2131755081;
        public static final int back = 2131755307;
        public static final int bottom_bar = 2131756288;
        public static final int btn_cal = 2131756289;
        public static final int btm = 2131756284;
        public static final int rvPaster = 2131755526;
        public static final int rltopr = 2131755525;
        public static final int btn_circle = 2131756286;
        public static final int topview = 2131755532;
        public static final int btImageEffect = 2131755538;
        public static final int btImageaiFilter = 2131755540;
        public static final int btn_save = 2131756290;
        public static final int llviewitem = 2131756195;
        public static final int gv1 = 2131756291;
        public static final int tv1 = 2131755409;
        public static final int showbt = 2131756196;
        public static final int cmd_spar = 2131756376;
        public static final int left_button = 2131755823;
        public static final int adjust_cmp = 2131755200;
        public static final int adjust_hue = 2131755201;
        public static final int imagebt = 2131756197;
        public static final int picedit_aifilter = 2131755539;
        public static final int adjust_skb = 2131755197;
        public static final int image_new = 2131756190;
        public static final int adjust_iv = 2131755195;
        public static final int backno = 2131756369;
        public static final int sticker_content = 2131756372;
        public static final int lltranseBar = 2131755535;
        public static final int adjust_staus = 2131755204;
        public static final int ivOk = 2131756367;
        public static final int clip_save = 2131755531;
        public static final int title = 2131755142;
        public static final int lladjust = 2131755546;
        public static final int clip_cal = 2131755530;
        public static final int adjust_tve = 2131755198;
        public static final int llbg_new = 2131756189;
        public static final int tvSaveno = 2131756371;
        public static final int adjust_sharness = 2131755202;
        public static final int cmd_text = 2131756377;
        public static final int image = 2131755138;
        public static final int backcontinue = 2131756236;
        public static final int seekbarrecord = 2131755645;
        public static final int adjust_save = 2131755205;
        public static final int rll1 = 2131755462;
        public static final int adjust_light = 2131755199;
        public static final int adjust_seekbar = 2131755646;
        public static final int tvshowno = 2131756370;
        public static final int backgiveup = 2131756237;
        public static final int dlg_empty_area_btn = 2131755702;
        public static final int adjust_tvs = 2131755196;
        public static final int right_button = 2131755827;
        public static final int llBottomBar = 2131755536;
        public static final int rlmid = 2131755527;
        public static final int rlTitle = 2131755523;
        public static final int llayt1 = 2131756285;
        public static final int btImageDecoration = 2131755544;
        public static final int bottom_bar_frame = 2131755889;
        public static final int picedit_filterborder = 2131755542;
        public static final int content = 2131755521;
        public static final int btImageTool = 2131755545;
        public static final int img_scale_view = 2131756194;
        public static final int adjust_seekbar1 = 2131755648;
        public static final int adjust_cal = 2131755203;
        public static final int lb1 = 2131755647;
        public static final int btImageFilter = 2131755543;
        public static final int picedit_ainew = 2131755541;
        public static final int middle_button = 2131755825;
        public static final int text = 2131756187;
        public static final int lllb = 2131756373;
        public static final int item = 2131755654;
        public static final int rlprogress = 2131755227;
        public static final int STROKE = 2131755088;
        public static final int bn = 2131755463;
        public static final int gv0 = 2131756292;
        public static final int pbProcessing = 2131755228;
        public static final int rlImage = 2131756375;
        public static final int item_touch_helper_previous_elevation = 2131755014;
        public static final int rvPaster_Total = 2131756374;
        public static final int img_cancel_view = 2131756193;
        public static final int tv_new = 2131756191;
        public static final int picedit_loccrop1 = 2131756364;
        public static final int crop_image = 2131756368;
        public static final int rlbottom = 2131755529;
        public static final int rl_decal_container = 2131756192;
        public static final int none = 2131755038;
        public static final int rvCate = 2131755528;
        public static final int ivImage = 2131755468;
        public static final int size = 2131756366;
        public static final int ivCancel = 2131756365;
        public static final int FILL = 2131755087;
        public static final int MainBar = 2131755537;
        public static final int backiid = 2131756235;
        public static final int btn_linear = 2131756287;
        public static final int tvMessage = 2131755911;
        public static final int tvSave = 2131755534;
        public static final int tvTitle = 2131755524;
        public static final int tvshow = 2131755533;
}
    public static final class integer {
        public static final int google_play_services_version = 2131558412;
        public static final int numSideItems = 2131558414;
        public static final int publish_max_length = 2131558415;
        public static final int camera_imageview_key = 2131558405;
        public static final int style_lay = 2131558418;
        public static final int style_overlay = 2131558419;
    }
    public static final class layout {
        public static final int activity_adjust = 2130968605;
        public static final int activity_input = 2130968655;
        public static final int activity_paster_store = 2130968667;
        public static final int picedit_view_filter_item_btn = 2130968946;
        public static final int shiftxml = 2130968981;
        public static final int fragment_custom_buttom_dialog = 2130968819;
        public static final int picedit_view_filter_item = 2130968945;
        public static final int activity_picedit = 2130968668;
        public static final int view_paster = 2130969025;
        public static final int paster_store_item_new = 2130968943;
        public static final int quitback = 2130968959;
        public static final int adjustviewbeau = 2130968690;
        public static final int adjustview = 2130968688;
        public static final int adjustview_light = 2130968689;
        public static final int view_crop_image = 2130969024;
        public static final int dialog_empty_area = 2130968791;
        public static final int paster_store_item = 2130968942;
        public static final int pic_paster_view = 2130968944;
        public static final int view_paster_bottom = 2130969026;
        public static final int custom_dialog_bottom = 2130968761;
    }
    public static final class raw {
        public static final int afterglow = 2131230720;
        public static final int alice_in_wonderland = 2131230721;
        public static final int ambers = 2131230722;
        public static final int analog_love = 2131230723;
        public static final int august_march = 2131230725;
        public static final int aurora = 2131230726;
        public static final int basic_blog = 2131230727;
        public static final int beacon = 2131230728;
        public static final int black_white_point = 2131230730;
        public static final int blood_orange = 2131230736;
        public static final int blue_poppies = 2131230737;
        public static final int blue_yellow_field = 2131230738;
        public static final int blutro = 2131230739;
        public static final int carousel = 2131230740;
        public static final int cobalt = 2131230741;
        public static final int cold_desert = 2131230742;
        public static final int cold_heart = 2131230743;
        public static final int contrastboost = 2131230744;
        public static final int crossprocess = 2131230745;
        public static final int daisy_spell = 2131230746;
        public static final int darken_midtones = 2131230747;
        public static final int digital_film = 2131230748;
        public static final int documentary = 2131230749;
        public static final int electric = 2131230750;
        public static final int flair = 2131230751;
        public static final int ghosts_in_your_head = 2131230753;
        public static final int give_me_light = 2131230754;
        public static final int gold_vase = 2131230755;
        public static final int golden_hour = 2131230756;
        public static final int good_luck_charm = 2131230757;
        public static final int green_envy = 2131230758;
        public static final int humming_bees = 2131230759;
        public static final int hummingbirds = 2131230760;
        public static final int ivory_bow = 2131230761;
        public static final int kiss_kiss = 2131230762;
        public static final int left_hand_blues = 2131230763;
        public static final int lemon_pell = 2131230764;
        public static final int light_parades = 2131230765;
        public static final int lighten_midtones = 2131230766;
        public static final int lullabye = 2131230767;
        public static final int midnight_hour = 2131230768;
        public static final int moth_wings = 2131230769;
        public static final int night_pop = 2131230770;
        public static final int night_walk = 2131230771;
        public static final int old_poppy = 2131230773;
        public static final int old_tone = 2131230774;
        public static final int pistol = 2131230778;
        public static final int poppylove = 2131230779;
        public static final int portraesque = 2131230780;
        public static final int proviaesque = 2131230781;
        public static final int ragdoll = 2131230782;
        public static final int retromatic_blueblack = 2131230783;
        public static final int retromatic_loess = 2131230784;
        public static final int retromatic_navy = 2131230785;
        public static final int retromatic_pink1 = 2131230786;
        public static final int retromatic_pink2 = 2131230787;
        public static final int retromatic_pink3 = 2131230788;
        public static final int retromatic_red = 2131230789;
        public static final int retromatic_yellow = 2131230790;
        public static final int reverse_s = 2131230791;
        public static final int rivers_and_rain = 2131230794;
        public static final int rose_thorns_one = 2131230795;
        public static final int rose_thorns_two = 2131230796;
        public static final int set_you_free = 2131230799;
        public static final int sky_high = 2131230800;
        public static final int snow_white = 2131230801;
        public static final int sparks = 2131230802;
        public static final int summer_light = 2131230803;
        public static final int sunlight = 2131230804;
        public static final int sunlight2 = 2131230805;
        public static final int sunlight_meadow = 2131230806;
        public static final int the_ocean = 2131230807;
        public static final int toes_in_the_ocean = 2131230808;
        public static final int twin_lungs = 2131230809;
        public static final int velviaesque = 2131230810;
        public static final int wild_at_heart = 2131230811;
        public static final int window_warmth = 2131230812;
        public static final int zone_system = 2131230814;
        public static final int beep = 2131230729;

    }
    public static final class string {
        public static final int version = 2131297081;
        public static final int Not_defined = 2131297776;
        public static final int pic_edit_linknet = 2131297706;
        public static final int pic_edit_net = 2131297707;
        public static final int pic_edit_pressme = 2131297708;
        public static final int nonet = 2131297355;
        public static final int adjust_show = 2131296336;
        public static final int effect_show_roate = 2131296478;
        public static final int effect_show_hdr = 2131296477;
        public static final int adj_cmp = 2131296332;
        public static final int adj_hue = 2131296333;
        public static final int adj_light = 2131296334;
        public static final int adj_sharp = 2131296335;
        public static final int pic_edit_filter_beau = 2131297388;
        public static final int confirm = 2131296430;
        public static final int pic_edit_filter_locallight = 2131297389;
        public static final int pic_edit_filter_purple = 2131297390;
        public static final int pic_edit_filter_Shift = 2131297131;
        public static final int pic_edit_filter_underwater = 2131297705;

        public static final int pic_edit_btn_adjust = 2131297385;
        public static final int pic_edit_filter_Shift_circle = 2131297386;
        public static final int pic_edit_filter_Shift_linear = 2131297387;

        public static final int pic_edit_aifilter = 2131297704;
        public static final int pic_edit_filter_onekeybeauty = 2131296747;
        public static final int pic_edit_filter_black = 2131296742;
        public static final int pic_edit_filter_hdr = 2131296743;
        public static final int pic_edit_saved = 2131296761;
        public static final int pic_edit_filter_literature = 2131296745;
        public static final int pic_edit_filter_star_a = 2131296751;
        public static final int Partial = 2131297777;
        public static final int Average = 2131297769;
        public static final int pic_edit_filter_star_b = 2131296752;
        public static final int pic_edit_failed = 2131296740;
        public static final int CenterWeightedAverage = 2131297770;
        public static final int pic_edit_rotate = 2131296759;
        public static final int flash_close = 2131297819;
        public static final int auto = 2131297800;
        public static final int Shutter_priority = 2131297780;
        public static final int Spot = 2131297781;
        public static final int pic_edit_giveup_message = 2131296756;
        public static final int pic_edit_giveup_continue = 2131296755;
        public static final int app_name = 2131296348;
        public static final int pic_edit_giveup = 2131296754;
        public static final int Manual = 2131297773;
        public static final int Normal_program = 2131297775;
        public static final int ev = 2131297812;
        public static final int prompt = 2131296784;
        public static final int adj_warm = 2131297143;
        public static final int adj_hightlight = 2131297141;
        public static final int adj_shadow = 2131297142;
        public static final int pic_edit_filter_spin = 2131296750;
        public static final int Unknown = 2131297782;
        public static final int mm = 2131297835;
        public static final int Creative_program = 2131297771;
        public static final int f = 2131297813;
        public static final int Action_program = 2131297767;
        public static final int pic_edit_filter_origin = 2131296748;
        public static final int pic_edit_tool = 2131296762;

        public static final int flash_open = 2131297820;
        public static final int s = 2131297846;
        public static final int pic_edit_filter_walden = 2131296753;
        public static final int other = 2131297837;
        public static final int Pattern = 2131297778;
        public static final int Landscape_mode = 2131297772;
        public static final int Portrait_mode = 2131297779;
        public static final int pic_edit_effect = 2131296739;
        public static final int MultiSpot = 2131297774;
        public static final int pic_edit_clip = 2131296737;
        public static final int pic_edit_save_share = 2131296760;
        public static final int cancel = 2131296397;
        public static final int common_google_play_services_update_text = 2131296308;
        public static final int common_google_play_services_updating_text = 2131296310;
        public static final int common_google_play_services_update_button = 2131296307;
        public static final int common_open_on_phone = 2131296312;
        public static final int common_signin_button_text_long = 2131296314;
        public static final int common_signin_button_text = 2131296313;
        public static final int common_google_play_services_enable_text = 2131296299;
        public static final int pic_edit_paster = 2131296758;
        public static final int common_google_play_services_unsupported_text = 2131296306;
        public static final int common_google_play_services_install_button = 2131296301;
        public static final int common_google_play_services_notification_ticker = 2131296304;
        public static final int common_google_play_services_install_title = 2131296303;
        public static final int common_google_play_services_unknown_issue = 2131296305;
        public static final int common_google_play_services_enable_button = 2131296298;
        public static final int common_google_play_services_update_title = 2131296309;
        public static final int common_google_play_services_enable_title = 2131296300;
        public static final int pic_edit_one_click = 2131296757;
        public static final int Aperture_priority = 2131297768;
        public static final int effect = 2131296476;
        public static final int pic_edit_decor = 2131296738;
        public static final int pic_edit_filter = 2131296741;

    }
    public static final class style {
        public static final int AcBar_titleStyle = 2131427497;
        public static final int AccounActionBarStyle = 2131427498;
        public static final int AgreementDialog = 2131427499;
        public static final int AnimationPreview = 2131427508;
        public static final int AppBaseTheme = 2131427340;
        public static final int AppTheme = 2131427509;
        public static final int CameraActionBarStyle = 2131427557;
        public static final int CameraCaptureModeSelectDialog = 2131427558;
        public static final int CameraModeTextViewTheme = 2131427559;
        public static final int CameraSettingLineStyle = 2131427560;
        public static final int CameraTheme = 2131427561;
        public static final int CameraThemeFull = 2131427467;
        public static final int CameraThemeNoTitle = 2131427562;
        public static final int CameraWiFiListSelectDialog = 2131427563;
        public static final int CustomDialog = 2131427566;
        public static final int DimPanel = 2131427393;
        public static final int DimPanel_No_StatusBar = 2131427394;
        public static final int DimPanel_no_animation = 2131427568;
        public static final int HorizontalProgressDialog = 2131427569;
        public static final int InputNoTitle = 2131427570;
        public static final int LightAppTheme = 2131427571;
        public static final int LoadingActivityProgressBarStyle = 2131427572;
        public static final int MenuDialogStyle = 2131427576;
        public static final int MenuTextStyle = 2131427577;
        public static final int MomentsActionBarStyle = 2131427592;
        public static final int MomentsTheme = 2131427593;
        public static final int NormalTheme = 2131427597;
        public static final int PicEditStyle = 2131427598;
        public static final int ProgressDialog = 2131427395;
        public static final int RecordTimeTextViewTheme = 2131427599;
        public static final int SDCard_Remove_No_StatusBar = 2131427396;
        public static final int SettingItemHeaderStyle = 2131427600;
        public static final int SettingItemLayoutStyle = 2131427601;
        public static final int SettingItemRightLayoutStyle = 2131427602;
        public static final int SettingItemTitleRightStyle = 2131427603;
        public static final int SettingItemTitleStyle = 2131427604;
        public static final int SettingItemValueStyle = 2131427605;
        public static final int SettingLineStyle = 2131427606;
        public static final int ShareActivityProgressBarStyle = 2131427607;
        public static final int SnsSettingItemTitleStyle = 2131427608;
        public static final int SnsSettingLineStyle = 2131427609;
        public static final int TranslucentTheme = 2131427701;
        public static final int WifiListLineStyle = 2131427787;
        public static final int top_back = 2131427799;
        public static final int top_center_title = 2131427800;
        public static final int top_navigation = 2131427801;
        public static final int top_right_button = 2131427802;
    }
    public static final class xml {
        public static final int global_tracker = 2131165184;
    }
public static final class styleable {
        /**
         * Attributes that can be used with a CircleImageView.
         *
         * @see #CircleImageView_border_color
         * @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
            2130772194, 2130772195, 2130772196,
            2130772197, 2130772198, 2130772199
        };
        public static final int[] CustomPlayerView = {
                2130772233, 2130772234, 2130772235,
                2130772236, 2130772237, 2130772238
        };
        public static final int[] CustomSlideTitleBar = {
                2130772239, 2130772240, 2130772241
        };
        public static final int[] CustomTitleBar = {
                2130772242, 2130772243, 2130772244,
                2130772245, 2130772246, 2130772247,
                2130772248, 2130772249, 2130772250
        };
        public static final int[] DoubleButtonMenu = {
                2130772254, 2130772255
        };
        public static final int[] FlowLayout = {
                16842948, 2130772270, 2130772271,
                2130772272
        };
        public static final int[] FlowLayout_LayoutParams = {
                2130772273, 2130772274, 2130772275
        };
        public static final int[] HorizontalPicker = {
                16842901, 16842904, 16842923,
                16843293, 2130772277, 2130772278,
                2130772279
        };
        public static final int[] LoadingImageView = {
                2130772285, 2130772286, 2130772287
        };
        public static final int[] PxBlurringView = {
                2130772311, 2130772312, 2130772313
        };
        public static final int[] RecyclerView = {
                16842948, 16842993, 2130772316,
                2130772317, 2130772318, 2130772319
        };
        /**
         * <p>This symbol is the offset where the {#attr border_color}
         * attribute's value can be found in the {#CircleImageView} array.
         *
         * @attr description
         */
        public static final int CircleImageView_border_color = 1;
        /**
         * <p>This symbol is the offset where the {#attr border_width}
         * attribute's value can be found in the {#CircleImageView} array.
         *
         * @attr description
         */
        public static final int CircleImageView_border_width = 0;
        /**
         * <p>This symbol is the offset where the {#attr isNeedScale}
         * attribute's value can be found in the {#CustomPlayerView} array.
         *
         * @attr description
         */
        public static final int CustomPlayerView_isNeedScale = 4;
        /**
         * <p>This symbol is the offset where the {#attr playSrc}
         * attribute's value can be found in the {#CustomPlayerView} array.
         *
         * @attr description
         */
        public static final int CustomPlayerView_playSrc = 0;
        /**
         * <p>This symbol is the offset where the {#attr seekSrc}
         * attribute's value can be found in the {#CustomPlayerView} array.
         *
         * @attr description
         */
        public static final int CustomPlayerView_seekSrc = 1;
        /**
         * <p>This symbol is the offset where the {#attr scaleSrc}
         * attribute's value can be found in the {#CustomPlayerView} array.
         *
         * @attr description
         */
        public static final int CustomPlayerView_scaleSrc = 2;
        /**
         * <p>This symbol is the offset where the {#attr controlBarHeight}
         * attribute's value can be found in the {#CustomPlayerView} array.
         *
         * @attr description
         */
        public static final int CustomPlayerView_controlBarHeight = 3;
        /**
         * <p>This symbol is the offset where the {#attr style}
         * attribute's value can be found in the {#CustomPlayerView} array.
         *
         * @attr description
         */
        public static final int CustomPlayerView_style = 5;
        /**
         * <p>This symbol is the offset where the {#attr leftTitleColor}
         * attribute's value can be found in the {#CustomSlideTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomSlideTitleBar_leftTitleColor = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr leftTitleText}
         * attribute's value can be found in the {#CustomSlideTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomSlideTitleBar_leftTitleText = 0x00000000;
        /**
         * <p>This symbol is the offset where the {#attr leftBack}
         * attribute's value can be found in the {#CustomSlideTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomSlideTitleBar_leftBack = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr leftTitle}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_leftTitle = 0;
        /**
         * <p>This symbol is the offset where the {#attr middleTitle}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_middleTitle = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr rightTitle}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_rightTitle = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr leftTextColor}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_leftTextColor = 0x00000003;
        /**
         * <p>This symbol is the offset where the {#attr middleTextColor}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_middleTextColor = 0x00000004;
        /**
         * <p>This symbol is the offset where the {#attr rightTextColor}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_rightTextColor = 0x00000005;
        /**
         * <p>This symbol is the offset where the {#attr leftToBack}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_leftToBack = 0x00000006;
        /**
         * <p>This symbol is the offset where the {#attr rightToSure}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_rightToSure = 0x00000007;
        /**
         * <p>This symbol is the offset where the {#attr rightDelete}
         * attribute's value can be found in the {#CustomTitleBar} array.
         *
         * @attr description
         */
        public static final int CustomTitleBar_rightDelete = 0x00000008;
        /**
         * <p>This symbol is the offset where the {#attr leftSrc}
         * attribute's value can be found in the {#DoubleButtonMenu} array.
         *
         * @attr description
         */
        public static final int DoubleButtonMenu_leftSrc = 0;
        /**
         * <p>This symbol is the offset where the {#attr rightSrc}
         * attribute's value can be found in the {#DoubleButtonMenu} array.
         *
         * @attr description
         */
        public static final int DoubleButtonMenu_rightSrc = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr verticalSpacing}
         * attribute's value can be found in the {#FlowLayout} array.
         *
         * @attr description
         */
        public static final int FlowLayout_verticalSpacing = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr horizontalSpacing}
         * attribute's value can be found in the {#FlowLayout} array.
         *
         * @attr description
         */
        public static final int FlowLayout_horizontalSpacing = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr layout_horizontalSpacing}
         * attribute's value can be found in the {#FlowLayout_LayoutParams} array.
         *
         * @attr description
         */
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr layout_newLine}
         * attribute's value can be found in the {#FlowLayout_LayoutParams} array.
         *
         * @attr description
         */
        public static final int FlowLayout_LayoutParams_layout_newLine = 0x00000000;
        /**
         * <p>This symbol is the offset where the {#attr layout_verticalSpacing}
         * attribute's value can be found in the {#FlowLayout_LayoutParams} array.
         *
         * @attr description
         */
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr debugDraw}
         * attribute's value can be found in the {#FlowLayout} array.
         *
         * @attr description
         */
        public static final int FlowLayout_debugDraw = 0x00000003;
        /**
         * <p>This symbol is the offset where the {#attr orientation}
         * attribute's value can be found in the {#FlowLayout} array.
         *
         * @attr description
         */
        public static final int FlowLayout_android_orientation = 0x00000000;
        /**
         * <p>This symbol is the offset where the {#attr values}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_values = 0x00000004;
        /**
         * <p>This symbol is the offset where the {#attr dividerSize}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_dividerSize = 0x00000005;
        /**
         * <p>This symbol is the offset where the {#attr sideItems}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_sideItems = 0x00000006;
        /**
         * <p>This symbol is the offset where the {#attr android:ellipsize}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_android_ellipsize = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr android:marqueeRepeatLimit}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_android_marqueeRepeatLimit = 0x00000003;
        /**
         * <p>This symbol is the offset where the {#attr android:textColor}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_android_textColor = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr android:textSize}
         * attribute's value can be found in the {#HorizontalPicker} array.
         *
         * @attr description
         */
        public static final int HorizontalPicker_android_textSize = 0x00000000;
        /**
         * <p>This symbol is the offset where the {#attr imageAspectRatioAdjust}
         * attribute's value can be found in the {#LoadingImageView} array.
         *
         * @attr description
         */
        public static final int LoadingImageView_imageAspectRatioAdjust = 0;
        /**
         * <p>This symbol is the offset where the {#attr imageAspectRatio}
         * attribute's value can be found in the {#LoadingImageView} array.
         *
         * @attr description
         */
        public static final int LoadingImageView_imageAspectRatio = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr circleCrop}
         * attribute's value can be found in the {#LoadingImageView} array.
         *
         * @attr description
         */
        public static final int LoadingImageView_circleCrop = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr blurRadius}
         * attribute's value can be found in the {#PxBlurringView} array.
         *
         * @attr description
         */
        public static final int PxBlurringView_blurRadius = 0;
        /**
         * <p>This symbol is the offset where the {#attr downsampleFactor}
         * attribute's value can be found in the {#PxBlurringView} array.
         *
         * @attr description
         */
        public static final int PxBlurringView_downsampleFactor = 0x00000001;
        /**
         * <p>This symbol is the offset where the {#attr overlayColor}
         * attribute's value can be found in the {#PxBlurringView} array.
         *
         * @attr description
         */
        public static final int PxBlurringView_overlayColor = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr stackFromEnd}
         * attribute's value can be found in the {#RecyclerView} array.
         *
         * @attr description
         */
        public static final int RecyclerView_stackFromEnd = 0x00000005;
        /**
         * <p>This symbol is the offset where the {#attr android:orientation}
         * attribute's value can be found in the {#RecyclerView} array.
         *
         * @attr description
         */
        public static final int RecyclerView_android_orientation = 0;
        /**
         * <p>This symbol is the offset where the {#attr layoutManager}
         * attribute's value can be found in the {#RecyclerView} array.
         *
         * @attr description
         */
        public static final int RecyclerView_layoutManager = 0x00000002;
        /**
         * <p>This symbol is the offset where the {#attr reverseLayout}
         * attribute's value can be found in the {#RecyclerView} array.
         *
         * @attr description
         */
        public static final int RecyclerView_reverseLayout = 0x00000004;
        /**
         * <p>This symbol is the offset where the {#attr spanCount}
         * attribute's value can be found in the {#RecyclerView} array.
         *
         * @attr description
         */
        public static final int RecyclerView_spanCount = 0x00000003;
        public static final int[] RoundProgressBar = {
                2130772320, 2130772321, 2130772322,
                2130772323, 2130772324, 2130772325,
                2130772326, 2130772327
        };
        public static final int[] SingleButtonMenu = {2130772346};
        public static final int[] SwitchButton = {
                2130772348, 2130772349, 2130772350,
                2130772351, 2130772352, 2130772353,
                2130772354, 2130772355, 2130772356,
                2130772357, 2130772358, 2130772359,
                2130772360, 2130772361, 2130772362,
                2130772363, 2130772364, 2130772365,
                2130772366, 2130772367, 2130772368
        };
        public static final int[] VideoCutView = {
                2130772441, 2130772442, 2130772443,
                2130772444, 2130772445
        };
        /**
         * <p>This symbol is the offset where the {#attr Max}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_Max = 5;
        /**
         * <p>This symbol is the offset where the {#attr RoundColor}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_RoundColor = 0;
        /**
         * <p>This symbol is the offset where the {#attr RoundProgressColor}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_RoundProgressColor = 1;
        /**
         * <p>This symbol is the offset where the {#attr RoundWidth}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_RoundWidth = 2;
        /**
         * <p>This symbol is the offset where the {#attr textColor}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_textColor = 3;
        /**
         * <p>This symbol is the offset where the {#attr textSize}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_textSize = 4;
        /**
         * <p>This symbol is the offset where the {#attr textIsDisplayable}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_textIsDisplayable = 6;
        /**
         * <p>This symbol is the offset where the {#attr fillStyle}
         * attribute's value can be found in the {#RoundProgressBar} array.
         *
         * @attr description
         */
        public static final int RoundProgressBar_fillStyle = 7;
        /**
         * Attributes that can be used with a roundedimagebutton.
         *
         * @see #roundedimagebutton_border_thickness
         * @see #roundedimagebutton_border_outside_color
         * @see #roundedimagebutton_border_inside_color
         */
        public static final int[] roundedimagebutton = {
                2130772469, 2130772470, 2130772471
        };
        /**
         * <p>This symbol is the offset where the {#attr border_inside_color}
         * attribute's value can be found in the {#roundedimagebutton} array.
         *
         * @attr description
         */
        public static final int roundedimagebutton_border_inside_color = 2;
        /**
         * <p>This symbol is the offset where the {#attr border_thickness}
         * attribute's value can be found in the {#roundedimagebutton} array.
         *
         * @attr description
         */
        public static final int roundedimagebutton_border_thickness = 0;
        /**
         * <p>This symbol is the offset where the {#attr border_outside_color}
         * attribute's value can be found in the {#roundedimagebutton} array.
         *
         * @attr description
         */
        public static final int roundedimagebutton_border_outside_color = 1;
        /**
         * <p>This symbol is the offset where the {#attr buttonSrc}
         * attribute's value can be found in the {#SingleButtonMenu} array.
         *
         * @attr description
         */
        public static final int SingleButtonMenu_buttonSrc = 0;
        /**
         * <p>This symbol is the offset where the {#attr onDrawable}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_onDrawable = 0;
        /**
         * <p>This symbol is the offset where the {#attr offDrawable}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_offDrawable = 1;
        /**
         * <p>This symbol is the offset where the {#attr thumbDrawable}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumbDrawable = 2;
        /**
         * <p>This symbol is the offset where the {#attr thumb_margin}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_margin = 3;
        /**
         * <p>This symbol is the offset where the {#attr thumb_marginTop}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_marginTop = 4;
        /**
         * <p>This symbol is the offset where the {#attr thumb_marginBottom}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_marginBottom = 5;
        /**
         * <p>This symbol is the offset where the {#attr thumb_marginLeft}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_marginLeft = 6;
        /**
         * <p>This symbol is the offset where the {#attr thumb_marginRight}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_marginRight = 7;
        /**
         * <p>This symbol is the offset where the {#attr thumb_width}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_width = 8;
        /**
         * <p>This symbol is the offset where the {#attr thumb_height}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumb_height = 9;
        /**
         * <p>This symbol is the offset where the {#attr onColor}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_onColor = 10;
        /**
         * <p>This symbol is the offset where the {#attr offColor}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_offColor = 11;
        /**
         * <p>This symbol is the offset where the {#attr thumbColor}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumbColor = 12;
        /**
         * <p>This symbol is the offset where the {#attr thumbPressedColor}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_thumbPressedColor = 13;
        /**
         * <p>This symbol is the offset where the {#attr animationVelocity}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_animationVelocity = 14;
        /**
         * <p>This symbol is the offset where the {#attr radius}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_radius = 15;
        /**
         * <p>This symbol is the offset where the {#attr measureFactor}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_measureFactor = 16;
        /**
         * <p>This symbol is the offset where the {#attr insetLeft}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_insetLeft = 17;
        /**
         * <p>This symbol is the offset where the {#attr insetRight}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_insetRight = 18;
        /**
         * <p>This symbol is the offset where the {#attr insetTop}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_insetTop = 19;
        /**
         * <p>This symbol is the offset where the {#attr insetBottom}
         * attribute's value can be found in the {#SwitchButton} array.
         *
         * @attr description
         */
        public static final int SwitchButton_insetBottom = 20;
        /**
         * <p>This symbol is the offset where the {#attr displayViewBackgroundColor}
         * attribute's value can be found in the {#VideoCutView} array.
         *
         * @attr description
         */
        public static final int VideoCutView_displayViewBackgroundColor = 0;
        /**
         * <p>This symbol is the offset where the {#attr displayViewBackground}
         * attribute's value can be found in the {#VideoCutView} array.
         *
         * @attr description
         */
        public static final int VideoCutView_displayViewBackground = 1;
        /**
         * <p>This symbol is the offset where the {#attr displayViewTextColor}
         * attribute's value can be found in the {#VideoCutView} array.
         *
         * @attr description
         */
        public static final int VideoCutView_displayViewTextColor = 2;
        /**
         * <p>This symbol is the offset where the {#attr displayViewTextSize}
         * attribute's value can be found in the {#VideoCutView} array.
         *
         * @attr description
         */
        public static final int VideoCutView_displayViewTextSize = 3;
        /**
         * <p>This symbol is the offset where the {#attr chooserViewBackground}
         * attribute's value can be found in the {#VideoCutView} array.
         *
         * @attr description
         */
        public static final int VideoCutView_chooserViewBackground = 4;
}
}
