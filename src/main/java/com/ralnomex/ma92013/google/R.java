package com.ralnomex.ma92013.google;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        public static final int custom_progressbar=0x7f040000;
        public static final int nm_close=0x7f040001;
        public static final int nm_close_modal=0x7f040002;
        public static final int nm_close_reverse=0x7f040003;
        public static final int nm_hold=0x7f040004;
        public static final int nm_open=0x7f040005;
        public static final int nm_open_fadeout=0x7f040006;
        public static final int nm_open_modal=0x7f040007;
        public static final int nm_open_reverse=0x7f040008;
    }
    public static final class attr {
        /**  Specifies whether the picker should display pictures for each item by default. Valid values:
         * "true" - show pictures
         * "false" - do not show pictures
         */
        public static final int show_pictures=0x7f010000;
        /**  A comma-separated list of extra fields that should be queried and loaded for items in the picker */
        public static final int extra_fields=0x7f010001;
        /**  Specifies whether the picker should have a title bar. Valid values:
         * "true" - show a title bar
         * "false" - don't show a title bar
         */
        public static final int show_title_bar=0x7f010002;
        /**  Specifies a title for the picker's default title bar. */
        public static final int title_text=0x7f010003;
        /**  Specifies a title for the picker's "done" button. */
        public static final int done_button_text=0x7f010004;
        /**  Specifies the background colour of the picker's title bar.  */
        public static final int title_bar_background=0x7f010005;
        /**  Specifies the background colour of the picker's "done" button.  */
        public static final int done_button_background=0x7f010006;
        /**  Specifies whether the picker allows multiple selection. Valid values:
         * "true" - multiple selection is allowed
         * "false" - multiple selection is not allowed
         */
        public static final int multi_select=0x7f010007;
        /**  Specifies the search radius in meters. */
        public static final int radius_in_meters=0x7f010008;
        /**  Specifies the maximum number of search results. */
        public static final int results_limit=0x7f010009;
        /**  Specifies the default search text to display in the picker. */
        public static final int search_text=0x7f01000a;
        /**  Specifies whether to show the search text box in the picker. */
        public static final int show_search_box=0x7f01000b;
        /**  Specifies whether the confirmation dialog popup appears or not on logout */
        public static final int confirm_logout=0x7f01000c;
        /**  Specifies whether or not to fetch the user info */
        public static final int fetch_user_info=0x7f01000d;
        /**  Specifies the login button content, in "logged out" state */
        public static final int login_text=0x7f01000e;
        /**  Specifies the button content, in "logged in" state */
        public static final int logout_text=0x7f01000f;
        /**  Indicates the desired foreground color for the like view */
        public static final int foreground_color=0x7f010012;
        /**  Specifies the size of the profile picture to present */
        public static final int preset_size=0x7f010010;
        /**  Indicates whether the profile picture should be cropped or not */
        public static final int is_cropped=0x7f010011;
        /**  Specifies the Object Id for the view */
        public static final int object_id=0x7f010013;
        /**  The LikeView style to use */
        public static final int style=0x7f010014;
        /**  The auxiliary view position to use */
        public static final int auxiliary_view_position=0x7f010015;
        /**  The horizontal alignment to use */
        public static final int horizontal_alignment=0x7f010016;
    }
    public static final class color {
        public static final int transparent=0x7f070000;
        public static final int white=0x7f070001;
        public static final int black=0x7f070002;
        public static final int com_facebook_picker_search_bar_background=0x7f070003;
        public static final int com_facebook_picker_search_bar_text=0x7f070004;
        public static final int com_facebook_blue=0x7f070005;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f070006;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f070007;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f070008;
        public static final int com_facebook_loginview_text_color=0x7f070009;
        public static final int com_facebook_likeview_text_color=0x7f07000a;
        public static final int com_facebook_likebutton_text_color=0x7f07000b;
        public static final int com_facebook_likeboxcountview_border_color=0x7f07000c;
        public static final int com_facebook_likeboxcountview_text_color=0x7f07000d;
        public static final int green=0x7f07000e;
        public static final int orange=0x7f07000f;
        public static final int lite_blue=0x7f070010;
        public static final int blue=0x7f070011;
        public static final int grey=0x7f070012;
        public static final int gray=0x7f070013;
        public static final int buttonshape=0x7f070014;
        public static final int list_item=0x7f070015;
        public static final int titleshape=0x7f070016;
    }
    public static final class dimen {
        public static final int com_facebook_picker_place_image_size=0x7f0a0000;
        public static final int com_facebook_picker_divider_width=0x7f0a0001;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f0a0002;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f0a0003;
        public static final int com_facebook_loginview_padding_left=0x7f0a0004;
        public static final int com_facebook_loginview_padding_right=0x7f0a0005;
        public static final int com_facebook_loginview_padding_top=0x7f0a0006;
        public static final int com_facebook_loginview_padding_bottom=0x7f0a0007;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f0a0008;
        public static final int com_facebook_loginview_text_size=0x7f0a0009;
        public static final int com_facebook_likeview_text_size=0x7f0a000a;
        public static final int com_facebook_likeview_edge_padding=0x7f0a000b;
        public static final int com_facebook_likeview_internal_padding=0x7f0a000c;
        public static final int com_facebook_likebutton_padding_left=0x7f0a000d;
        public static final int com_facebook_likebutton_padding_right=0x7f0a000e;
        public static final int com_facebook_likebutton_padding_top=0x7f0a000f;
        public static final int com_facebook_likebutton_padding_bottom=0x7f0a0010;
        public static final int com_facebook_likebutton_compound_drawable_padding=0x7f0a0011;
        public static final int com_facebook_likebutton_text_size=0x7f0a0012;
        public static final int com_facebook_likeboxcountview_caret_width=0x7f0a0013;
        public static final int com_facebook_likeboxcountview_caret_height=0x7f0a0014;
        public static final int com_facebook_likeboxcountview_border_radius=0x7f0a0015;
        public static final int com_facebook_likeboxcountview_border_width=0x7f0a0016;
        public static final int com_facebook_likeboxcountview_text_size=0x7f0a0017;
        public static final int com_facebook_likeboxcountview_text_padding=0x7f0a0018;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f0a0019;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f0a001a;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f0a001b;
        public static final int com_facebook_tooltip_horizontal_padding=0x7f0a001c;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020062;
        public static final int achievement_back_button=0x7f020000;
        public static final int achievement_back_button_pressed=0x7f020001;
        public static final int achievement_close_button=0x7f020002;
        public static final int achievement_close_button_pressed=0x7f020003;
        public static final int achievement_network_error_character=0x7f020004;
        public static final int achievement_title_background=0x7f020005;
        public static final int back_button_drawable=0x7f020006;
        public static final int background=0x7f020007;
        public static final int banner_background_black=0x7f020008;
        public static final int banner_background_white=0x7f020009;
        public static final int banner_button_down_black=0x7f02000a;
        public static final int banner_button_down_white=0x7f02000b;
        public static final int banner_button_up_black=0x7f02000c;
        public static final int banner_button_up_white=0x7f02000d;
        public static final int banner_dialog_no=0x7f02000e;
        public static final int banner_dialog_no_pressed=0x7f02000f;
        public static final int banner_dialog_shadow=0x7f020010;
        public static final int banner_dialog_yes=0x7f020011;
        public static final int banner_dialog_yes_pressed=0x7f020012;
        public static final int bp_broken_icon=0x7f020013;
        public static final int close=0x7f020014;
        public static final int com_facebook_button_blue=0x7f020015;
        public static final int com_facebook_button_blue_focused=0x7f020016;
        public static final int com_facebook_button_blue_normal=0x7f020017;
        public static final int com_facebook_button_blue_pressed=0x7f020018;
        public static final int com_facebook_button_check=0x7f020019;
        public static final int com_facebook_button_check_off=0x7f02001a;
        public static final int com_facebook_button_check_on=0x7f02001b;
        public static final int com_facebook_button_grey_focused=0x7f02001c;
        public static final int com_facebook_button_grey_normal=0x7f02001d;
        public static final int com_facebook_button_grey_pressed=0x7f02001e;
        public static final int com_facebook_button_like=0x7f02001f;
        public static final int com_facebook_button_like_background=0x7f020020;
        public static final int com_facebook_button_like_background_selected=0x7f020021;
        public static final int com_facebook_button_like_icon=0x7f020022;
        public static final int com_facebook_button_like_icon_selected=0x7f020023;
        public static final int com_facebook_button_like_pressed=0x7f020024;
        public static final int com_facebook_button_like_selected=0x7f020025;
        public static final int com_facebook_close=0x7f020026;
        public static final int com_facebook_inverse_icon=0x7f020027;
        public static final int com_facebook_list_divider=0x7f020028;
        public static final int com_facebook_list_section_header_background=0x7f020029;
        public static final int com_facebook_loginbutton_silver=0x7f02002a;
        public static final int com_facebook_logo=0x7f02002b;
        public static final int com_facebook_picker_default_separator_color=0x7f0200d4;
        public static final int com_facebook_picker_item_background=0x7f02002c;
        public static final int com_facebook_picker_list_focused=0x7f02002d;
        public static final int com_facebook_picker_list_longpressed=0x7f02002e;
        public static final int com_facebook_picker_list_pressed=0x7f02002f;
        public static final int com_facebook_picker_list_selector=0x7f020030;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f020031;
        public static final int com_facebook_picker_list_selector_disabled=0x7f020032;
        public static final int com_facebook_picker_magnifier=0x7f020033;
        public static final int com_facebook_picker_top_button=0x7f020034;
        public static final int com_facebook_place_default_icon=0x7f020035;
        public static final int com_facebook_profile_default_icon=0x7f020036;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f020037;
        public static final int com_facebook_profile_picture_blank_square=0x7f020038;
        public static final int com_facebook_tooltip_black_background=0x7f020039;
        public static final int com_facebook_tooltip_black_bottomnub=0x7f02003a;
        public static final int com_facebook_tooltip_black_topnub=0x7f02003b;
        public static final int com_facebook_tooltip_black_xout=0x7f02003c;
        public static final int com_facebook_tooltip_blue_background=0x7f02003d;
        public static final int com_facebook_tooltip_blue_bottomnub=0x7f02003e;
        public static final int com_facebook_tooltip_blue_topnub=0x7f02003f;
        public static final int com_facebook_tooltip_blue_xout=0x7f020040;
        public static final int com_facebook_top_background=0x7f020041;
        public static final int com_facebook_top_button=0x7f020042;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f020043;
        public static final int coupon_back_button=0x7f020044;
        public static final int coupon_back_button_pressed=0x7f020045;
        public static final int coupon_close_button=0x7f020046;
        public static final int coupon_close_button_pressed=0x7f020047;
        public static final int coupon_network_error_character=0x7f020048;
        public static final int coupon_title_background=0x7f020049;
        public static final int dialog_no=0x7f02004a;
        public static final int dialog_no_drawable=0x7f02004b;
        public static final int dialog_no_pressed=0x7f02004c;
        public static final int dialog_shadow=0x7f02004d;
        public static final int dialog_yes=0x7f02004e;
        public static final int dialog_yes_drawable=0x7f02004f;
        public static final int dialog_yes_pressed=0x7f020050;
        public static final int exit=0x7f020051;
        public static final int facebook_icon=0x7f020052;
        public static final int game_alert=0x7f020053;
        public static final int game_bg=0x7f020054;
        public static final int game_button=0x7f020055;
        public static final int game_input=0x7f020056;
        public static final int game_input_bg=0x7f020057;
        public static final int game_input_temp=0x7f020058;
        public static final int game_lock2_all=0x7f020059;
        public static final int game_lock2_friends=0x7f02005a;
        public static final int game_lock_all=0x7f02005b;
        public static final int game_lock_friends=0x7f02005c;
        public static final int game_photo=0x7f02005d;
        public static final int game_top_bar_land=0x7f02005e;
        public static final int game_top_bar_port=0x7f02005f;
        public static final int game_top_button=0x7f020060;
        public static final int gnb_bottom_shadow=0x7f020061;
        public static final int loading1=0x7f020063;
        public static final int loading10=0x7f020064;
        public static final int loading11=0x7f020065;
        public static final int loading12=0x7f020066;
        public static final int loading2=0x7f020067;
        public static final int loading3=0x7f020068;
        public static final int loading4=0x7f020069;
        public static final int loading5=0x7f02006a;
        public static final int loading6=0x7f02006b;
        public static final int loading7=0x7f02006c;
        public static final int loading8=0x7f02006d;
        public static final int loading9=0x7f02006e;
        public static final int login=0x7f02006f;
        public static final int login_button=0x7f020070;
        public static final int login_down=0x7f020071;
        public static final int logout=0x7f020072;
        public static final int logout_button=0x7f020073;
        public static final int logout_down=0x7f020074;
        public static final int marblepop_checkbox=0x7f020075;
        public static final int marblepop_checkbox_drawable=0x7f020076;
        public static final int marblepop_checkbox_press=0x7f020077;
        public static final int marblepop_dialog_no=0x7f020078;
        public static final int marblepop_dialog_no_pressed=0x7f020079;
        public static final int marblepop_dialog_shadow=0x7f02007a;
        public static final int marblepop_dialog_yes=0x7f02007b;
        public static final int marblepop_dialog_yes_pressed=0x7f02007c;
        public static final int marblepop_exit_close_button=0x7f02007d;
        public static final int marblepop_exit_close_button_drawable=0x7f02007e;
        public static final int marblepop_exit_close_button_pressed=0x7f02007f;
        public static final int marblepop_exit_default_game=0x7f020080;
        public static final int marblepop_exit_exitbutton=0x7f020081;
        public static final int marblepop_exit_exitbutton_drawable=0x7f020082;
        public static final int marblepop_exit_exitbutton_pressed=0x7f020083;
        public static final int marblepop_exit_landscape_full_background=0x7f020084;
        public static final int marblepop_exit_moregame_button=0x7f020085;
        public static final int marblepop_exit_moregame_button_drawable=0x7f020086;
        public static final int marblepop_exit_moregame_button_pressed=0x7f020087;
        public static final int marblepop_exit_portrait_full_background=0x7f020088;
        public static final int marblepop_network_error_character=0x7f020089;
        public static final int marblepop_notice_back_button=0x7f02008a;
        public static final int marblepop_notice_back_button_drawable=0x7f02008b;
        public static final int marblepop_notice_back_button_pressed=0x7f02008c;
        public static final int marblepop_notice_close_button=0x7f02008d;
        public static final int marblepop_notice_close_button_drawable=0x7f02008e;
        public static final int marblepop_notice_close_button_pressed=0x7f02008f;
        public static final int marblepop_notice_title_background=0x7f020090;
        public static final int marblepop_progressbar=0x7f020091;
        public static final int marblepop_progressbar_1=0x7f020092;
        public static final int marblepop_progressbar_2=0x7f020093;
        public static final int marblepop_progressbar_3=0x7f020094;
        public static final int marblepop_progressbar_4=0x7f020095;
        public static final int marblepop_web_black_checkbox=0x7f020096;
        public static final int marblepop_web_black_checkbox_checked=0x7f020097;
        public static final int marblepop_web_black_checkbox_drawable=0x7f020098;
        public static final int marblepop_web_black_close_button=0x7f020099;
        public static final int marblepop_web_black_close_button_drawable=0x7f02009a;
        public static final int marblepop_web_black_close_button_pressed=0x7f02009b;
        public static final int marblepop_web_black_title_background=0x7f02009c;
        public static final int marblepop_web_white_checkbox=0x7f02009d;
        public static final int marblepop_web_white_checkbox_checked=0x7f02009e;
        public static final int marblepop_web_white_checkbox_drawable=0x7f02009f;
        public static final int marblepop_web_white_close_button=0x7f0200a0;
        public static final int marblepop_web_white_close_button_drawable=0x7f0200a1;
        public static final int marblepop_web_white_close_button_pressed=0x7f0200a2;
        public static final int marblepop_web_white_title_background=0x7f0200a3;
        public static final int marblepop_white_center_button=0x7f0200a4;
        public static final int marblepop_white_center_button_drawable=0x7f0200a5;
        public static final int marblepop_white_center_button_on=0x7f0200a6;
        public static final int me=0x7f0200a7;
        public static final int menu_balloon_none=0x7f0200a8;
        public static final int navigation_refresh=0x7f0200a9;
        public static final int navigation_refresh_highlighted=0x7f0200aa;
        public static final int navigation_refresh_normal=0x7f0200ab;
        public static final int network_error=0x7f0200ac;
        public static final int nm_backpressed=0x7f0200ad;
        public static final int nm_backpressed_pressed=0x7f0200ae;
        public static final int nm_base_header_background=0x7f0200af;
        public static final int nm_customersupport_askreview_character=0x7f0200b0;
        public static final int nm_customersupport_askreview_market_button=0x7f0200b1;
        public static final int nm_customersupport_askreview_market_button_drawable=0x7f0200b2;
        public static final int nm_customersupport_askreview_market_button_pressed=0x7f0200b3;
        public static final int nm_customersupport_backpressed=0x7f0200b4;
        public static final int nm_customersupport_backpressed_drawable=0x7f0200b5;
        public static final int nm_customersupport_backpressed_pressed=0x7f0200b6;
        public static final int nm_customersupport_close=0x7f0200b7;
        public static final int nm_customersupport_close_drawable=0x7f0200b8;
        public static final int nm_customersupport_close_pressed=0x7f0200b9;
        public static final int nm_customersupport_header_background=0x7f0200ba;
        public static final int nm_customersupport_network_error_character=0x7f0200bb;
        public static final int nm_customersupport_review_background=0x7f0200bc;
        public static final int nm_customersupport_review_button=0x7f0200bd;
        public static final int nm_customersupport_review_button_drawable=0x7f0200be;
        public static final int nm_customersupport_review_button_pressed=0x7f0200bf;
        public static final int nm_customersupport_rewardreview_character=0x7f0200c0;
        public static final int nm_dialog_background=0x7f0200c1;
        public static final int nm_dialog_left_button=0x7f0200c2;
        public static final int nm_dialog_right_button=0x7f0200c3;
        public static final int nm_freecharge_close_button=0x7f0200c4;
        public static final int nm_freecharge_title_background=0x7f0200c5;
        public static final int nm_network_error=0x7f0200c6;
        public static final int nm_network_error_tip=0x7f0200c7;
        public static final int nm_progress=0x7f0200c8;
        public static final int nm_progress_background=0x7f0200c9;
        public static final int nm_progressbar=0x7f0200ca;
        public static final int nm_push_background=0x7f0200cb;
        public static final int nm_push_close=0x7f0200cc;
        public static final int nm_push_close_drawable=0x7f0200cd;
        public static final int nm_push_close_pressed=0x7f0200ce;
        public static final int nm_push_run=0x7f0200cf;
        public static final int nm_push_run_drawable=0x7f0200d0;
        public static final int nm_push_run_pressed=0x7f0200d1;
        public static final int selector_permission=0x7f0200d2;
        public static final int x=0x7f0200d3;
    }
    public static final class id {
        public static final int large=0x7f0b0000;
        public static final int normal=0x7f0b0001;
        public static final int small=0x7f0b0002;
        public static final int box_count=0x7f0b0003;
        public static final int button=0x7f0b0004;
        public static final int standard=0x7f0b0005;
        public static final int bottom=0x7f0b0006;
        public static final int inline=0x7f0b0007;
        public static final int top=0x7f0b0008;
        public static final int center=0x7f0b0009;
        public static final int left=0x7f0b000a;
        public static final int right=0x7f0b000b;
        public static final int base_post_story_activity_tv_title=0x7f0b000c;
        public static final int base_post_story_activity_btn_post=0x7f0b000d;
        public static final int base_post_story_activity_iv_thumbnail=0x7f0b000e;
        public static final int com_facebook_picker_activity_circle=0x7f0b0010;
        public static final int com_facebook_picker_list_view=0x7f0b000f;
        public static final int com_facebook_login_activity_progress_bar=0x7f0b0011;
        public static final int com_facebook_picker_row_activity_circle=0x7f0b0012;
        public static final int com_facebook_picker_checkbox=0x7f0b0013;
        public static final int com_facebook_picker_image=0x7f0b0014;
        public static final int com_facebook_picker_profile_pic_stub=0x7f0b0015;
        public static final int com_facebook_picker_title=0x7f0b0016;
        public static final int com_facebook_picker_checkbox_stub=0x7f0b0017;
        public static final int com_facebook_picker_list_section_header=0x7f0b0018;
        public static final int com_facebook_picker_top_bar=0x7f0b0019;
        public static final int com_facebook_picker_done_button=0x7f0b001a;
        public static final int com_facebook_picker_divider=0x7f0b001b;
        public static final int com_facebook_picker_title_bar_stub=0x7f0b001c;
        public static final int com_facebook_picker_title_bar=0x7f0b001d;
        public static final int picker_subtitle=0x7f0b001e;
        public static final int com_facebook_search_bar_view=0x7f0b001f;
        public static final int com_facebook_picker_search_text=0x7f0b0020;
        public static final int com_facebook_body_frame=0x7f0b0021;
        public static final int com_facebook_button_xout=0x7f0b0023;
        public static final int com_facebook_tooltip_bubble_view_top_pointer=0x7f0b0022;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer=0x7f0b0025;
        public static final int com_facebook_tooltip_bubble_view_text_body=0x7f0b0024;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f0b0026;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f0b0027;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f0b0028;
        public static final int ID_IV_THUMBNAIL=0x7f0b002c;
        public static final int LAYOUT_THUMBNAIL_DETAIL_DIALOG=0x7f0b002b;
        public static final int ID_TV_TITLE=0x7f0b002a;
        public static final int ID_BT_NEXT_ACTION=0x7f0b0029;
        public static final int ID_RL_WRITEARTICLE=0x7f0b002d;
        public static final int ID_RL_TITLE=0x7f0b002e;
        public static final int ID_SV_SCROLLVIEW=0x7f0b002f;
        public static final int ID_RL_CONTENT=0x7f0b0030;
        public static final int ID_ET_CONTENT=0x7f0b0031;
        public static final int ID_IV_THUMB_MASK=0x7f0b0032;
        public static final int ID_CB_PERMISSION=0x7f0b0033;
        public static final int button1=0x7f0b0034;
        public static final int button2=0x7f0b0035;
        public static final int linearLayout1=0x7f0b0036;
        public static final int friendsview=0x7f0b0037;
        public static final int marblepop_exitview_left_layout=0x7f0b0038;
        public static final int marblepop_exitview_mainview=0x7f0b0039;
        public static final int marblepop_exitview_closebutton_layout=0x7f0b003a;
        public static final int marblepop_exitview_closebutton=0x7f0b003b;
        public static final int marblepop_exitview_gamebutton=0x7f0b003c;
        public static final int marblepop_exitview_centertextview=0x7f0b003d;
        public static final int marblepop_exitview_moregamebutton=0x7f0b003e;
        public static final int marblepop_exitview_exitbutton=0x7f0b003f;
        public static final int nm_customersupport_error=0x7f0b0040;
        public static final int marblepop_main_content=0x7f0b0041;
        public static final int marblepop_noticeview_backpressed=0x7f0b0042;
        public static final int marblepop_noticeview_close=0x7f0b0043;
        public static final int marblepop_noticeview_webview=0x7f0b0044;
        public static final int marblepop_noticeview_error_layout=0x7f0b0045;
        public static final int marblepop_noticeview_progressbar=0x7f0b0046;
        public static final int marblepop_webview_layout=0x7f0b0047;
        public static final int marblepop_webview_bottom_layout=0x7f0b0048;
        public static final int marblepop_webview_checkbox=0x7f0b0049;
        public static final int marblepop_webview_textview=0x7f0b004a;
        public static final int marblepop_webview_closebutton=0x7f0b004b;
        public static final int marblepop_webview_framelayout=0x7f0b004c;
        public static final int marblepop_webview_scrollview=0x7f0b004d;
        public static final int marblepop_webview_imageview_layout=0x7f0b004e;
        public static final int marblepop_webview_link_webview=0x7f0b004f;
        public static final int marblepop_webview_loading=0x7f0b0050;
        public static final int nm_base_header_backpress_button=0x7f0b0051;
        public static final int nm_base_header_title=0x7f0b0052;
        public static final int nm_base_header_info_button=0x7f0b0053;
        public static final int nm_community_activity_main_layout=0x7f0b0054;
        public static final int nm_community_activity_head_layout=0x7f0b0055;
        public static final int nm_community_activity_web_view=0x7f0b0056;
        public static final int nm_community_activity_error=0x7f0b0057;
        public static final int nm_community_activity_progress_bar=0x7f0b0058;
        public static final int dialog_message_text=0x7f0b0059;
        public static final int dialog_left_button=0x7f0b005a;
        public static final int dialog_right_button=0x7f0b005b;
        public static final int nm_customersupport_backpressed=0x7f0b005c;
        public static final int nm_customersupport_close=0x7f0b005d;
        public static final int nm_customersupport_webview=0x7f0b005e;
        public static final int nm_customersupport_error_layout=0x7f0b005f;
        public static final int nm_customersupport_progressbar=0x7f0b0060;
        public static final int dialog_title=0x7f0b0061;
        public static final int dialog_description=0x7f0b0062;
        public static final int dialog_market=0x7f0b0063;
        public static final int dialog_opinion=0x7f0b0064;
        public static final int dialog_later=0x7f0b0065;
        public static final int dialog_confirm=0x7f0b0066;
        public static final int dialog_message=0x7f0b0067;
        public static final int dialog_negativebutton=0x7f0b0068;
        public static final int dialog_positivebutton=0x7f0b0069;
        public static final int nm_freecharge_view_backpressed=0x7f0b006b;
        public static final int nm_freecharge_view_title=0x7f0b006c;
        public static final int nm_freecharge_view_close=0x7f0b006d;
        public static final int nm_freecharge_view_webview=0x7f0b006e;
        public static final int nm_freecharge_view_error_layout=0x7f0b006f;
        public static final int nm_freecharge_view_progressbar=0x7f0b0070;
        public static final int facebookId=0x7f0b006a;
        public static final int nm_push_title=0x7f0b0071;
        public static final int nm_push_image=0x7f0b0073;
        public static final int nm_push_message=0x7f0b0072;
        public static final int nm_push_close=0x7f0b0074;
        public static final int nm_push_run=0x7f0b0075;
        public static final int nm_sign_activity_main_layout=0x7f0b0076;
        public static final int nm_sign_activity_head_layout=0x7f0b0077;
        public static final int nm_sign_activity_web_view=0x7f0b0078;
        public static final int nm_sign_activity_error=0x7f0b0079;
        public static final int nm_sign_activity_progress_bar=0x7f0b007a;
        public static final int rowtext_top=0x7f0b007b;
        public static final int layoutComunity=0x7f0b007c;
        public static final int headerName=0x7f0b007d;
        public static final int toast_layout_root=0x7f0b007e;
        public static final int c2dmtoast=0x7f0b007f;
        public static final int videoview_Fit=0x7f0b0080;
        public static final int videoview_None=0x7f0b0081;
        public static final int videoview_Fill=0x7f0b0082;
        public static final int ID_VIEW_CUSTOM_TOAST=0x7f0b0083;
        public static final int ID_TV_NOTI=0x7f0b0085;
        public static final int ID_IV_ICON=0x7f0b0084;
    }
    public static final class layout {
        public static final int base_post_story_activity=0x7f030000;
        public static final int com_facebook_friendpickerfragment=0x7f030001;
        public static final int com_facebook_login_activity_layout=0x7f030002;
        public static final int com_facebook_picker_activity_circle_row=0x7f030003;
        public static final int com_facebook_picker_checkbox=0x7f030004;
        public static final int com_facebook_picker_image=0x7f030005;
        public static final int com_facebook_picker_list_row=0x7f030006;
        public static final int com_facebook_picker_list_section_header=0x7f030007;
        public static final int com_facebook_picker_search_box=0x7f030008;
        public static final int com_facebook_picker_title_bar=0x7f030009;
        public static final int com_facebook_picker_title_bar_stub=0x7f03000a;
        public static final int com_facebook_placepickerfragment=0x7f03000b;
        public static final int com_facebook_placepickerfragment_list_row=0x7f03000c;
        public static final int com_facebook_search_bar_layout=0x7f03000d;
        public static final int com_facebook_tooltip_bubble=0x7f03000e;
        public static final int com_facebook_usersettingsfragment=0x7f03000f;
        public static final int layout_header_subpage_with_button=0x7f030010;
        public static final int layout_thumbnail_detail=0x7f030011;
        public static final int layout_write_article=0x7f030012;
        public static final int main=0x7f030013;
        public static final int marblepop_exitview_landscape=0x7f030014;
        public static final int marblepop_exitview_portrait=0x7f030015;
        public static final int marblepop_network_error=0x7f030016;
        public static final int marblepop_noticeview=0x7f030017;
        public static final int marblepop_webview=0x7f030018;
        public static final int nm_base_header=0x7f030019;
        public static final int nm_community_activity=0x7f03001a;
        public static final int nm_confirm_dialog_no_titlebar=0x7f03001b;
        public static final int nm_customersupport=0x7f03001c;
        public static final int nm_customersupport_ask_review_landscape=0x7f03001d;
        public static final int nm_customersupport_ask_review_portrait=0x7f03001e;
        public static final int nm_customersupport_error=0x7f03001f;
        public static final int nm_customersupport_review=0x7f030020;
        public static final int nm_customersupport_reward_review_error_landscape=0x7f030021;
        public static final int nm_customersupport_reward_review_error_portrait=0x7f030022;
        public static final int nm_customersupport_reward_review_landscape=0x7f030023;
        public static final int nm_customersupport_reward_review_portrait=0x7f030024;
        public static final int nm_device_cannot_use_dialog=0x7f030025;
        public static final int nm_facebook_account_notice_dialog=0x7f030026;
        public static final int nm_facebook_another_account_notice_dialog=0x7f030027;
        public static final int nm_facebook_cannot_use_dialog=0x7f030028;
        public static final int nm_freecharge_view=0x7f030029;
        public static final int nm_network_error=0x7f03002a;
        public static final int nm_progress=0x7f03002b;
        public static final int nm_push_layout=0x7f03002c;
        public static final int nm_sign_activity=0x7f03002d;
        public static final int purchase=0x7f03002e;
        public static final int rounded_corner=0x7f03002f;
        public static final int rowlayout=0x7f030030;
        public static final int sdcardcheck=0x7f030031;
        public static final int service=0x7f030032;
        public static final int title=0x7f030033;
        public static final int toastlayout=0x7f030034;
        public static final int videoplayer=0x7f030035;
        public static final int view_custom_toast=0x7f030036;
    }
    public static final class raw {
        public static final int zalvovan=0x7f060000;
        public static final int sheep=0x7f060001;
        public static final int whistle=0x7f060002;
    }
    public static final class string {
        public static final int story_title=0x7f080000;
        public static final int story_upload=0x7f080001;
        public static final int story_uploading=0x7f080002;
        public static final int story_failed_to_upload=0x7f080003;
        public static final int story_tap_to_write_a_post=0x7f080004;
        public static final int story_permission_public=0x7f080005;
        public static final int story_permission_friends=0x7f080006;
        public static final int story_dont_have_permission=0x7f080007;
        public static final int story_thumbnail=0x7f080008;
        public static final int app_name=0x7f080009;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f08000a;
        public static final int com_facebook_like_button_not_liked=0x7f08000b;
        public static final int com_facebook_like_button_liked=0x7f08000c;
        public static final int com_facebook_loginview_log_out_button=0x7f08000d;
        public static final int com_facebook_loginview_log_in_button=0x7f08000e;
        public static final int com_facebook_loginview_logged_in_as=0x7f08000f;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f080010;
        public static final int com_facebook_loginview_log_out_action=0x7f080011;
        public static final int com_facebook_loginview_cancel_action=0x7f080012;
        public static final int com_facebook_logo_content_description=0x7f080013;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f080014;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f080015;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f080016;
        public static final int com_facebook_placepicker_subtitle_format=0x7f080017;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f080018;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f080019;
        public static final int com_facebook_picker_done_button_text=0x7f08001a;
        public static final int com_facebook_choose_friends=0x7f08001b;
        public static final int com_facebook_nearby=0x7f08001c;
        public static final int com_facebook_loading=0x7f08001d;
        public static final int com_facebook_internet_permission_error_title=0x7f08001e;
        public static final int com_facebook_internet_permission_error_message=0x7f08001f;
        public static final int com_facebook_requesterror_web_login=0x7f080020;
        public static final int com_facebook_requesterror_relogin=0x7f080021;
        public static final int com_facebook_requesterror_password_changed=0x7f080022;
        public static final int com_facebook_requesterror_reconnect=0x7f080023;
        public static final int com_facebook_requesterror_permissions=0x7f080024;
        public static final int com_facebook_tooltip_default=0x7f080025;
        public static final int com_facebook_image_download_unknown_error=0x7f080026;
        public static final int can_post_on_wall_title=0x7f0800c8;
        public static final int can_post_on_wall=0x7f0800c9;
        public static final int post_on_wall_title=0x7f0800cb;
        public static final int post_on_wall=0x7f0800cc;
        public static final int yes=0x7f0800cd;
        public static final int no=0x7f0800ce;
        public static final int ok=0x7f0800ca;
        public static final int cancel=0x7f0800d5;
        public static final int save=0x7f0800cf;
        public static final int reset=0x7f0800d0;
        public static final int confirm=0x7f0800f6;
        public static final int access_token=0x7f0800ad;
        public static final int access_token_label=0x7f0800f4;
        public static final int access_token_expires_label=0x7f0800f5;
        public static final int graph_domain=0x7f0800ae;
        public static final int no_login=0x7f0800ab;
        public static final int get_permissions=0x7f0800ac;
        public static final int submit=0x7f0800af;
        public static final int upload=0x7f0800a8;
        public static final int post=0x7f0800a9;
        public static final int delete=0x7f0800aa;
        public static final int request_message=0x7f0800a6;
        public static final int request=0x7f0800a7;
        public static final int tip_label=0x7f0800b7;
        public static final int exception=0x7f0800b6;
        public static final int facebook_error=0x7f0800b9;
        public static final int error=0x7f0800b8;
        public static final int please_wait=0x7f0800b3;
        public static final int label_output=0x7f0800b0;
        public static final int show_metadata=0x7f0800b1;
        public static final int show_picture=0x7f0800b2;
        public static final int view_url=0x7f0800b4;
        public static final int target_url=0x7f0800b5;
        public static final int view_source=0x7f0800bb;
        public static final int api_response=0x7f0800ba;
        public static final int view_post=0x7f0800bc;
        public static final int delete_post=0x7f0800bd;
        public static final int source_code=0x7f0800be;
        public static final int view_photo=0x7f0800bf;
        public static final int hide_photo=0x7f0800c0;
        public static final int tag_photo=0x7f0800c1;
        public static final int graph_button=0x7f0800c2;
        public static final int fql_button=0x7f0800c3;
        public static final int permission_source_tag=0x7f0800c5;
        public static final int source_tag=0x7f0800c4;
        public static final int Graph_FQL_title=0x7f0800c6;
        public static final int Graph_FQL_msg=0x7f0800c7;
        public static final int fqlquery=0x7f0800eb;
        public static final int check_in_title=0x7f0800e2;
        public static final int check_in_at=0x7f0800e8;
        public static final int checkin=0x7f0800d4;
        public static final int connections=0x7f0800d3;
        public static final int fields=0x7f0800d2;
        public static final int get_fields=0x7f0800d1;
        public static final int user=0x7f0800d6;
        public static final int friend=0x7f0800d7;
        public static final int extended=0x7f0800d8;
        public static final int remote_button=0x7f0800dc;
        public static final int gallery_button=0x7f0800db;
        public static final int gallery_remote_msg=0x7f0800da;
        public static final int gallery_remote_title=0x7f0800d9;
        public static final int times_square_button=0x7f0800e1;
        public static final int permission_detail=0x7f0800e7;
        public static final int back_parent=0x7f0800e4;
        public static final int permissions=0x7f0800e3;
        public static final int fields_and_connections=0x7f0800e5;
        public static final int permissions_request=0x7f0800e6;
        public static final int post_tip=0x7f0800e9;
        public static final int photo_tip=0x7f0800ea;
        public static final int enable_gps_title=0x7f0800ec;
        public static final int enable_gps=0x7f0800ed;
        public static final int refresh_button=0x7f0800f0;
        public static final int refresh_button_pending=0x7f0800f1;
        public static final int refresh_token_title=0x7f0800ef;
        public static final int refresh_token_tip=0x7f0800f2;
        public static final int refresh_token_binding_error=0x7f0800f3;
        public static final int image_err=0x7f0800f7;
        public static final int gps_settings=0x7f0800ee;
        public static final int explorer_message=0x7f0800e0;
        public static final int get_location=0x7f0800dd;
        public static final int get_default_or_new_location=0x7f0800de;
        public static final int current_location_button=0x7f0800df;
        public static final int action_settings=0x7f080097;
        public static final int CommunicationState=0x7f080096;
        public static final int InstallTitle=0x7f080073;
        public static final int InstallMessage=0x7f080074;
        public static final int RequestAppExit=0x7f080075;
        public static final int YES=0x7f080076;
        public static final int NO=0x7f080077;
        public static final int Exit=0x7f080078;
        public static final int Continue=0x7f080079;
        public static final int OK=0x7f08007a;
        public static final int Pause=0x7f08007b;
        public static final int NotEnoughStorage=0x7f08007c;
        public static final int NotEnoughStorageTitle=0x7f08007d;
        public static final int Mounted_err=0x7f08007f;
        public static final int HackError=0x7f08007e;
        public static final int Error=0x7f080080;
        public static final int ItemSendFrist=0x7f080081;
        public static final int ItemSendLast=0x7f080082;
        public static final int Buy=0x7f080083;
        public static final int Cancel=0x7f080084;
        public static final int PartialPay=0x7f080085;
        public static final int KT_Check=0x7f080086;
        public static final int KT_Cancel=0x7f080087;
        public static final int KT_Buy=0x7f080088;
        public static final int KT_CannotBuyTitle=0x7f080089;
        public static final int KT_CannotBuyCause20=0x7f08008a;
        public static final int KT_CannotBuyCause50=0x7f08008b;
        public static final int KT_ItemSendFrist=0x7f08008c;
        public static final int KT_ItemSendLast=0x7f08008d;
        public static final int KT_PartialPay=0x7f08008e;
        public static final int LG_Check=0x7f08008f;
        public static final int LG_Cancel=0x7f080090;
        public static final int LG_Buy=0x7f080091;
        public static final int LastBuyInfo=0x7f080092;
        public static final int LG_ItemSendFrist=0x7f080093;
        public static final int LG_ItemSendLast=0x7f080094;
        public static final int LG_PartialPay=0x7f080095;
        public static final int bpnetmarbles_pushsenderid=0x7f0800a2;
        public static final int bpnetmarbles_security_enable=0x7f0800a3;
        public static final int app_desc=0x7f0800a4;
        public static final int app_action=0x7f0800a5;
        public static final int bpfacebook_app_id=0x7f0800a1;
        public static final int bpkakao_client_id=0x7f08009f;
        public static final int bpkakao_secret_id=0x7f0800a0;
        public static final int bpdialog_Confirm=0x7f080098;
        public static final int bpnmssecurity_AlertTitle=0x7f080099;
        public static final int bpnmssecurity_AlertMsg=0x7f08009a;
        public static final int bpsystem_DiskUnmount_Alert=0x7f08009b;
        public static final int bpsystem_DiskUnmount_problem=0x7f08009c;
        public static final int bpsystem_Memory_warning=0x7f08009d;
        public static final int bpsystem_Out_of_memory=0x7f08009e;
        public static final int FlurryAppID=0x7f0800f8;
        public static final int NMBannerDialogStartGameMessage=0x7f080030;
        public static final int NMBannerDialogStartGamePositiveText=0x7f080031;
        public static final int NMBannerDialogStartGameNegativeText=0x7f080032;
        public static final int NMBannerDialogDownloadGameMessage=0x7f080033;
        public static final int NMBannerDialogDownloadGamePositiveText=0x7f080034;
        public static final int NMBannerDialogDownloadGameNegativeText=0x7f080035;
        public static final int NMBannerNetworkError=0x7f080036;
        public static final int NM_CUSTOMERSUPPORT_TITLE=0x7f08003a;
        public static final int NM_CUSTOMERSUPPORT_ERROR=0x7f08003b;
        public static final int NM_CUSTOMERSUPPORT_REWARD_ERROR=0x7f08003d;
        public static final int NM_CUSTOMERSUPPORT_CONFIRM=0x7f08003c;
        public static final int NMPopupNotShowToday=0x7f08003e;
        public static final int NMPopupClose=0x7f08003f;
        public static final int NMPopupNotice=0x7f080040;
        public static final int NMPopupExitCenterText=0x7f080041;
        public static final int NMPopupExitMoreGame=0x7f080042;
        public static final int NMPopupExitClose=0x7f080043;
        public static final int NMPopupDialogStartGameMessage=0x7f080044;
        public static final int NMPopupDialogStartGamePositiveText=0x7f080045;
        public static final int NMPopupDialogStartGameNegativeText=0x7f080046;
        public static final int NMPopupDialogDownloadGameMessage=0x7f080047;
        public static final int NMPopupDialogDownloadGamePositiveText=0x7f080048;
        public static final int NMPopupDialogDownloadGameNegativeText=0x7f080049;
        public static final int NMPopupNetworkError=0x7f08004a;
        public static final int NMPopupError=0x7f08004b;
        public static final int achievement_close=0x7f080027;
        public static final int achievement_dialog_startgame_message=0x7f080029;
        public static final int achievement_dialog_startgame_positive_button_text=0x7f08002a;
        public static final int achievement_dialog_startgame_negative_button_text=0x7f08002b;
        public static final int achievement_dialog_downloadgame_message=0x7f08002c;
        public static final int achievement_dialog_downloadgame_positive_button_text=0x7f08002d;
        public static final int achievement_dialog_downloadgame_negative_button_text=0x7f08002e;
        public static final int achievement_dialog_network_error=0x7f08002f;
        public static final int achievement_error=0x7f080028;
        public static final int coupon_close=0x7f080037;
        public static final int coupon_error=0x7f080038;
        public static final int coupon_dialog_network_error=0x7f080039;
        public static final int push_close=0x7f080072;
        public static final int push_run=0x7f080071;
        public static final int nm_disconnect=0x7f08006f;
        public static final int nm_internet_connection_required_service_info=0x7f080070;
        public static final int nm_sign_agreement=0x7f08005a;
        public static final int nm_add_info=0x7f08005b;
        public static final int nm_sign_no=0x7f08005c;
        public static final int nm_sign_yes=0x7f08005d;
        public static final int nm_sign_confirm=0x7f08005e;
        public static final int nm_facebook_notice_upper=0x7f080061;
        public static final int nm_facebook_account_notice_title=0x7f08005f;
        public static final int nm_facebook_account_notice_title_desc=0x7f080060;
        public static final int nm_facebook_account_notice_content=0x7f080062;
        public static final int nm_facebook_another_account_notice_title=0x7f080063;
        public static final int nm_facebook_another_account_notice_content=0x7f080064;
        public static final int nm_facebook_cannot_use_desc=0x7f080065;
        public static final int nm_device_cannot_user_desc=0x7f080066;
        public static final int nm_device_cannot_user_login=0x7f080067;
        public static final int nm_device_cannot_user_new_account=0x7f080068;
        public static final int nm_sign_mobile_self_auth=0x7f080069;
        public static final int nm_profile_name=0x7f08006a;
        public static final int nm_confirm=0x7f08006b;
        public static final int nm_cancel=0x7f08006c;
        public static final int nm_search_no_result=0x7f08006d;
        public static final int nm_cannot_loading_and_retry=0x7f08006e;
        public static final int nm_sign_login=0x7f08004d;
        public static final int nm_sign_sign_up=0x7f08004e;
        public static final int nm_app_name=0x7f08004c;
        public static final int nm_sign_find_email=0x7f08004f;
        public static final int nm_sign_find_password=0x7f080050;
        public static final int nm_sign_reset_password=0x7f080051;
        public static final int nm_sign_mobile_auth=0x7f080052;
        public static final int nm_sign_nation_list=0x7f080053;
        public static final int nm_sign_notice=0x7f080054;
        public static final int nm_sign_modify_id=0x7f080055;
        public static final int nm_sign_modify_password=0x7f080056;
        public static final int nm_sign_modify_phone_number=0x7f080057;
        public static final int nm_sign_policy=0x7f080058;
        public static final int nm_sign_stipulation=0x7f080059;
    }
    public static final class style {
        public static final int edit_content=0x7f090001;
        public static final int story_title=0x7f090000;
        public static final int story_dialog=0x7f090002;
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f090004;
        public static final int CodeFont=0x7f090008;
        public static final int MainContent=0x7f090009;
        public static final int TableContent=0x7f09000a;
        public static final int NewDialog=0x7f09000b;
        public static final int Theme_Transparent=0x7f09000c;
        public static final int com_facebook_loginview_default_style=0x7f090005;
        public static final int com_facebook_loginview_silver_style=0x7f090006;
        public static final int tooltip_bubble_text=0x7f090007;
    }
    public static final class styleable {
        public static final int[] com_facebook_friend_picker_fragment=new int[] {
        		0x7f010007
        };
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        public static final int[] com_facebook_like_view=new int[] {
        		0x7f010012,
        		0x7f010013,
        		0x7f010014,
        		0x7f010015,
        		0x7f010016
        };
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_style = 2;
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        public static final int[] com_facebook_login_view=new int[] {
        		0x7f01000c,
        		0x7f01000d,
        		0x7f01000e,
        		0x7f01000f
        };
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        public static final int[] com_facebook_picker_fragment=new int[] {
        		0x7f010000,
        		0x7f010001,
        		0x7f010002,
        		0x7f010003,
        		0x7f010004,
        		0x7f010005,
        		0x7f010006
        };
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        public static final int[] com_facebook_place_picker_fragment=new int[] {
        		0x7f010008,
        		0x7f010009,
        		0x7f01000a,
        		0x7f01000b
        };
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        public static final int[] com_facebook_profile_picture_view=new int[] {
        		0x7f010010,
        		0x7f010011
        };
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
    }
    public static final class xml {
        public static final int configuration=0x7f050000;
    }
}
