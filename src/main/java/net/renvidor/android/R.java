package net.renvidor.android;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int chat_floating_close = 2130771992;

    public static final int chat_floating_open = 2130771993;

    public static final int cycle_7 = 2130771994;

    public static final int default_end_enter = 2130771995;

    public static final int default_end_exit = 2130771996;

    public static final int default_start_enter = 2130771997;

    public static final int default_start_exit = 2130771998;

    public static final int filebox_check_off_anim = 2130772003;

    public static final int filebox_check_on_anim = 2130772004;

    public static final int first_contrylist_end = 2130772005;

    public static final int first_contrylist_start = 2130772006;

    public static final int push_up_in = 2130772010;

    public static final int push_up_out = 2130772011;

    public static final int shake = 2130772012;

    public static final int slidingtab_end_left = 2130772017;

    public static final int slidingtab_end_right = 2130772018;

    public static final int slidingtab_start_left = 2130772019;

    public static final int slidingtab_start_right = 2130772020;
  }

  public static final class array {
    private array() {}

    public static final int countrycode = 2130903041;

    public static final int countryiso = 2130903042;

    public static final int countryname = 2130903043;
  }

  public static final class attr {
    private attr() {}

    public static final int dividerWidth = 2130968887;
  }

  public static final class bool {
    private bool() {}

    public static final int ga_autoActivityTracking = 2131034120;

    public static final int ga_reportUncaughtExceptions = 2131034121;
  }

  public static final class color {
    private color() {}

    public static final int TextBlackColor = 2131099648;

    public static final int _a8a8a8 = 2131099649;

    public static final int _b7b7b7 = 2131099650;

    public static final int _c5c3c3 = 2131099651;

    public static final int _d8d5d5 = 2131099652;

    public static final int activityCaptionBar = 2131099680;

    public static final int activityCaptionTextColor = 2131099681;

    public static final int blackColor = 2131099691;

    public static final int darkBtn = 2131099721;

    public static final int fcfcfc = 2131099775;

    public static final int firstBackground = 2131099776;

    public static final int firstButtonClickColor = 2131099777;

    public static final int firstSelectBtnColor = 2131099778;

    public static final int groupMainTextColor = 2131099781;

    public static final int groupSubTextColor = 2131099782;

    public static final int hint_color = 2131099785;

    public static final int ic_new_launcher_background = 2131099786;

    public static final int listBackgroundRowColor = 2131099787;

    public static final int listDefault = 2131099788;

    public static final int listFocus = 2131099789;

    public static final int listOfflineTextColor = 2131099790;

    public static final int listSlidingDefault = 2131099791;

    public static final int listSlidingFocus = 2131099792;

    public static final int loginEditorColor = 2131099793;

    public static final int mi3BackgroundClickColor = 2131099828;

    public static final int mi3BackgroundColor = 2131099829;

    public static final int mi3Black = 2131099830;

    public static final int mi3DividerColor = 2131099831;

    public static final int mi3PointClickColor = 2131099832;

    public static final int mi3PointColor = 2131099833;

    public static final int mi3StatusBarColor = 2131099834;

    public static final int mi3TextColor = 2131099835;

    public static final int mi3White = 2131099836;

    public static final int mi3WhiteTextColor = 2131099837;

    public static final int msgInfoColor = 2131099838;

    public static final int orangText = 2131099893;

    public static final int profileTextColor = 2131099902;

    public static final int profileTextTopColor = 2131099903;

    public static final int redColor = 2131099905;

    public static final int searchTextBackgroundColor = 2131099908;

    public static final int searchTextColor = 2131099909;

    public static final int slidingClickItem = 2131099914;

    public static final int tabBarColor = 2131099921;

    public static final int textColor = 2131099924;

    public static final int textShadow = 2131099925;

    public static final int toastLayoutColor = 2131099926;

    public static final int toastTextColor = 2131099927;

    public static final int topbar_button_click = 2131099930;

    public static final int topbar_button_down = 2131099931;

    public static final int topbar_button_up = 2131099932;

    public static final int whiteColor = 2131099943;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_horizontal_margin = 2131165263;

    public static final int activity_vertical_margin = 2131165264;

    public static final int chat_division = 2131165269;

    public static final int chat_holder_margin_bottom = 2131165270;

    public static final int chat_recv_holder_padding_left = 2131165271;

    public static final int chat_send_holder_padding_right = 2131165272;

    public static final int fab_margin = 2131165347;

    public static final int keyboard_emo_height = 2131165366;

    public static final int keyboard_emo_width = 2131165367;

    public static final int keyboard_height = 2131165368;

    public static final int keyboard_sticker_height = 2131165369;

    public static final int keyboard_sticker_width = 2131165370;

    public static final int nav_header_height = 2131165583;

    public static final int nav_header_vertical_spacing = 2131165584;

    public static final int px0 = 2131165600;

    public static final int px1 = 2131165601;

    public static final int px100 = 2131165602;

    public static final int px105 = 2131165603;

    public static final int px116 = 2131165604;

    public static final int px120 = 2131165605;

    public static final int px126 = 2131165606;

    public static final int px130 = 2131165607;

    public static final int px135 = 2131165608;

    public static final int px140 = 2131165609;

    public static final int px162 = 2131165610;

    public static final int px165 = 2131165611;

    public static final int px168 = 2131165612;

    public static final int px170 = 2131165613;

    public static final int px171 = 2131165614;

    public static final int px2 = 2131165615;

    public static final int px200 = 2131165616;

    public static final int px210 = 2131165617;

    public static final int px213 = 2131165618;

    public static final int px225 = 2131165619;

    public static final int px24 = 2131165620;

    public static final int px250 = 2131165621;

    public static final int px260 = 2131165622;

    public static final int px32 = 2131165623;

    public static final int px320 = 2131165624;

    public static final int px33 = 2131165625;

    public static final int px36 = 2131165626;

    public static final int px40 = 2131165627;

    public static final int px400 = 2131165628;

    public static final int px45 = 2131165629;

    public static final int px476 = 2131165630;

    public static final int px50 = 2131165631;

    public static final int px75 = 2131165632;

    public static final int px78 = 2131165633;

    public static final int px84 = 2131165634;

    public static final int px88 = 2131165635;

    public static final int px98 = 2131165636;
  }

  public static final class drawable {
    private drawable() {}

    public static final int abs__ic_menu_moreoverflow_normal_holo_dark = 2131230813;

    public static final int add_f_btn_click = 2131230815;

    public static final int add_floating_btn = 2131230816;

    public static final int add_friend = 2131230817;

    public static final int add_group = 2131230818;

    public static final int add_list = 2131230819;

    public static final int add_list_s = 2131230820;

    public static final int add_msg_chat = 2131230821;

    public static final int add_stock_btn = 2131230822;

    public static final int add_unknown_user = 2131230823;

    public static final int add_unknown_user_s = 2131230824;

    public static final int add_unknown_user_selector = 2131230825;

    public static final int address_icon_bg = 2131230826;

    public static final int admin_btn = 2131230827;

    public static final int admin_btn_s = 2131230828;

    public static final int admin_btn_selector = 2131230829;

    public static final int bar_shadow = 2131230833;

    public static final int bar_shadow_down = 2131230834;

    public static final int baseline_arrow_back_black_24 = 2131230835;

    public static final int baseline_arrow_back_white_24 = 2131230836;

    public static final int baseline_arrow_forward_black_24 = 2131230837;

    public static final int baseline_arrow_forward_white_24 = 2131230838;

    public static final int baseline_close_black_24 = 2131230839;

    public static final int baseline_close_white_24 = 2131230840;

    public static final int baseline_group_black_48dp = 2131230841;

    public static final int baseline_refresh_black_24 = 2131230842;

    public static final int baseline_send_white_36 = 2131230843;

    public static final int baseline_send_white_48 = 2131230844;

    public static final int beer = 2131230845;

    public static final int bg_chatting_beige = 2131230846;

    public static final int bg_chatting_bk_circle = 2131230847;

    public static final int bg_chatting_pink = 2131230848;

    public static final int bg_check = 2131230849;

    public static final int bg_memo = 2131230850;

    public static final int bg_memo_friend = 2131230851;

    public static final int bg_memo_me = 2131230852;

    public static final int bg_memo_msg_friend = 2131230853;

    public static final int bg_memo_msg_me = 2131230854;

    public static final int bg_profile_message3 = 2131230855;

    public static final int bg_ui = 2131230856;

    public static final int big_profile_default = 2131230857;

    public static final int black_bg_1px = 2131230858;

    public static final int bot_1 = 2131230859;

    public static final int btn_add_list = 2131230861;

    public static final int btn_addgroup = 2131230862;

    public static final int btn_addgroup_s = 2131230863;

    public static final int btn_addgroup_selector = 2131230864;

    public static final int btn_addimage_memo = 2131230865;

    public static final int btn_addimage_memo_s = 2131230866;

    public static final int btn_addimage_memo_selector = 2131230867;

    public static final int btn_apple_register = 2131230868;

    public static final int btn_back = 2131230869;

    public static final int btn_back2 = 2131230870;

    public static final int btn_back2_s = 2131230871;

    public static final int btn_back2_selector = 2131230872;

    public static final int btn_back_s = 2131230873;

    public static final int btn_back_selector = 2131230874;

    public static final int btn_call_name_selector = 2131230875;

    public static final int btn_delete = 2131230880;

    public static final int btn_down = 2131230881;

    public static final int btn_download = 2131230882;

    public static final int btn_download_s = 2131230883;

    public static final int btn_drop = 2131230884;

    public static final int btn_favorite_on = 2131230885;

    public static final int btn_firend_send_message = 2131230886;

    public static final int btn_group_delete = 2131230887;

    public static final int btn_group_rename = 2131230888;

    public static final int btn_group_send = 2131230889;

    public static final int btn_group_send_s = 2131230890;

    public static final int btn_group_send_selector = 2131230891;

    public static final int btn_kakao_login = 2131230892;

    public static final int btn_kakao_register = 2131230893;

    public static final int btn_left_bot_round_selector = 2131230894;

    public static final int btn_lock = 2131230895;

    public static final int btn_lock_number_selector = 2131230896;

    public static final int btn_lock_text_selector = 2131230897;

    public static final int btn_logoff = 2131230898;

    public static final int btn_logoff_s = 2131230899;

    public static final int btn_logoff_selector = 2131230900;

    public static final int btn_mi3color_round = 2131230901;

    public static final int btn_mi3color_round_mini = 2131230902;

    public static final int btn_mi3wihte_round = 2131230903;

    public static final int btn_renvidor_register = 2131230904;

    public static final int btn_naver_login = 2131230905;

    public static final int btn_naver_register = 2131230906;

    public static final int btn_potoview_back_selector = 2131230907;

    public static final int btn_profile_backlist_round = 2131230908;

    public static final int btn_profile_edit = 2131230909;

    public static final int btn_profile_round = 2131230910;

    public static final int btn_profile_user_copy_btn = 2131230911;

    public static final int btn_profile_user_delete_btn = 2131230912;

    public static final int btn_profile_user_move_btn = 2131230913;

    public static final int btn_push_bttom = 2131230914;

    public static final int btn_push_title = 2131230915;

    public static final int btn_reload = 2131230920;

    public static final int btn_reload_s = 2131230921;

    public static final int btn_reload_selector = 2131230922;

    public static final int btn_right = 2131230923;

    public static final int btn_right_bot_round_selector = 2131230924;

    public static final int btn_search = 2131230925;

    public static final int btn_select_b7b7b7_a8a8a8 = 2131230926;

    public static final int btn_select_d8d5d5_c5c3c3 = 2131230927;

    public static final int btn_set_edit = 2131230928;

    public static final int btn_share = 2131230929;

    public static final int btn_stock_edit = 2131230930;

    public static final int btn_stock_plus_btn = 2131230931;

    public static final int btn_topbar_background = 2131230932;

    public static final int btn_up = 2131230933;

    public static final int btn_x = 2131230934;

    public static final int bubble_notice = 2131230935;

    public static final int cake = 2131230936;

    public static final int call_name = 2131230937;

    public static final int call_name_s = 2131230938;

    public static final int candle = 2131230939;

    public static final int chat_background = 2131230940;

    public static final int chat_edit_cursor = 2131230941;

    public static final int chat_goto_bottom = 2131230942;

    public static final int chat_search = 2131230943;

    public static final int chat_search_down_default = 2131230944;

    public static final int chat_search_down_not = 2131230945;

    public static final int chat_search_up_default = 2131230946;

    public static final int chat_search_up_not = 2131230947;

    public static final int checkbtn_gray = 2131230948;

    public static final int checkbtn_off = 2131230949;

    public static final int checkbtn_on = 2131230950;

    public static final int chicken = 2131230951;

    public static final int cloud = 2131230954;

    public static final int coffee = 2131230955;

    public static final int color_hint = 2131230956;

    public static final int config_btn_selector = 2131230976;

    public static final int config_listitem_ffffff_select = 2131230977;

    public static final int config_listitem_selector = 2131230978;

    public static final int cupcake = 2131230979;

    public static final int cupcake01 = 2131230980;

    public static final int current_chat = 2131230981;

    public static final int current_msg = 2131230982;

    public static final int cursor_white = 2131230983;

    public static final int defalt_btn = 2131230984;

    public static final int del_emogi = 2131230987;

    public static final int delete_btn_off = 2131230988;

    public static final int delete_btn_on = 2131230989;

    public static final int delete_selector = 2131230990;

    public static final int down_btn = 2131230997;

    public static final int download_succes = 2131230998;

    public static final int drawer_shadow = 2131230999;

    public static final int drug = 2131231000;

    public static final int ebani_01_70 = 2131231001;

    public static final int ebani_02_70 = 2131231002;

    public static final int ebani_03_70 = 2131231003;

    public static final int ebani_04_70 = 2131231004;

    public static final int ebani_05_70 = 2131231005;

    public static final int ebani_06_70 = 2131231006;

    public static final int ebani_07_70 = 2131231007;

    public static final int ebani_08_70 = 2131231008;

    public static final int ebani_09_70 = 2131231009;

    public static final int ebani_10_70 = 2131231010;

    public static final int ebani_11_70 = 2131231011;

    public static final int ebani_12_70 = 2131231012;

    public static final int edit_login_background = 2131231013;

    public static final int edonguri_01_70 = 2131231014;

    public static final int edonguri_02_70 = 2131231015;

    public static final int edonguri_03_70 = 2131231016;

    public static final int edonguri_04_70 = 2131231017;

    public static final int edonguri_05_70 = 2131231018;

    public static final int edonguri_06_70 = 2131231019;

    public static final int edonguri_07_70 = 2131231020;

    public static final int edonguri_08_70 = 2131231021;

    public static final int edonguri_09_70 = 2131231022;

    public static final int edonguri_10_70 = 2131231023;

    public static final int edonguri_11_70 = 2131231024;

    public static final int edonguri_12_70 = 2131231025;

    public static final int efrime_01_70 = 2131231026;

    public static final int efrime_02_70 = 2131231027;

    public static final int efrime_03_70 = 2131231028;

    public static final int efrime_04_70 = 2131231029;

    public static final int efrime_05_70 = 2131231030;

    public static final int efrime_06_70 = 2131231031;

    public static final int efrime_07_70 = 2131231032;

    public static final int efrime_08_70 = 2131231033;

    public static final int efrime_09_70 = 2131231034;

    public static final int efrime_10_70 = 2131231035;

    public static final int efrime_11_70 = 2131231036;

    public static final int efrime_12_70 = 2131231037;

    public static final int efrime_13_70 = 2131231038;

    public static final int efrime_14_70 = 2131231039;

    public static final int efrime_15_70 = 2131231040;

    public static final int egomdori_01_70 = 2131231041;

    public static final int egomdori_02_70 = 2131231042;

    public static final int egomdori_03_70 = 2131231043;

    public static final int egomdori_04_70 = 2131231044;

    public static final int egomdori_05_70 = 2131231045;

    public static final int egomdori_06_70 = 2131231046;

    public static final int egomdori_07_70 = 2131231047;

    public static final int egomdori_08_70 = 2131231048;

    public static final int egomdori_09_70 = 2131231049;

    public static final int egomdori_10_70 = 2131231050;

    public static final int egomdori_11_70 = 2131231051;

    public static final int egomdori_12_70 = 2131231052;

    public static final int emoticon_tab_baksuni = 2131231053;

    public static final int emoticon_tab_frime = 2131231054;

    public static final int emoticon_tab_misuki = 2131231055;

    public static final int emoticon_tab_stockman = 2131231056;

    public static final int enorangi_01_70 = 2131231057;

    public static final int enorangi_02_70 = 2131231058;

    public static final int enorangi_03_70 = 2131231059;

    public static final int enorangi_04_70 = 2131231060;

    public static final int enorangi_05_70 = 2131231061;

    public static final int enorangi_06_70 = 2131231062;

    public static final int enorangi_07_70 = 2131231063;

    public static final int enorangi_08_70 = 2131231064;

    public static final int enorangi_09_70 = 2131231065;

    public static final int enorangi_10_70 = 2131231066;

    public static final int enorangi_11_70 = 2131231067;

    public static final int enorangi_12_70 = 2131231068;

    public static final int ex2_phone = 2131231069;

    public static final int favorite_off = 2131231070;

    public static final int favorite_on = 2131231071;

    public static final int favorite_on_s = 2131231072;

    public static final int favorite_toast_background = 2131231073;

    public static final int file_all_delete = 2131231074;

    public static final int file_check_off = 2131231075;

    public static final int file_delete = 2131231076;

    public static final int file_download_icon = 2131231077;

    public static final int file_play_download = 2131231078;

    public static final int filebox_broken = 2131231079;

    public static final int filebox_broken_s = 2131231080;

    public static final int filebox_file = 2131231081;

    public static final int filebox_file_s = 2131231082;

    public static final int filebox_image = 2131231083;

    public static final int filebox_image_s = 2131231084;

    public static final int filebox_play = 2131231085;

    public static final int filebox_play_s = 2131231086;

    public static final int first_btn_selector = 2131231087;

    public static final int first_btn_sync = 2131231088;

    public static final int first_btn_sync_reset = 2131231089;

    public static final int first_regiout_btn_selector = 2131231090;

    public static final int first_round_send_sms = 2131231091;

    public static final int first_text_round_white = 2131231092;

    public static final int floatting_btn = 2131231093;

    public static final int flower_48 = 2131231094;

    public static final int gallery_file_error = 2131231095;

    public static final int global_server = 2131231096;

    public static final int group_delete = 2131231099;

    public static final int group_delete_s = 2131231100;

    public static final int group_name_change = 2131231101;

    public static final int group_name_change_s = 2131231102;

    public static final int hand01 = 2131231103;

    public static final int hand02 = 2131231104;

    public static final int hand03 = 2131231105;

    public static final int hand04 = 2131231106;

    public static final int heart = 2131231107;

    public static final int heart01 = 2131231108;

    public static final int ic_action_add_circle_outline = 2131231109;

    public static final int ic_call = 2131231110;

    public static final int ic_character = 2131231111;

    public static final int ic_chat_bubble = 2131231112;

    public static final int ic_down = 2131231114;

    public static final int ic_folder = 2131231115;

    public static final int ic_info = 2131231116;

    public static final int ic_launcher = 2131231118;

    public static final int ic_menu_camera = 2131231121;

    public static final int ic_menu_gallery = 2131231122;

    public static final int ic_menu_manage = 2131231123;

    public static final int ic_menu_send = 2131231124;

    public static final int ic_menu_share = 2131231125;

    public static final int ic_menu_slideshow = 2131231126;

    public static final int ic_message_timer = 2131231127;

    public static final int ic_renvidor_ad_mark = 2131231128;

    public static final int ic_msg_box_file = 2131231129;

    public static final int ic_msg_box_location = 2131231130;

    public static final int ic_msg_box_picture = 2131231131;

    public static final int ic_msg_box_play = 2131231132;

    public static final int ic_notification = 2131231137;

    public static final int ic_person = 2131231138;

    public static final int ic_up = 2131231139;

    public static final int icon_absence = 2131231140;

    public static final int icon_apple_login = 2131231141;

    public static final int icon_badge = 2131231142;

    public static final int icon_download = 2131231143;

    public static final int icon_file = 2131231144;

    public static final int icon_group_chat = 2131231145;

    public static final int icon_kakao_login = 2131231146;

    public static final int icon_me = 2131231147;

    public static final int icon_renvidor_login = 2131231148;

    public static final int icon_naver_login = 2131231149;

    public static final int icon_online = 2131231150;

    public static final int icon_timer_black = 2131231151;

    public static final int icon_timer_red = 2131231152;

    public static final int icons_download = 2131231153;

    public static final int img_loading_dark_broken_new = 2131231154;

    public static final int img_loading_dark_new = 2131231155;

    public static final int imo_btn_dark = 2131231156;

    public static final int imo_cancel_btn = 2131231157;

    public static final int imo_more_btn = 2131231158;

    public static final int interest_stock_down = 2131231162;

    public static final int interest_stock_up = 2131231163;

    public static final int invite_user = 2131231164;

    public static final int kiwoom_icon = 2131231177;

    public static final int kiwoom_logo = 2131231178;

    public static final int korea_server = 2131231179;

    public static final int layout_rounded = 2131231180;

    public static final int lip = 2131231181;

    public static final int list_item_selector = 2131231182;

    public static final int list_item_selector_sliding = 2131231183;

    public static final int loading_img = 2131231184;

    public static final int loading_img_error = 2131231185;

    public static final int lock_number = 2131231186;

    public static final int lock_number_select = 2131231187;

    public static final int lock_number_select_touch = 2131231188;

    public static final int lock_number_touch = 2131231189;

    public static final int logo_apple = 2131231191;

    public static final int main_1 = 2131231192;

    public static final int main_2 = 2131231193;

    public static final int main_launcher = 2131231194;

    public static final int make_group = 2131231195;

    public static final int menu_01_off = 2131231206;

    public static final int menu_01_on = 2131231207;

    public static final int menu_02_off = 2131231208;

    public static final int menu_02_on = 2131231209;

    public static final int menu_03_off = 2131231210;

    public static final int menu_03_on = 2131231211;

    public static final int menu_04_off = 2131231212;

    public static final int menu_04_on = 2131231213;

    public static final int menu_05_off = 2131231214;

    public static final int menu_05_on = 2131231215;

    public static final int menu_search_down = 2131231216;

    public static final int menu_search_up = 2131231217;

    public static final int message_check_off = 2131231218;

    public static final int message_check_on = 2131231219;

    public static final int message_off = 2131231220;

    public static final int message_on = 2131231221;

    public static final int message_on_s = 2131231222;

    public static final int mi_popup_icon = 2131231223;

    public static final int mobile_robo_profile = 2131231224;

    public static final int mojito = 2131231225;

    public static final int msg_background = 2131231226;

    public static final int msg_chat_config = 2131231227;

    public static final int msgbox_alram_gray_off = 2131231228;

    public static final int msgbox_alram_gray_on = 2131231229;

    public static final int msgbox_favorite_gray_off = 2131231230;

    public static final int msgbox_favorite_on = 2131231231;

    public static final int multi_camera = 2131231241;

    public static final int multi_camera_on = 2131231242;

    public static final int multi_camera_selector = 2131231243;

    public static final int multi_file = 2131231244;

    public static final int multi_location = 2131231245;

    public static final int multi_location_on = 2131231246;

    public static final int multi_location_selector = 2131231247;

    public static final int multi_photo = 2131231248;

    public static final int multi_photo_on = 2131231249;

    public static final int multi_photo_selector = 2131231250;

    public static final int multi_shake = 2131231251;

    public static final int multi_shake_on = 2131231252;

    public static final int multi_shake_selector = 2131231253;

    public static final int multi_video_selector = 2131231254;

    public static final int naver_login_button = 2131231256;

    public static final int new_btn = 2131231258;

    public static final int newgroup = 2131231259;

    public static final int newiamge = 2131231260;

    public static final int noti_large = 2131231261;

    public static final int noti_small = 2131231262;

    public static final int off_01 = 2131231275;

    public static final int off_02 = 2131231276;

    public static final int off_03 = 2131231277;

    public static final int off_04 = 2131231278;

    public static final int off_05 = 2131231279;

    public static final int on_01 = 2131231280;

    public static final int on_02 = 2131231281;

    public static final int on_03 = 2131231282;

    public static final int on_04 = 2131231283;

    public static final int on_05 = 2131231284;

    public static final int only_profile_stroke = 2131231285;

    public static final int pattern_bg_10 = 2131231286;

    public static final int pattern_bg_11 = 2131231287;

    public static final int pattern_bg_12 = 2131231288;

    public static final int pattern_bg_13 = 2131231289;

    public static final int pattern_bg_14 = 2131231290;

    public static final int pattern_bg_15 = 2131231291;

    public static final int pattern_bg_16 = 2131231292;

    public static final int pattern_bg_17 = 2131231293;

    public static final int pattern_bg_18 = 2131231294;

    public static final int pattern_bg_19 = 2131231295;

    public static final int pattern_bg_5 = 2131231296;

    public static final int pattern_bg_6 = 2131231297;

    public static final int pattern_bg_7 = 2131231298;

    public static final int pattern_bg_8 = 2131231299;

    public static final int pattern_bg_9 = 2131231300;

    public static final int pattern_bg_chatting_05 = 2131231301;

    public static final int pattern_bg_chatting_06 = 2131231302;

    public static final int pattern_bg_chatting_07 = 2131231303;

    public static final int pattern_bg_chatting_08 = 2131231304;

    public static final int pattern_bg_chatting_09 = 2131231305;

    public static final int pattern_bg_chatting_10 = 2131231306;

    public static final int pattern_bg_chatting_11 = 2131231307;

    public static final int pattern_bg_chatting_12 = 2131231308;

    public static final int pattern_bg_chatting_13 = 2131231309;

    public static final int pattern_bg_chatting_14 = 2131231310;

    public static final int pattern_bg_chatting_15 = 2131231311;

    public static final int pattern_bg_chatting_16 = 2131231312;

    public static final int pattern_bg_chatting_17 = 2131231313;

    public static final int pattern_bg_chatting_18 = 2131231314;

    public static final int pattern_bg_chatting_19 = 2131231315;

    public static final int pattern_bg_chatting_beige = 2131231316;

    public static final int pattern_bg_chatting_bk_circle = 2131231317;

    public static final int pattern_bg_chatting_pink = 2131231318;

    public static final int pattern_bg_memo = 2131231319;

    public static final int photo_ic_back = 2131231320;

    public static final int photo_ic_back_click = 2131231321;

    public static final int play_btn = 2131231322;

    public static final int play_icon = 2131231323;

    public static final int poo = 2131231324;

    public static final int present = 2131231325;

    public static final int profile_bg_bot = 2131231326;

    public static final int profile_border_none = 2131231327;

    public static final int profile_chat = 2131231328;

    public static final int profile_default = 2131231329;

    public static final int profile_image_gradient = 2131231330;

    public static final int profile_login_out_icon = 2131231331;

    public static final int profile_msg = 2131231332;

    public static final int profile_user_copy_btn = 2131231333;

    public static final int profile_user_copy_btn_s = 2131231334;

    public static final int profile_user_delete_btn = 2131231335;

    public static final int profile_user_delete_btn_s = 2131231336;

    public static final int profile_user_move_btn = 2131231337;

    public static final int profile_user_move_btn_s = 2131231338;

    public static final int progress_style = 2131231345;

    public static final int rain = 2131231354;

    public static final int re_send_70px = 2131231355;

    public static final int reconnect_text_color = 2131231356;

    public static final int robo_main_image_default = 2131231357;

    public static final int room_exit = 2131231358;

    public static final int round_corner = 2131231359;

    public static final int rounded_corners = 2131231360;

    public static final int rounding_tab_item_notselect = 2131231361;

    public static final int rounding_tab_item_select = 2131231362;

    public static final int rounding_tab_item_select2 = 2131231363;

    public static final int rounding_tab_item_select3 = 2131231364;

    public static final int run_guide_01_3x = 2131231365;

    public static final int run_guide_02_3x = 2131231366;

    public static final int run_guide_03_3x = 2131231367;

    public static final int s_down_btn = 2131231368;

    public static final int s_up_btn = 2131231369;

    public static final int sbaksuni_01_f_1 = 2131231370;

    public static final int sbaksuni_02_f_1 = 2131231371;

    public static final int sbaksuni_03_f_1 = 2131231372;

    public static final int sbaksuni_04_f_1 = 2131231373;

    public static final int sbaksuni_05_f_1 = 2131231374;

    public static final int sbaksuni_06_f_1 = 2131231375;

    public static final int sbaksuni_07_f_1 = 2131231376;

    public static final int sbaksuni_08_f_1 = 2131231377;

    public static final int sbaksuni_09_f_1 = 2131231378;

    public static final int sbaksuni_10_f_1 = 2131231379;

    public static final int sbaksuni_11_f_1 = 2131231380;

    public static final int sbaksuni_12_f_1 = 2131231381;

    public static final int sbaksuni_13_f_1 = 2131231382;

    public static final int sbaksuni_14_f_1 = 2131231383;

    public static final int sbaksuni_15_f_1 = 2131231384;

    public static final int search_close = 2131231385;

    public static final int search_icon = 2131231386;

    public static final int secret_background = 2131231387;

    public static final int secret_timer_type_icon = 2131231388;

    public static final int send_msg_chat = 2131231390;

    public static final int set_alram_icon = 2131231391;

    public static final int set_file_icon = 2131231392;

    public static final int set_friend_edit = 2131231393;

    public static final int set_help_icon = 2131231394;

    public static final int set_missleechat = 2131231395;

    public static final int set_setting_icon = 2131231396;

    public static final int sfrime_01_f_130 = 2131231397;

    public static final int sfrime_02_f_130 = 2131231398;

    public static final int sfrime_03_f_130 = 2131231399;

    public static final int sfrime_04_f_130 = 2131231400;

    public static final int sfrime_05_f_130 = 2131231401;

    public static final int sfrime_06_f_130 = 2131231402;

    public static final int sfrime_07_f_130 = 2131231403;

    public static final int sfrime_08_f_130 = 2131231404;

    public static final int sfrime_09_f_130 = 2131231405;

    public static final int sfrime_10_f_130 = 2131231406;

    public static final int sfrime_11_f_130 = 2131231407;

    public static final int sfrime_12_f_130 = 2131231408;

    public static final int sfrime_13_f_130 = 2131231409;

    public static final int sfrime_14_f_130 = 2131231410;

    public static final int sfrime_15_f_130 = 2131231411;

    public static final int sfrime_16_f_130 = 2131231412;

    public static final int sfrime_17_f_130 = 2131231413;

    public static final int share = 2131231414;

    public static final int share_s = 2131231415;

    public static final int side_nav_bar = 2131231416;

    public static final int sliding_addfrend_icon = 2131231417;

    public static final int sliding_addgroup_icon = 2131231418;

    public static final int sliding_back_msg_icon = 2131231419;

    public static final int sliding_file_icon = 2131231420;

    public static final int sliding_item_background = 2131231421;

    public static final int smile_01 = 2131231422;

    public static final int smile_02 = 2131231423;

    public static final int smile_03 = 2131231424;

    public static final int smile_04 = 2131231425;

    public static final int smile_05 = 2131231426;

    public static final int smile_06 = 2131231427;

    public static final int smile_07 = 2131231428;

    public static final int smile_08 = 2131231429;

    public static final int smile_09 = 2131231430;

    public static final int smile_10 = 2131231431;

    public static final int smile_11 = 2131231432;

    public static final int smile_12 = 2131231433;

    public static final int smile_13 = 2131231434;

    public static final int smile_14 = 2131231435;

    public static final int smile_15 = 2131231436;

    public static final int smile_16 = 2131231437;

    public static final int smile_17 = 2131231438;

    public static final int smile_18 = 2131231439;

    public static final int smile_19 = 2131231440;

    public static final int smile_20 = 2131231441;

    public static final int smile_21 = 2131231442;

    public static final int smile_22 = 2131231443;

    public static final int smile_23 = 2131231444;

    public static final int smile_24 = 2131231445;

    public static final int smile_25 = 2131231446;

    public static final int smile_26 = 2131231447;

    public static final int smile_27 = 2131231448;

    public static final int smile_28 = 2131231449;

    public static final int smile_29 = 2131231450;

    public static final int smile_30 = 2131231451;

    public static final int smile_31 = 2131231452;

    public static final int smile_32 = 2131231453;

    public static final int smile_33 = 2131231454;

    public static final int smile_34 = 2131231455;

    public static final int smile_35 = 2131231456;

    public static final int smisuki_01_f_1 = 2131231457;

    public static final int smisuki_02_f_1 = 2131231458;

    public static final int smisuki_03_f_1 = 2131231459;

    public static final int smisuki_04_f_1 = 2131231460;

    public static final int smisuki_05_f_1 = 2131231461;

    public static final int smisuki_06_f_1 = 2131231462;

    public static final int smisuki_07_f_1 = 2131231463;

    public static final int smisuki_08_f_1 = 2131231464;

    public static final int smisuki_09_f_1 = 2131231465;

    public static final int smisuki_10_f_1 = 2131231466;

    public static final int smisuki_11_f_1 = 2131231467;

    public static final int smisuki_12_f_1 = 2131231468;

    public static final int smisuki_13_f_1 = 2131231469;

    public static final int smisuki_14_f_1 = 2131231470;

    public static final int snackbar_round = 2131231471;

    public static final int snow = 2131231472;

    public static final int soju = 2131231473;

    public static final int sstockman_01 = 2131231474;

    public static final int sstockman_02 = 2131231475;

    public static final int sstockman_03 = 2131231476;

    public static final int sstockman_04 = 2131231477;

    public static final int sstockman_05 = 2131231478;

    public static final int sstockman_06 = 2131231479;

    public static final int sstockman_07 = 2131231480;

    public static final int sstockman_08 = 2131231481;

    public static final int sstockman_09 = 2131231482;

    public static final int sstockman_10 = 2131231483;

    public static final int sstockman_11 = 2131231484;

    public static final int sstockman_12 = 2131231485;

    public static final int sstockman_13 = 2131231486;

    public static final int sstockman_14 = 2131231487;

    public static final int sstockman_15 = 2131231488;

    public static final int sstockman_16 = 2131231489;

    public static final int sstockman_17 = 2131231490;

    public static final int sstockman_18 = 2131231491;

    public static final int sstockman_19 = 2131231492;

    public static final int sstockman_20 = 2131231493;

    public static final int sstockman_21 = 2131231494;

    public static final int sstockman_22 = 2131231495;

    public static final int sstockman_23 = 2131231496;

    public static final int star = 2131231497;

    public static final int stock_edit = 2131231498;

    public static final int stock_edit_s = 2131231499;

    public static final int stock_icon = 2131231500;

    public static final int stock_list_zero_bg = 2131231501;

    public static final int stock_move = 2131231502;

    public static final int stock_plus_btn = 2131231503;

    public static final int stock_plus_btn_s = 2131231504;

    public static final int stockinfo_profile = 2131231505;

    public static final int sun = 2131231507;

    public static final int sweat = 2131231508;

    public static final int tab_shadow = 2131231509;

    public static final int tulip = 2131231514;

    public static final int unknown_profile_default = 2131231515;

    public static final int up_btn = 2131231516;

    public static final int update_btn_info = 2131231517;

    public static final int url_content_box = 2131231518;

    public static final int url_content_full_box = 2131231519;

    public static final int url_shadow = 2131231520;

    public static final int video = 2131231521;

    public static final int video_on = 2131231522;

    public static final int voice_message = 2131231523;

    public static final int weather = 2131231531;

    public static final int weather1 = 2131231532;

    public static final int weather2 = 2131231533;

    public static final int weather3 = 2131231534;

    public static final int weather4 = 2131231535;

    public static final int web_link_box_bot = 2131231536;

    public static final int web_link_box_top = 2131231537;

    public static final int weblink_f5f5f5_round = 2131231538;

    public static final int weblink_wihte_round = 2131231539;

    public static final int well_arrow_down = 2131231540;

    public static final int wifi_image = 2131231541;

    public static final int wine = 2131231542;

    public static final int x_btn = 2131231543;
  }

  public static final class id {
    private id() {}

    public static final int a_t_1 = 2131296270;

    public static final int a_t_2 = 2131296271;

    public static final int a_t_3 = 2131296272;

    public static final int action_settings = 2131296324;

    public static final int action_settings1 = 2131296325;

    public static final int action_settings2 = 2131296326;

    public static final int actionbar_custom_down_image = 2131296328;

    public static final int actionbar_custom_down_layout = 2131296329;

    public static final int actionbar_custom_text_shearch = 2131296330;

    public static final int actionbar_custom_text_shearch_layout = 2131296331;

    public static final int actionbar_custom_text_title = 2131296332;

    public static final int actionbar_custom_up_image = 2131296333;

    public static final int actionbar_custom_up_layout = 2131296334;

    public static final int actionbar_custom_view_top = 2131296335;

    public static final int activity_ad_full_image_more = 2131296337;

    public static final int activity_ad_full_layout_close = 2131296338;

    public static final int activity_ad_full_title = 2131296339;

    public static final int activity_ad_full_webview = 2131296340;

    public static final int activity_ad_popup_close_button = 2131296341;

    public static final int activity_ad_popup_layout_close = 2131296342;

    public static final int activity_ad_popup_layout_frame = 2131296343;

    public static final int activity_ad_popup_layout_over = 2131296344;

    public static final int activity_ad_popup_progress = 2131296345;

    public static final int activity_ad_popup_webview = 2131296346;

    public static final int activity_background_color_grid = 2131296347;

    public static final int activity_blacklist_line = 2131296348;

    public static final int activity_callname_edit_callname = 2131296349;

    public static final int activity_callname_edit_dummy = 2131296350;

    public static final int activity_callname_image_back = 2131296351;

    public static final int activity_callname_layout_back = 2131296352;

    public static final int activity_callname_layout_ok = 2131296353;

    public static final int activity_callname_text_letter_count = 2131296354;

    public static final int activity_color_background_back = 2131296356;

    public static final int activity_color_background_title = 2131296357;

    public static final int activity_config_alert_image_alert_msg = 2131296358;

    public static final int activity_config_alert_image_alert_msg_layout = 2131296359;

    public static final int activity_config_alert_image_alert_msg_progress = 2131296360;

    public static final int activity_config_alert_image_alert_preview = 2131296361;

    public static final int activity_config_alert_image_alert_preview_layout = 2131296362;

    public static final int activity_config_alert_image_alert_preview_progress = 2131296363;

    public static final int activity_config_alert_image_alert_sound = 2131296364;

    public static final int activity_config_alert_image_alert_sound_layout = 2131296365;

    public static final int activity_config_alert_image_alert_sound_layout_line = 2131296366;

    public static final int activity_config_alert_image_alert_sound_progress = 2131296367;

    public static final int activity_config_alert_image_alert_vibrate = 2131296368;

    public static final int activity_config_alert_image_alert_vibrate_layout = 2131296369;

    public static final int activity_config_alert_image_alert_vibrate_layout_line = 2131296370;

    public static final int activity_config_alert_image_alert_vibrate_progress = 2131296371;

    public static final int activity_config_alert_image_back = 2131296372;

    public static final int activity_config_alert_layout_alert_popup = 2131296373;

    public static final int activity_config_alert_layout_back = 2131296374;

    public static final int activity_config_alert_layout_detail = 2131296375;

    public static final int activity_config_alert_text_alert_popup = 2131296376;

    public static final int activity_config_alert_text_title = 2131296377;

    public static final int activity_config_alert_toolbar_group = 2131296378;

    public static final int activity_config_chat_background_line = 2131296379;

    public static final int activity_config_faq_layout_back = 2131296380;

    public static final int activity_config_faq_webview = 2131296381;

    public static final int activity_config_filebox_all_delete = 2131296382;

    public static final int activity_config_filebox_bot = 2131296383;

    public static final int activity_config_filebox_delete = 2131296384;

    public static final int activity_config_filebox_editer = 2131296385;

    public static final int activity_config_filebox_editer_count = 2131296386;

    public static final int activity_config_filebox_grid = 2131296387;

    public static final int activity_config_filebox_layout_title = 2131296388;

    public static final int activity_config_filebox_title_back = 2131296389;

    public static final int activity_config_filebox_title_back_image = 2131296390;

    public static final int activity_config_filebox_title_back_title = 2131296391;

    public static final int activity_config_friend_add = 2131296392;

    public static final int activity_config_friend_add_sub = 2131296393;

    public static final int activity_config_friend_alpha_layout = 2131296394;

    public static final int activity_config_friend_auto = 2131296395;

    public static final int activity_config_friend_auto_sub = 2131296396;

    public static final int activity_config_friend_auto_sync = 2131296397;

    public static final int activity_config_friend_auto_sync_sub = 2131296398;

    public static final int activity_config_friend_auto_sync_text = 2131296399;

    public static final int activity_config_friend_back = 2131296400;

    public static final int activity_config_friend_black = 2131296401;

    public static final int activity_config_friend_last_time_sync = 2131296402;

    public static final int activity_config_friend_reset = 2131296403;

    public static final int activity_config_friend_reset_text = 2131296404;

    public static final int activity_config_friend_sync = 2131296405;

    public static final int activity_config_friend_sync_item_02 = 2131296406;

    public static final int activity_config_friend_sync_item_03 = 2131296407;

    public static final int activity_config_friend_sync_items = 2131296408;

    public static final int activity_config_friend_sync_text = 2131296409;

    public static final int activity_config_lock_line = 2131296410;

    public static final int activity_config_shadow = 2131296411;

    public static final int activity_config_tab = 2131296412;

    public static final int activity_config_version_line = 2131296413;

    public static final int activity_first_check_top = 2131296414;

    public static final int activity_first_cynchonization_adress = 2131296415;

    public static final int activity_first_cynchonization_content = 2131296416;

    public static final int activity_first_cynchonization_start = 2131296417;

    public static final int activity_first_intro_bot_shadow = 2131296418;

    public static final int activity_first_intro_loginBtn = 2131296419;

    public static final int activity_first_intro_marklayout = 2131296420;

    public static final int activity_first_intro_pager = 2131296421;

    public static final int activity_first_intro_pager_layout = 2131296422;

    public static final int activity_first_intro_registerBtn = 2131296423;

    public static final int activity_first_intro_top = 2131296424;

    public static final int activity_first_intro_top_shadow = 2131296425;

    public static final int activity_first_login_flipper = 2131296426;

    public static final int activity_first_login_flipper_renvidor_id = 2131296427;

    public static final int activity_first_login_flipper_renvidor_id_cancel = 2131296428;

    public static final int activity_first_login_flipper_renvidor_password = 2131296429;

    public static final int activity_first_login_flipper_renvidor_password_cancel = 2131296430;

    public static final int activity_first_login_flipper_renvidor_register = 2131296431;

    public static final int activity_first_login_flipper_phone_alreadytxt = 2131296432;

    public static final int activity_first_login_flipper_phone_contenttxt01 = 2131296433;

    public static final int activity_first_login_flipper_phone_contenttxt02 = 2131296434;

    public static final int activity_first_login_flipper_phone_contenttxt03 = 2131296435;

    public static final int activity_first_login_flipper_phone_contenttxt04 = 2131296436;

    public static final int activity_first_login_flipper_version = 2131296437;

    public static final int activity_first_login_main = 2131296438;

    public static final int activity_first_login_missleeuser = 2131296439;

    public static final int activity_first_login_nextbtn = 2131296440;

    public static final int activity_first_login_phoneuser = 2131296441;

    public static final int activity_first_login_phoneuser_shadow = 2131296442;

    public static final int activity_first_login_shodw = 2131296443;

    public static final int activity_first_login_top = 2131296444;

    public static final int activity_first_notcheck_phone_idtxt = 2131296445;

    public static final int activity_first_notcheck_phone_loginbtn = 2131296446;

    public static final int activity_first_notcheck_phone_logintxt = 2131296447;

    public static final int activity_first_notcheck_phone_newregisterbtn = 2131296448;

    public static final int activity_first_notcheck_phone_newreigstertxt = 2131296449;

    public static final int activity_first_notcheck_phone_shadow = 2131296450;

    public static final int activity_first_register_agreement_layout = 2131296451;

    public static final int activity_first_register_agreement_marker = 2131296452;

    public static final int activity_first_register_back1 = 2131296453;

    public static final int activity_first_register_back2 = 2131296454;

    public static final int activity_first_register_back3 = 2131296455;

    public static final int activity_first_register_check_back = 2131296456;

    public static final int activity_first_register_check_box = 2131296457;

    public static final int activity_first_register_check_checktext = 2131296458;

    public static final int activity_first_register_check_checktext_cancel = 2131296459;

    public static final int activity_first_register_check_registerbtn = 2131296460;

    public static final int activity_first_register_check_sendcountbtn = 2131296461;

    public static final int activity_first_register_check_shadow = 2131296462;

    public static final int activity_first_register_check_timecountbtn = 2131296463;

    public static final int activity_first_register_country = 2131296464;

    public static final int activity_first_register_integration_background = 2131296465;

    public static final int activity_first_register_integration_btnlayout = 2131296466;

    public static final int activity_first_register_integration_id = 2131296467;

    public static final int activity_first_register_integration_id_close = 2131296468;

    public static final int activity_first_register_integration_idinfotxt = 2131296469;

    public static final int activity_first_register_integration_integrationbtn = 2131296470;

    public static final int activity_first_register_integration_integrationpassbtn = 2131296471;

    public static final int activity_first_register_integration_password = 2131296472;

    public static final int activity_first_register_integration_password_close = 2131296473;

    public static final int activity_first_register_integration_passwordcheck = 2131296474;

    public static final int activity_first_register_integration_passwordcheck_close = 2131296475;

    public static final int activity_first_register_integration_scroll = 2131296476;

    public static final int activity_first_register_integration_shdow_up = 2131296477;

    public static final int activity_first_register_integration_title1 = 2131296478;

    public static final int activity_first_register_integration_title2 = 2131296479;

    public static final int activity_first_register_integration_title2_backbtn = 2131296480;

    public static final int activity_first_register_integration_title2_okbtn = 2131296481;

    public static final int activity_first_register_linear_01 = 2131296482;

    public static final int activity_first_register_linear_02 = 2131296483;

    public static final int activity_first_register_linear_03 = 2131296484;

    public static final int activity_first_register_renvidor = 2131296485;

    public static final int activity_first_register_missleeregister = 2131296486;

    public static final int activity_first_register_phone = 2131296487;

    public static final int activity_first_register_phone_cancel = 2131296488;

    public static final int activity_first_register_profile_addfriend = 2131296489;

    public static final int activity_first_register_profile_addfriend_marker = 2131296490;

    public static final int activity_first_register_profile_agreement_layout = 2131296491;

    public static final int activity_first_register_profile_agreement_marker = 2131296492;

    public static final int activity_first_register_profile_autofriend = 2131296493;

    public static final int activity_first_register_profile_autofriend_marker = 2131296494;

    public static final int activity_first_register_profile_config_add_webview = 2131296495;

    public static final int activity_first_register_profile_config_addimg = 2131296496;

    public static final int activity_first_register_profile_config_auto_webview = 2131296497;

    public static final int activity_first_register_profile_config_autoimg = 2131296498;

    public static final int activity_first_register_profile_config_registerbtn = 2131296499;

    public static final int activity_first_register_profile_config_shadow = 2131296500;

    public static final int activity_first_register_profile_layer = 2131296501;

    public static final int activity_first_register_profile_name = 2131296502;

    public static final int activity_first_register_profile_name_close = 2131296503;

    public static final int activity_first_register_profile_name_open = 2131296504;

    public static final int activity_first_register_profile_name_open_img = 2131296505;

    public static final int activity_first_register_profile_photo = 2131296506;

    public static final int activity_first_register_profile_registerbtn = 2131296507;

    public static final int activity_first_register_profile_shadow = 2131296508;

    public static final int activity_first_register_profile_text = 2131296509;

    public static final int activity_first_register_registerbtn = 2131296510;

    public static final int activity_first_register_registerbtn_shdow = 2131296511;

    public static final int activity_first_register_relat_01 = 2131296512;

    public static final int activity_first_register_scroll = 2131296513;

    public static final int activity_first_register_shadow = 2131296514;

    public static final int activity_first_register_top = 2131296515;

    public static final int activity_first_register_usepermission = 2131296516;

    public static final int activity_first_withdrawal_backbtn = 2131296517;

    public static final int activity_first_withdrawal_revoke_btn = 2131296518;

    public static final int activity_first_withdrawal_sendbtn = 2131296519;

    public static final int activity_first_withdrawal_shadow = 2131296520;

    public static final int activity_group_alert_line = 2131296521;

    public static final int activity_group_bring_id = 2131296522;

    public static final int activity_group_bring_id_cancel = 2131296523;

    public static final int activity_group_bring_id_finish = 2131296524;

    public static final int activity_group_bring_id_finish_layout = 2131296525;

    public static final int activity_group_bring_id_finish_layout_line = 2131296526;

    public static final int activity_group_bring_id_layout = 2131296527;

    public static final int activity_group_bring_ok = 2131296528;

    public static final int activity_group_bring_pw = 2131296529;

    public static final int activity_group_bring_pw_cancel = 2131296530;

    public static final int activity_group_bring_pw_layout = 2131296531;

    public static final int activity_group_bring_scroll = 2131296532;

    public static final int activity_group_bring_shdow_up = 2131296533;

    public static final int activity_group_bring_view_layout = 2131296534;

    public static final int activity_group_edit_line = 2131296535;

    public static final int activity_group_list_bring_edit_search = 2131296536;

    public static final int activity_group_list_bring_edit_search_cancel = 2131296537;

    public static final int activity_group_list_bring_img_add = 2131296538;

    public static final int activity_group_list_bring_img_back = 2131296539;

    public static final int activity_group_list_bring_img_search_icon = 2131296540;

    public static final int activity_group_list_bring_list = 2131296541;

    public static final int activity_group_search_line = 2131296542;

    public static final int activity_interest_stock_edit_list = 2131296543;

    public static final int activity_intro_pager_layout_image = 2131296544;

    public static final int activity_intro_pager_layout_image_layout = 2131296545;

    public static final int activity_intro_pager_layout_subtitle = 2131296546;

    public static final int activity_intro_pager_layout_text = 2131296547;

    public static final int activity_intro_pager_layout_title = 2131296548;

    public static final int activity_invite_edit_search = 2131296549;

    public static final int activity_invite_image_search_clear = 2131296550;

    public static final int activity_invite_select_user_list = 2131296551;

    public static final int activity_kind_background_back = 2131296552;

    public static final int activity_kind_background_color = 2131296553;

    public static final int activity_kind_background_patten = 2131296554;

    public static final int activity_kind_background_preview_list = 2131296555;

    public static final int activity_kind_background_userImage = 2131296556;

    public static final int activity_kiwoom_login_layout_close = 2131296557;

    public static final int activity_kiwoom_login_title = 2131296558;

    public static final int activity_kiwoom_login_webview = 2131296559;

    public static final int activity_kiwoom_stocklink_layout_close = 2131296560;

    public static final int activity_kiwoom_stocklink_title = 2131296561;

    public static final int activity_kiwoom_stocklink_webview = 2131296562;

    public static final int activity_lock_image_number_0 = 2131296563;

    public static final int activity_lock_image_number_1 = 2131296564;

    public static final int activity_lock_image_number_2 = 2131296565;

    public static final int activity_lock_image_number_3 = 2131296566;

    public static final int activity_lock_image_number_4 = 2131296567;

    public static final int activity_lock_image_number_5 = 2131296568;

    public static final int activity_lock_image_number_6 = 2131296569;

    public static final int activity_lock_image_number_7 = 2131296570;

    public static final int activity_lock_image_number_8 = 2131296571;

    public static final int activity_lock_image_number_9 = 2131296572;

    public static final int activity_lock_image_pw_1 = 2131296573;

    public static final int activity_lock_image_pw_2 = 2131296574;

    public static final int activity_lock_image_pw_3 = 2131296575;

    public static final int activity_lock_image_pw_4 = 2131296576;

    public static final int activity_lock_text_cancel = 2131296577;

    public static final int activity_lock_text_delete = 2131296578;

    public static final int activity_lock_text_msg = 2131296579;

    public static final int activity_login_button_login = 2131296580;

    public static final int activity_login_edit_id = 2131296581;

    public static final int activity_login_edit_pw = 2131296582;

    public static final int activity_login_image_logo = 2131296583;

    public static final int activity_login_image_pw_save = 2131296584;

    public static final int activity_login_layout_input = 2131296585;

    public static final int activity_login_main_layout = 2131296586;

    public static final int activity_login_main_layout_intro = 2131296587;

    public static final int activity_login_progress_loading = 2131296588;

    public static final int activity_login_text_auto_layout = 2131296589;

    public static final int activity_login_text_register = 2131296590;

    public static final int activity_main2_bot_menu = 2131296591;

    public static final int activity_main2_file_setting = 2131296592;

    public static final int activity_main2_msg_setting = 2131296593;

    public static final int activity_main2_newchat = 2131296594;

    public static final int activity_main2_roomout = 2131296595;

    public static final int activity_main2_set_setting = 2131296596;

    public static final int activity_main2_user_invite_layout = 2131296597;

    public static final int activity_msgchat_album_gridview = 2131296598;

    public static final int activity_msgchat_album_layout_back = 2131296599;

    public static final int activity_msgchat_config_alias_edit_alias = 2131296600;

    public static final int activity_msgchat_config_alias_image_back = 2131296601;

    public static final int activity_msgchat_config_alias_layout_back = 2131296602;

    public static final int activity_msgchat_config_alias_layout_ok = 2131296603;

    public static final int activity_msgchat_config_alias_text_count = 2131296604;

    public static final int activity_msgchat_config_alias_text_title = 2131296605;

    public static final int activity_msgchat_config_delete_all_chat = 2131296606;

    public static final int activity_msgchat_config_export = 2131296607;

    public static final int activity_msgchat_config_image_back = 2131296608;

    public static final int activity_msgchat_config_image_photo = 2131296609;

    public static final int activity_msgchat_config_layout_alias = 2131296610;

    public static final int activity_msgchat_config_layout_back = 2131296611;

    public static final int activity_msgchat_config_layout_photo = 2131296612;

    public static final int activity_msgchat_config_line = 2131296613;

    public static final int activity_msgchat_config_text_alas = 2131296614;

    public static final int activity_msgchat_config_text_icon = 2131296615;

    public static final int activity_msgchat_config_text_title = 2131296616;

    public static final int activity_msgchat_container = 2131296617;

    public static final int activity_msgchat_layout_drawer = 2131296618;

    public static final int activity_msgchat_layout_left_drawer = 2131296619;

    public static final int activity_msgchat_location_image_back = 2131296620;

    public static final int activity_msgchat_location_layout_back = 2131296621;

    public static final int activity_msgchat_location_layout_ok = 2131296622;

    public static final int activity_msgchat_location_layout_toolbar = 2131296623;

    public static final int activity_msgchat_location_text_title = 2131296624;

    public static final int activity_msgchat_photo_gridview = 2131296625;

    public static final int activity_msgchat_photo_layout_back = 2131296626;

    public static final int activity_msgchat_photo_layout_send = 2131296627;

    public static final int activity_msgchat_photo_text_count = 2131296628;

    public static final int activity_msgchat_sliding_image_alert = 2131296629;

    public static final int activity_msgchat_sliding_layout_alert = 2131296630;

    public static final int activity_msgchat_sliding_layout_bottom = 2131296631;

    public static final int activity_msgchat_sliding_layout_bring_msg = 2131296632;

    public static final int activity_msgchat_sliding_layout_config = 2131296633;

    public static final int activity_msgchat_sliding_layout_favorites = 2131296634;

    public static final int activity_msgchat_sliding_layout_favorites_layout = 2131296635;

    public static final int activity_msgchat_sliding_layout_filebox = 2131296636;

    public static final int activity_msgchat_sliding_layout_group_invite = 2131296637;

    public static final int activity_msgchat_sliding_layout_room_out = 2131296638;

    public static final int activity_msgchat_sliding_layout_top_first = 2131296639;

    public static final int activity_msgchat_sliding_layout_top_second = 2131296640;

    public static final int activity_profile_bottom_layout = 2131296641;

    public static final int activity_profile_bottom_margin_layout = 2131296642;

    public static final int activity_profile_button_chat = 2131296643;

    public static final int activity_profile_button_chat_image = 2131296644;

    public static final int activity_profile_button_chat_text = 2131296645;

    public static final int activity_profile_button_favorite = 2131296646;

    public static final int activity_profile_button_favorite_single = 2131296647;

    public static final int activity_profile_button_group_copy = 2131296648;

    public static final int activity_profile_button_group_delete = 2131296649;

    public static final int activity_profile_button_group_move = 2131296650;

    public static final int activity_profile_button_msg = 2131296651;

    public static final int activity_profile_button_msg_text = 2131296652;

    public static final int activity_profile_image_blacklist_add = 2131296653;

    public static final int activity_profile_image_blacklist_remove = 2131296654;

    public static final int activity_profile_image_call_name = 2131296655;

    public static final int activity_profile_image_call_name_single = 2131296656;

    public static final int activity_profile_image_close = 2131296657;

    public static final int activity_profile_image_layout = 2131296658;

    public static final int activity_profile_image_me = 2131296659;

    public static final int activity_profile_image_me_icon = 2131296660;

    public static final int activity_profile_image_me_layout = 2131296661;

    public static final int activity_profile_image_me_text_icon = 2131296662;

    public static final int activity_profile_layout_bg2 = 2131296663;

    public static final int activity_profile_msg_chat_button = 2131296664;

    public static final int activity_profile_photo_image_photo = 2131296665;

    public static final int activity_profile_photo_layout_back = 2131296666;

    public static final int activity_profile_photo_layout_menu = 2131296667;

    public static final int activity_profile_text_cellphone = 2131296668;

    public static final int activity_profile_text_email = 2131296669;

    public static final int activity_profile_text_id = 2131296670;

    public static final int activity_profile_text_name = 2131296671;

    public static final int activity_profile_text_name_single = 2131296672;

    public static final int activity_profile_text_nickname = 2131296673;

    public static final int activity_profile_top = 2131296674;

    public static final int activity_push_profile_image = 2131296675;

    public static final int activity_push_profile_layout = 2131296676;

    public static final int activity_push_profile_layout_id = 2131296677;

    public static final int activity_push_profile_layout_name = 2131296678;

    public static final int activity_register_edit_email = 2131296679;

    public static final int activity_register_edit_email_cancel = 2131296680;

    public static final int activity_register_edit_id = 2131296681;

    public static final int activity_register_edit_id_cancel = 2131296682;

    public static final int activity_register_edit_pw = 2131296683;

    public static final int activity_register_edit_pw_cancel = 2131296684;

    public static final int activity_register_edit_pw_confirm = 2131296685;

    public static final int activity_register_edit_pw_confirm_cancel = 2131296686;

    public static final int activity_register_image_emailopen = 2131296687;

    public static final int activity_register_linear_phoneregister_btn = 2131296688;

    public static final int activity_register_linear_register_btn = 2131296689;

    public static final int activity_register_text_rule_info = 2131296690;

    public static final int activity_register_text_rule_use = 2131296691;

    public static final int activity_rovo_chat_apply = 2131296692;

    public static final int activity_rovo_chat_begin = 2131296693;

    public static final int activity_rovo_chat_image = 2131296694;

    public static final int activity_rovo_chat_image_line = 2131296695;

    public static final int activity_rovo_chat_list = 2131296696;

    public static final int activity_rovo_chat_title = 2131296697;

    public static final int activity_secret_back = 2131296698;

    public static final int activity_secret_time_1 = 2131296699;

    public static final int activity_secret_time_1_image = 2131296700;

    public static final int activity_secret_time_2 = 2131296701;

    public static final int activity_secret_time_2_image = 2131296702;

    public static final int activity_secret_time_3 = 2131296703;

    public static final int activity_secret_time_3_image = 2131296704;

    public static final int activity_secret_time_4 = 2131296705;

    public static final int activity_secret_time_4_image = 2131296706;

    public static final int activity_secret_time_5 = 2131296707;

    public static final int activity_secret_time_5_image = 2131296708;

    public static final int activity_secret_time_6 = 2131296709;

    public static final int activity_secret_time_6_image = 2131296710;

    public static final int activity_secret_time_7 = 2131296711;

    public static final int activity_secret_time_7_image = 2131296712;

    public static final int activity_secret_time_8 = 2131296713;

    public static final int activity_secret_time_8_text = 2131296714;

    public static final int activity_secret_title_layout = 2131296715;

    public static final int activity_setting_alert_enable = 2131296716;

    public static final int activity_setting_alert_image = 2131296717;

    public static final int activity_setting_alert_layout_msg_alert = 2131296718;

    public static final int activity_setting_alert_layout_toolbar = 2131296719;

    public static final int activity_setting_alert_line = 2131296720;

    public static final int activity_setting_alert_sound = 2131296721;

    public static final int activity_setting_alert_sound_title = 2131296722;

    public static final int activity_setting_alert_sound_url = 2131296723;

    public static final int activity_setting_alert_toolbar_back_btn = 2131296724;

    public static final int activity_setting_black_list = 2131296725;

    public static final int activity_setting_image_auto_login = 2131296726;

    public static final int activity_setting_image_auto_login_layout = 2131296727;

    public static final int activity_setting_image_auto_login_layout_line = 2131296728;

    public static final int activity_setting_image_enter_option = 2131296729;

    public static final int activity_setting_image_enter_option_layout = 2131296730;

    public static final int activity_setting_image_lock_more = 2131296731;

    public static final int activity_setting_image_server = 2131296732;

    public static final int activity_setting_image_version_more = 2131296733;

    public static final int activity_setting_image_version_new = 2131296734;

    public static final int activity_setting_integration = 2131296735;

    public static final int activity_setting_integration_layout = 2131296736;

    public static final int activity_setting_layout_chat_background = 2131296737;

    public static final int activity_setting_layout_chat_font_size = 2131296738;

    public static final int activity_setting_layout_config_lock = 2131296739;

    public static final int activity_setting_layout_secret_time = 2131296740;

    public static final int activity_setting_layout_server = 2131296741;

    public static final int activity_setting_layout_toolbar = 2131296742;

    public static final int activity_setting_layout_version = 2131296743;

    public static final int activity_setting_line = 2131296744;

    public static final int activity_setting_personal = 2131296745;

    public static final int activity_setting_personal_layout = 2131296746;

    public static final int activity_setting_teamuse = 2131296747;

    public static final int activity_setting_teamuse_layout = 2131296748;

    public static final int activity_setting_text_chat_font_size = 2131296749;

    public static final int activity_setting_text_lock = 2131296750;

    public static final int activity_setting_text_version = 2131296751;

    public static final int activity_setting_text_version_title = 2131296752;

    public static final int activity_setting_toolbar_back_btn = 2131296753;

    public static final int activity_tab_bttton_toolbar_msg_all_read = 2131296754;

    public static final int activity_tab_image_toolbar_sync_buddy = 2131296755;

    public static final int activity_tab_layout_toolbar = 2131296756;

    public static final int activity_tab_layout_toolbar_chat = 2131296757;

    public static final int activity_tab_layout_toolbar_config = 2131296758;

    public static final int activity_tab_layout_toolbar_group = 2131296759;

    public static final int activity_tab_layout_toolbar_logout = 2131296760;

    public static final int activity_tab_layout_toolbar_msg = 2131296761;

    public static final int activity_tab_layout_toolbar_sync_buddy = 2131296762;

    public static final int activity_tab_layout_total = 2131296763;

    public static final int activity_tab_msg_all_read_image = 2131296764;

    public static final int activity_tab_progress_toolbar_sync_buddy = 2131296765;

    public static final int activity_tab_text_toolbar_title = 2131296766;

    public static final int activity_tab_viewpager = 2131296767;

    public static final int activity_tab_viewpager_tab = 2131296768;

    public static final int appbar3 = 2131296779;

    public static final int background_grid_item_image = 2131296786;

    public static final int background_grid_item_image_check = 2131296787;

    public static final int background_grid_item_layout = 2131296788;

    public static final int btn_call_content = 2131296797;

    public static final int btn_call_icon = 2131296798;

    public static final int btn_contacts_content = 2131296799;

    public static final int btn_contacts_icon = 2131296800;

    public static final int btn_file_content = 2131296801;

    public static final int btn_file_icon = 2131296802;

    public static final int btn_permision = 2131296803;

    public static final int button_push_close = 2131296805;

    public static final int button_push_confirm = 2131296806;

    public static final int chat_content_layout = 2131296815;

    public static final int chat_donut_progress = 2131296816;

    public static final int chat_download_image = 2131296817;

    public static final int chat_movie_donut_progress = 2131296818;

    public static final int chat_movie_download_image = 2131296819;

    public static final int chat_not_connet_button = 2131296820;

    public static final int chat_not_connet_view = 2131296821;

    public static final int chat_noti_date = 2131296822;

    public static final int chat_noti_date_include = 2131296823;

    public static final int chat_noti_date_linear = 2131296824;

    public static final int chat_noti_userinfo = 2131296825;

    public static final int chat_read = 2131296826;

    public static final int chat_recv_image = 2131296827;

    public static final int chat_recv_link_web_btn = 2131296828;

    public static final int chat_recv_link_web_message = 2131296829;

    public static final int chat_recv_link_web_submessage = 2131296830;

    public static final int chat_recv_movie = 2131296831;

    public static final int chat_recv_ohter_donut_progress = 2131296832;

    public static final int chat_recv_ohter_download_image = 2131296833;

    public static final int chat_recv_ohter_file_text = 2131296834;

    public static final int chat_recv_ohter_icon = 2131296835;

    public static final int chat_recv_ohter_layout = 2131296836;

    public static final int chat_recv_picture_time = 2131296837;

    public static final int chat_recv_text = 2131296838;

    public static final int chat_recv_url_link_bot_layout = 2131296839;

    public static final int chat_recv_url_link_bot_text_link = 2131296840;

    public static final int chat_recv_url_link_bot_text_sub = 2131296841;

    public static final int chat_recv_url_link_bot_text_title = 2131296842;

    public static final int chat_recv_url_link_image = 2131296843;

    public static final int chat_recv_url_link_layout = 2131296844;

    public static final int chat_resend = 2131296845;

    public static final int chat_secret_image = 2131296846;

    public static final int chat_secret_layout = 2131296847;

    public static final int chat_secret_text = 2131296848;

    public static final int chat_send_box = 2131296849;

    public static final int chat_send_donut_progress = 2131296850;

    public static final int chat_send_image = 2131296851;

    public static final int chat_send_link_web_btn = 2131296852;

    public static final int chat_send_link_web_message = 2131296853;

    public static final int chat_send_link_web_submessage = 2131296854;

    public static final int chat_send_location_image = 2131296855;

    public static final int chat_send_location_text = 2131296856;

    public static final int chat_send_movie = 2131296857;

    public static final int chat_send_movie_donut_progress = 2131296858;

    public static final int chat_send_movie_play = 2131296859;

    public static final int chat_send_ohter_file_text = 2131296860;

    public static final int chat_send_ohter_icon = 2131296861;

    public static final int chat_send_ohter_layout = 2131296862;

    public static final int chat_send_text = 2131296863;

    public static final int chat_send_url_link_bot_layout = 2131296864;

    public static final int chat_send_url_link_bot_text_link = 2131296865;

    public static final int chat_send_url_link_bot_text_sub = 2131296866;

    public static final int chat_send_url_link_bot_text_title = 2131296867;

    public static final int chat_send_url_link_image = 2131296868;

    public static final int chat_send_url_link_layout = 2131296869;

    public static final int chat_sticker_close = 2131296870;

    public static final int chat_sticker_layout = 2131296871;

    public static final int chat_sticker_preview = 2131296872;

    public static final int chat_time = 2131296873;

    public static final int chat_type_image = 2131296874;

    public static final int chat_user_image = 2131296875;

    public static final int chat_user_name = 2131296876;

    public static final int ck_webview = 2131296886;

    public static final int click_remove = 2131296889;

    public static final int country_spinner_btn = 2131296902;

    public static final int country_spinner_btn_item = 2131296903;

    public static final int country_spinner_item_code = 2131296904;

    public static final int country_spinner_item_name = 2131296905;

    public static final int dialog_favorite_msgbox_alias = 2131296923;

    public static final int dialog_favorite_msgbox_alias_cancel = 2131296924;

    public static final int dialog_secret_edit = 2131296925;

    public static final int drag_handle = 2131296939;

    public static final int drawer = 2131296940;

    public static final int drawer_content = 2131296941;

    public static final int drawer_layout = 2131296942;

    public static final int drawer_menulist = 2131296943;

    public static final int edit_dummy = 2131296948;

    public static final int emoticons_grid_baksuni_grid = 2131296951;

    public static final int emoticons_grid_baksuni_icon = 2131296952;

    public static final int emoticons_kind_list = 2131296953;

    public static final int emoticons_pager = 2131296954;

    public static final int emoticons_pager_baksuni = 2131296955;

    public static final int emoticons_pager_icon = 2131296956;

    public static final int emoticons_pager_stockman = 2131296957;

    public static final int emoticons_popup_circle_page_indicator = 2131296958;

    public static final int emoticons_popup_list_tap = 2131296959;

    public static final int empty_browser_web_toolbar = 2131296960;

    public static final int empty_result = 2131296961;

    public static final int es = 2131296967;

    public static final int first_apple_per = 2131296976;

    public static final int first_kakao_per = 2131296977;

    public static final int first_naver_per = 2131296978;

    public static final int flagment_group_friend_btn = 2131296983;

    public static final int flagment_group_group_btn = 2131296984;

    public static final int footer_for_emoticons = 2131296988;

    public static final int footer_list_msg_chat_layout_new_group = 2131296989;

    public static final int footer_list_msg_chat_layout_new_group_left = 2131296990;

    public static final int frag_group_friend_tap = 2131296992;

    public static final int frag_group_list = 2131296993;

    public static final int frag_group_title = 2131296994;

    public static final int fragment_blacklist_imag_search_icon = 2131296995;

    public static final int fragment_blacklist_image_delete_search = 2131296996;

    public static final int fragment_config_ad = 2131296997;

    public static final int fragment_config_ad_layout = 2131296998;

    public static final int fragment_config_event_holder_image = 2131296999;

    public static final int fragment_config_event_recyclerview = 2131297000;

    public static final int fragment_config_event_title = 2131297001;

    public static final int fragment_config_image_alram_text = 2131297002;

    public static final int fragment_config_image_help_text = 2131297003;

    public static final int fragment_config_image_lock_more = 2131297004;

    public static final int fragment_config_image_setting_text = 2131297005;

    public static final int fragment_config_image_user_info_modify = 2131297006;

    public static final int fragment_config_image_user_photo = 2131297007;

    public static final int fragment_config_layout_alram = 2131297008;

    public static final int fragment_config_layout_file = 2131297009;

    public static final int fragment_config_layout_friend = 2131297010;

    public static final int fragment_config_layout_friend_image = 2131297011;

    public static final int fragment_config_layout_friend_image2 = 2131297012;

    public static final int fragment_config_layout_help = 2131297013;

    public static final int fragment_config_layout_my_info = 2131297014;

    public static final int fragment_config_layout_myinfo = 2131297015;

    public static final int fragment_config_layout_setting = 2131297016;

    public static final int fragment_config_lock_image_toggle = 2131297017;

    public static final int fragment_config_lock_layout_reset_pw = 2131297018;

    public static final int fragment_config_lock_layout_toggle = 2131297019;

    public static final int fragment_config_menu_layout = 2131297020;

    public static final int fragment_config_renvidor_chat = 2131297021;

    public static final int fragment_config_myinfo_edit_company = 2131297022;

    public static final int fragment_config_myinfo_edit_dept = 2131297023;

    public static final int fragment_config_myinfo_edit_email = 2131297024;

    public static final int fragment_config_myinfo_edit_email_layout = 2131297025;

    public static final int fragment_config_myinfo_edit_email_layout_line = 2131297026;

    public static final int fragment_config_myinfo_edit_id = 2131297027;

    public static final int fragment_config_myinfo_edit_name = 2131297028;

    public static final int fragment_config_myinfo_edit_password = 2131297029;

    public static final int fragment_config_myinfo_edit_password_layout = 2131297030;

    public static final int fragment_config_myinfo_edit_password_layout_line = 2131297031;

    public static final int fragment_config_myinfo_edit_re_password = 2131297032;

    public static final int fragment_config_myinfo_edit_re_password_layout = 2131297033;

    public static final int fragment_config_myinfo_edit_re_password_layout_line = 2131297034;

    public static final int fragment_config_myinfo_image_delete_company = 2131297035;

    public static final int fragment_config_myinfo_image_delete_dept = 2131297036;

    public static final int fragment_config_myinfo_image_delete_email = 2131297037;

    public static final int fragment_config_myinfo_image_delete_name = 2131297038;

    public static final int fragment_config_myinfo_image_delete_password = 2131297039;

    public static final int fragment_config_myinfo_image_delete_re_password = 2131297040;

    public static final int fragment_config_myinfo_image_user_photo = 2131297041;

    public static final int fragment_config_myinfo_layout_edit_introduce = 2131297042;

    public static final int fragment_config_myinfo_layout_image_left = 2131297043;

    public static final int fragment_config_myinfo_layout_image_right = 2131297044;

    public static final int fragment_config_myinfo_layout_photo = 2131297045;

    public static final int fragment_config_myinfo_reigout_btn = 2131297046;

    public static final int fragment_config_text_server = 2131297047;

    public static final int fragment_config_text_setting_icon = 2131297048;

    public static final int fragment_config_text_setting_new = 2131297049;

    public static final int fragment_config_version_button_update = 2131297050;

    public static final int fragment_config_version_config_layout_rule_renvidor = 2131297051;

    public static final int fragment_config_version_config_layout_rule_point = 2131297052;

    public static final int fragment_config_version_config_layout_rule_private = 2131297053;

    public static final int fragment_config_version_layout_latest = 2131297054;

    public static final int fragment_config_version_layout_update = 2131297055;

    public static final int fragment_group_add_list = 2131297056;

    public static final int fragment_group_dialog = 2131297057;

    public static final int fragment_group_edit_add_image_back = 2131297058;

    public static final int fragment_group_edit_add_layout_back = 2131297059;

    public static final int fragment_group_edit_add_layout_ok = 2131297060;

    public static final int fragment_group_edit_add_text_group_name = 2131297061;

    public static final int fragment_group_edit_add_text_letter_count = 2131297062;

    public static final int fragment_group_edit_add_text_title = 2131297063;

    public static final int fragment_group_edit_add_toolbar_group = 2131297064;

    public static final int fragment_group_edit_button_group_add = 2131297065;

    public static final int fragment_group_edit_button_group_add2 = 2131297066;

    public static final int fragment_group_edit_image_back = 2131297067;

    public static final int fragment_group_edit_layout = 2131297068;

    public static final int fragment_group_edit_layout_back = 2131297069;

    public static final int fragment_group_edit_layout_line = 2131297070;

    public static final int fragment_group_edit_list = 2131297071;

    public static final int fragment_group_edit_search = 2131297072;

    public static final int fragment_group_edit_text_title = 2131297073;

    public static final int fragment_group_friend_add_layout = 2131297074;

    public static final int fragment_group_friend_sync_layout = 2131297075;

    public static final int fragment_group_friend_sync_progress = 2131297076;

    public static final int fragment_group_imag_search_icon = 2131297077;

    public static final int fragment_group_image_delete_search = 2131297078;

    public static final int fragment_group_not_friend = 2131297079;

    public static final int fragment_group_not_friend_btn = 2131297080;

    public static final int fragment_group_search_button_ok = 2131297081;

    public static final int fragment_group_search_edit_target_id = 2131297082;

    public static final int fragment_group_search_imag_search_icon = 2131297083;

    public static final int fragment_group_search_image_back = 2131297084;

    public static final int fragment_group_search_image_delete_search = 2131297085;

    public static final int fragment_group_search_layou_back = 2131297086;

    public static final int fragment_group_search_layout = 2131297087;

    public static final int fragment_group_search_layout_middle = 2131297088;

    public static final int fragment_group_search_layout_top = 2131297089;

    public static final int fragment_group_search_pull_list_search_user = 2131297090;

    public static final int fragment_group_search_text_title = 2131297091;

    public static final int fragment_group_share = 2131297092;

    public static final int fragment_interest_add_button = 2131297093;

    public static final int fragment_interest_edit_button = 2131297094;

    public static final int fragment_interest_search_edit_target_id = 2131297095;

    public static final int fragment_interest_search_imag_search_icon = 2131297096;

    public static final int fragment_interest_search_image_back = 2131297097;

    public static final int fragment_interest_search_image_delete_search = 2131297098;

    public static final int fragment_interest_search_layout_back = 2131297099;

    public static final int fragment_interest_search_layout_middle = 2131297100;

    public static final int fragment_interest_search_layout_top = 2131297101;

    public static final int fragment_interest_search_pull_list_search_stock = 2131297102;

    public static final int fragment_interest_search_text_title = 2131297103;

    public static final int fragment_interest_shadow = 2131297104;

    public static final int fragment_invite_image_search_icon = 2131297105;

    public static final int fragment_msg_box_newmsg_layout_button = 2131297106;

    public static final int fragment_msgbox_chat_button_plus = 2131297107;

    public static final int fragment_msgbox_chat_button_send = 2131297108;

    public static final int fragment_msgbox_chat_edit_background = 2131297109;

    public static final int fragment_msgbox_chat_edit_msg = 2131297110;

    public static final int fragment_msgbox_chat_image_back = 2131297111;

    public static final int fragment_msgbox_chat_image_box = 2131297112;

    public static final int fragment_msgbox_chat_image_button_back = 2131297113;

    public static final int fragment_msgbox_chat_image_button_delete = 2131297114;

    public static final int fragment_msgbox_chat_image_button_layout = 2131297115;

    public static final int fragment_msgbox_chat_image_button_save = 2131297116;

    public static final int fragment_msgbox_chat_image_button_share = 2131297117;

    public static final int fragment_msgbox_chat_image_emoticon = 2131297118;

    public static final int fragment_msgbox_chat_image_image_pager = 2131297119;

    public static final int fragment_msgbox_chat_image_layout_menu = 2131297120;

    public static final int fragment_msgbox_chat_image_layout_top = 2131297121;

    public static final int fragment_msgbox_chat_image_text_title = 2131297122;

    public static final int fragment_msgbox_chat_image_text_title_date = 2131297123;

    public static final int fragment_msgbox_chat_layout_bottom = 2131297124;

    public static final int fragment_msgbox_chat_list = 2131297125;

    public static final int fragment_msgbox_list = 2131297126;

    public static final int fragment_msgbox_list_flipper_notice = 2131297127;

    public static final int fragment_msgbox_list_stock_gradient = 2131297128;

    public static final int fragment_msgbox_list_stock_tiker = 2131297129;

    public static final int fragment_msgbox_new_msg = 2131297130;

    public static final int fragment_msgbox_newmsg_button_group_left = 2131297131;

    public static final int fragment_msgbox_newmsg_button_group_right = 2131297132;

    public static final int fragment_msgbox_newmsg_edit_search_keyword = 2131297133;

    public static final int fragment_msgbox_newmsg_edit_target_id = 2131297134;

    public static final int fragment_msgbox_newmsg_image_back = 2131297135;

    public static final int fragment_msgbox_newmsg_layout_middle = 2131297136;

    public static final int fragment_msgbox_newmsg_layout_top = 2131297137;

    public static final int fragment_msgbox_newmsg_list_group = 2131297138;

    public static final int fragment_msgbox_newmsg_ok = 2131297139;

    public static final int fragment_msgbox_newmsg_ok_txt = 2131297140;

    public static final int fragment_msgbox_newmsg_text_title = 2131297141;

    public static final int fragment_msgbox_none_image = 2131297142;

    public static final int fragment_msgbox_none_layout = 2131297143;

    public static final int fragment_msgbox_search = 2131297144;

    public static final int fragment_msgbox_search_cancel = 2131297145;

    public static final int fragment_msgbox_search_icon = 2131297146;

    public static final int fragment_msgbox_search_layout = 2131297147;

    public static final int fragment_msgchat_chat_text_hint_chat = 2131297148;

    public static final int fragment_msgchat_chat_well_text_msg = 2131297149;

    public static final int fragment_msgchat_chat_well_text_sender = 2131297150;

    public static final int fragment_msgchat_list = 2131297151;

    public static final int fragment_msgchat_msg_image_emoticon_preview = 2131297152;

    public static final int fragment_msgchat_msg_layout_emoticon_preview = 2131297153;

    public static final int fragment_msgchat_msg_layout_well = 2131297154;

    public static final int fragment_tab_config_black_list_layout_back = 2131297155;

    public static final int fragment_tab_config_black_list_layout_toolbar = 2131297156;

    public static final int fragment_tab_config_black_list_list = 2131297157;

    public static final int fragment_tab_config_black_list_toolbar_image_back = 2131297158;

    public static final int fragment_tab_config_black_list_toolbar_title = 2131297159;

    public static final int fragment_tab_config_blacklist_text_desc = 2131297160;

    public static final int fragment_tab_config_chat_background_back = 2131297161;

    public static final int fragment_tab_config_chat_background_back_text = 2131297162;

    public static final int fragment_tab_config_list_chatbackground = 2131297163;

    public static final int fragment_tab_config_lock_layout_back = 2131297164;

    public static final int fragment_tab_config_myinfo_layout_back = 2131297165;

    public static final int fragment_tab_config_myinfo_layout_toolbar = 2131297166;

    public static final int fragment_tab_config_myinfo_layout_total = 2131297167;

    public static final int fragment_tab_config_myinfo_toolbar_group = 2131297168;

    public static final int fragment_tab_config_myinfo_toolbar_ok = 2131297169;

    public static final int fragment_tab_config_version_image = 2131297170;

    public static final int fragment_tab_config_version_layout_back = 2131297171;

    public static final int fragment_tab_config_version_layout_toolbar = 2131297172;

    public static final int fragment_tab_config_version_text_version = 2131297173;

    public static final int fragment_tab_config_version_toolbar_group = 2131297174;

    public static final int fragment_tab_config_version_toolbar_image_back = 2131297175;

    public static final int fragment_tab_config_version_toolbar_title = 2131297176;

    public static final int full_layouts = 2131297177;

    public static final int grid_item_fileName = 2131297185;

    public static final int grid_item_image = 2131297186;

    public static final int grid_item_selete = 2131297187;

    public static final int grid_item_selete_image = 2131297188;

    public static final int grid_item_selete_image_off = 2131297189;

    public static final int grid_item_video = 2131297190;

    public static final int home_not_connet_button = 2131297200;

    public static final int home_not_connet_view = 2131297201;

    public static final int info_webview = 2131297212;

    public static final int input = 2131297213;

    public static final int integration_loayout_textView1 = 2131297214;

    public static final int integration_loayout_textView2 = 2131297215;

    public static final int item = 2131297219;

    public static final int johter_back_btn = 2131297221;

    public static final int johter_forward_btn = 2131297222;

    public static final int keyboard_bak_pager = 2131297225;

    public static final int keyboard_emo_pager = 2131297226;

    public static final int keyboard_file_image_1 = 2131297227;

    public static final int keyboard_file_image_2 = 2131297228;

    public static final int keyboard_file_image_3 = 2131297229;

    public static final int keyboard_file_image_4 = 2131297230;

    public static final int keyboard_file_image_5 = 2131297231;

    public static final int keyboard_file_image_6 = 2131297232;

    public static final int keyboard_file_image_7 = 2131297233;

    public static final int keyboard_file_image_8 = 2131297234;

    public static final int keyboard_file_layout_1 = 2131297235;

    public static final int keyboard_file_layout_2 = 2131297236;

    public static final int keyboard_file_layout_3 = 2131297237;

    public static final int keyboard_file_layout_4 = 2131297238;

    public static final int keyboard_file_layout_5 = 2131297239;

    public static final int keyboard_file_layout_6 = 2131297240;

    public static final int keyboard_file_layout_7 = 2131297241;

    public static final int keyboard_file_layout_8 = 2131297242;

    public static final int keyboard_file_pager = 2131297243;

    public static final int keyboard_file_title_1 = 2131297244;

    public static final int keyboard_file_title_2 = 2131297245;

    public static final int keyboard_file_title_3 = 2131297246;

    public static final int keyboard_file_title_4 = 2131297247;

    public static final int keyboard_file_title_5 = 2131297248;

    public static final int keyboard_file_title_6 = 2131297249;

    public static final int keyboard_file_title_7 = 2131297250;

    public static final int keyboard_file_title_8 = 2131297251;

    public static final int keyboard_stock_pager = 2131297252;

    public static final int layout_button = 2131297257;

    public static final int layout_content = 2131297258;

    public static final int layout_tab_badge = 2131297259;

    public static final int layout_tab_icon = 2131297260;

    public static final int layout_tab_title = 2131297261;

    public static final int layoutsss2 = 2131297262;

    public static final int list_parent = 2131297271;

    public static final int list_row_group_friend_check = 2131297272;

    public static final int list_row_group_friend_image = 2131297273;

    public static final int list_row_group_friend_image_line = 2131297274;

    public static final int list_row_group_friend_left = 2131297275;

    public static final int list_row_group_friend_name = 2131297276;

    public static final int list_row_group_friend_name_layout = 2131297277;

    public static final int list_row_group_friend_nickname = 2131297278;

    public static final int list_row_group_friend_other = 2131297279;

    public static final int list_row_group_friend_sms = 2131297280;

    public static final int list_row_group_image_line_contacts = 2131297281;

    public static final int list_row_group_image_line_renvidor = 2131297282;

    public static final int list_row_invite_select_user_caption = 2131297283;

    public static final int list_row_invite_select_user_close = 2131297284;

    public static final int list_row_invite_select_user_layout = 2131297285;

    public static final int list_row_invite_select_user_left_layout = 2131297286;

    public static final int list_row_invite_select_user_photo = 2131297287;

    public static final int list_row_invite_select_user_sub_caption = 2131297288;

    public static final int list_row_msgboax_newmsg_buddy_image_line = 2131297289;

    public static final int list_row_msgbox_chat_layout_notice = 2131297290;

    public static final int list_row_msgbox_chat_text_notice = 2131297291;

    public static final int list_row_msgbox_chat_text_notice_underline = 2131297292;

    public static final int list_row_msgchat_emoticon_list_image_emoticon = 2131297293;

    public static final int list_row_msgchat_photo_image_photo = 2131297294;

    public static final int list_row_msgchat_photo_image_select = 2131297295;

    public static final int list_row_msgchat_photo_image_selected = 2131297296;

    public static final int list_row_msgchat_sliding_image_add_buddy = 2131297297;

    public static final int list_row_msgchat_sliding_image_icon_me = 2131297298;

    public static final int list_row_msgchat_sliding_image_icon_on = 2131297299;

    public static final int list_row_msgchat_sliding_layout_left = 2131297300;

    public static final int list_row_msgchat_sliding_layout_right = 2131297301;

    public static final int list_row_msgchat_sliding_layout_title = 2131297302;

    public static final int list_row_msgchat_sliding_text_name_bottom = 2131297303;

    public static final int list_row_msgchat_sliding_text_name_top = 2131297304;

    public static final int list_row_robo_chat_text = 2131297305;

    public static final int list_row_robo_tilte_arrow = 2131297306;

    public static final int list_row_robo_tilte_name = 2131297307;

    public static final int list_row_robos_item_image = 2131297308;

    public static final int list_row_robos_item_line_long = 2131297309;

    public static final int list_row_robos_item_line_short = 2131297310;

    public static final int list_row_robos_item_name = 2131297311;

    public static final int list_row_robos_item_sub_text = 2131297312;

    public static final int list_row_stock_interest_edit_delete_ok_button = 2131297313;

    public static final int list_row_stock_interest_edit_image_delete = 2131297314;

    public static final int list_row_stock_interest_edit_layout_delete = 2131297315;

    public static final int list_row_stock_interest_edit_name = 2131297316;

    public static final int list_row_stock_interest_search_name = 2131297317;

    public static final int list_row_stock_interest_search_select = 2131297318;

    public static final int list_row_tab_config_black_list_button_manage = 2131297319;

    public static final int list_row_tab_config_black_list_image_icon_on = 2131297320;

    public static final int list_row_tab_config_black_list_image_line = 2131297321;

    public static final int list_row_tab_config_black_list_layout_left = 2131297322;

    public static final int list_row_tab_config_black_list_layout_right = 2131297323;

    public static final int list_row_tab_config_black_list_layout_title = 2131297324;

    public static final int list_row_tab_config_black_list_text_name_bottom = 2131297325;

    public static final int list_row_tab_config_black_list_text_name_top = 2131297326;

    public static final int list_row_tab_config_chatbackground_image_pattern = 2131297327;

    public static final int list_row_tab_config_chatbackground_image_select = 2131297328;

    public static final int list_row_tab_config_chatbackground_layout = 2131297329;

    public static final int list_row_tab_config_chatbackground_layout_pattern = 2131297330;

    public static final int list_row_tab_config_chatbackground_text_name = 2131297331;

    public static final int list_row_tab_group_add_image_arrow = 2131297332;

    public static final int list_row_tab_group_edit_layout_group_delete = 2131297333;

    public static final int list_row_tab_group_edit_layout_group_rename = 2131297334;

    public static final int list_row_tab_group_edit_layout_right = 2131297335;

    public static final int list_row_tab_group_edit_layout_title = 2131297336;

    public static final int list_row_tab_group_edit_text_name = 2131297337;

    public static final int list_row_tab_group_image_arrow = 2131297338;

    public static final int list_row_tab_group_image_icon = 2131297339;

    public static final int list_row_tab_group_image_line = 2131297340;

    public static final int list_row_tab_group_image_msg = 2131297341;

    public static final int list_row_tab_group_image_over_icon = 2131297342;

    public static final int list_row_tab_group_image_text_icon = 2131297343;

    public static final int list_row_tab_group_insert_layout = 2131297344;

    public static final int list_row_tab_group_layout_left = 2131297345;

    public static final int list_row_tab_group_layout_right = 2131297346;

    public static final int list_row_tab_group_layout_title = 2131297347;

    public static final int list_row_tab_group_search_image_add_to_group = 2131297348;

    public static final int list_row_tab_group_search_image_icon = 2131297349;

    public static final int list_row_tab_group_search_image_line = 2131297350;

    public static final int list_row_tab_group_search_layout_left = 2131297351;

    public static final int list_row_tab_group_search_layout_right = 2131297352;

    public static final int list_row_tab_group_search_layout_title = 2131297353;

    public static final int list_row_tab_group_search_text_name_bottom = 2131297354;

    public static final int list_row_tab_group_search_text_name_top = 2131297355;

    public static final int list_row_tab_group_text_name_bottom = 2131297356;

    public static final int list_row_tab_group_text_name_top = 2131297357;

    public static final int list_row_tab_group_text_nickname = 2131297358;

    public static final int list_row_tab_group_text_title = 2131297359;

    public static final int list_row_tab_group_title_image_bg = 2131297360;

    public static final int list_row_tab_group_userAdd_image_arrow = 2131297361;

    public static final int list_row_tab_group_user_add_layout = 2131297362;

    public static final int list_row_tab_group_user_add_search_layout = 2131297363;

    public static final int list_row_tab_interest_stock_diff_price = 2131297364;

    public static final int list_row_tab_interest_stock_fluctuation_icon = 2131297365;

    public static final int list_row_tab_interest_stock_name = 2131297366;

    public static final int list_row_tab_interest_stock_name_no_newsy = 2131297367;

    public static final int list_row_tab_interest_stock_newsy_icon = 2131297368;

    public static final int list_row_tab_interest_stock_price = 2131297369;

    public static final int list_row_tab_interest_stock_price_auctation = 2131297370;

    public static final int list_row_tab_interest_stock_title_image_bg = 2131297371;

    public static final int list_row_tab_msg_box_chat_recv_image_attatch_icon = 2131297372;

    public static final int list_row_tab_msg_box_chat_recv_layout_attatch_doc = 2131297373;

    public static final int list_row_tab_msg_box_chat_recv_text_attatch_content = 2131297374;

    public static final int list_row_tab_msg_box_chat_send_image_attatch_icon = 2131297375;

    public static final int list_row_tab_msg_box_chat_send_layout_attatch_doc = 2131297376;

    public static final int list_row_tab_msg_box_chat_send_text_attatch_content = 2131297377;

    public static final int list_row_tab_msgbox_chat_layout_recv = 2131297378;

    public static final int list_row_tab_msgbox_chat_layout_send = 2131297379;

    public static final int list_row_tab_msgbox_chat_layout_send_bubble = 2131297380;

    public static final int list_row_tab_msgbox_chat_recv_bubble = 2131297381;

    public static final int list_row_tab_msgbox_chat_recv_image_attatch_image = 2131297382;

    public static final int list_row_tab_msgbox_chat_recv_image_attatch_image_layout = 2131297383;

    public static final int list_row_tab_msgbox_chat_recv_image_icon = 2131297384;

    public static final int list_row_tab_msgbox_chat_recv_image_icon_case = 2131297385;

    public static final int list_row_tab_msgbox_chat_recv_image_link_image = 2131297386;

    public static final int list_row_tab_msgbox_chat_recv_image_link_image_layout = 2131297387;

    public static final int list_row_tab_msgbox_chat_recv_image_link_layout = 2131297388;

    public static final int list_row_tab_msgbox_chat_recv_image_location = 2131297389;

    public static final int list_row_tab_msgbox_chat_recv_image_play_video = 2131297390;

    public static final int list_row_tab_msgbox_chat_recv_image_sticker = 2131297391;

    public static final int list_row_tab_msgbox_chat_recv_info = 2131297392;

    public static final int list_row_tab_msgbox_chat_recv_layout_profile_image = 2131297393;

    public static final int list_row_tab_msgbox_chat_recv_link_content = 2131297394;

    public static final int list_row_tab_msgbox_chat_recv_link_sub = 2131297395;

    public static final int list_row_tab_msgbox_chat_recv_link_title = 2131297396;

    public static final int list_row_tab_msgbox_chat_recv_link_url = 2131297397;

    public static final int list_row_tab_msgbox_chat_recv_progress_transfer = 2131297398;

    public static final int list_row_tab_msgbox_chat_recv_text_attatch_desc = 2131297399;

    public static final int list_row_tab_msgbox_chat_recv_text_chat = 2131297400;

    public static final int list_row_tab_msgbox_chat_recv_text_msg_secret_tag = 2131297401;

    public static final int list_row_tab_msgbox_chat_recv_text_msg_tag = 2131297402;

    public static final int list_row_tab_msgbox_chat_recv_text_name = 2131297403;

    public static final int list_row_tab_msgbox_chat_recv_text_read = 2131297404;

    public static final int list_row_tab_msgbox_chat_recv_text_secret_time = 2131297405;

    public static final int list_row_tab_msgbox_chat_recv_text_state = 2131297406;

    public static final int list_row_tab_msgbox_chat_recv_text_time = 2131297407;

    public static final int list_row_tab_msgbox_chat_send_image_attatch = 2131297408;

    public static final int list_row_tab_msgbox_chat_send_image_attatch_layout = 2131297409;

    public static final int list_row_tab_msgbox_chat_send_image_link_image = 2131297410;

    public static final int list_row_tab_msgbox_chat_send_image_link_image_layout = 2131297411;

    public static final int list_row_tab_msgbox_chat_send_image_link_layout = 2131297412;

    public static final int list_row_tab_msgbox_chat_send_image_location = 2131297413;

    public static final int list_row_tab_msgbox_chat_send_image_play_video = 2131297414;

    public static final int list_row_tab_msgbox_chat_send_image_sticker = 2131297415;

    public static final int list_row_tab_msgbox_chat_send_info = 2131297416;

    public static final int list_row_tab_msgbox_chat_send_info_box = 2131297417;

    public static final int list_row_tab_msgbox_chat_send_info_item = 2131297418;

    public static final int list_row_tab_msgbox_chat_send_link_content = 2131297419;

    public static final int list_row_tab_msgbox_chat_send_link_sub = 2131297420;

    public static final int list_row_tab_msgbox_chat_send_link_title = 2131297421;

    public static final int list_row_tab_msgbox_chat_send_link_url = 2131297422;

    public static final int list_row_tab_msgbox_chat_send_progress_transfer = 2131297423;

    public static final int list_row_tab_msgbox_chat_send_text_attatch_desc = 2131297424;

    public static final int list_row_tab_msgbox_chat_send_text_chat = 2131297425;

    public static final int list_row_tab_msgbox_chat_send_text_msg_tag = 2131297426;

    public static final int list_row_tab_msgbox_chat_send_text_read = 2131297427;

    public static final int list_row_tab_msgbox_chat_send_text_state = 2131297428;

    public static final int list_row_tab_msgbox_chat_send_text_state_cancel = 2131297429;

    public static final int list_row_tab_msgbox_chat_send_text_time = 2131297430;

    public static final int list_row_tab_msgbox_day_layout = 2131297431;

    public static final int list_row_tab_msgbox_day_line_1 = 2131297432;

    public static final int list_row_tab_msgbox_day_line_2 = 2131297433;

    public static final int list_row_tab_msgbox_day_text = 2131297434;

    public static final int list_row_tab_msgbox_image_icon_me = 2131297435;

    public static final int list_row_tab_msgbox_image_icon_on = 2131297436;

    public static final int list_row_tab_msgbox_image_sticker = 2131297437;

    public static final int list_row_tab_msgbox_layout_left = 2131297438;

    public static final int list_row_tab_msgbox_layout_right = 2131297439;

    public static final int list_row_tab_msgbox_layout_title = 2131297440;

    public static final int list_row_tab_msgbox_newmsg_buddy_image_check = 2131297441;

    public static final int list_row_tab_msgbox_newmsg_buddy_image_icon = 2131297442;

    public static final int list_row_tab_msgbox_newmsg_buddy_image_over_icon = 2131297443;

    public static final int list_row_tab_msgbox_newmsg_buddy_layout_check = 2131297444;

    public static final int list_row_tab_msgbox_newmsg_buddy_layout_left = 2131297445;

    public static final int list_row_tab_msgbox_newmsg_buddy_layout_right = 2131297446;

    public static final int list_row_tab_msgbox_newmsg_buddy_layout_title = 2131297447;

    public static final int list_row_tab_msgbox_newmsg_buddy_text_name_bottom = 2131297448;

    public static final int list_row_tab_msgbox_newmsg_buddy_text_name_top = 2131297449;

    public static final int list_row_tab_msgbox_newmsg_image_arrow = 2131297450;

    public static final int list_row_tab_msgbox_newmsg_layout_title = 2131297451;

    public static final int list_row_tab_msgbox_newmsg_text_title = 2131297452;

    public static final int list_row_tab_msgbox_text_icon = 2131297453;

    public static final int list_row_tab_msgbox_text_msg = 2131297454;

    public static final int list_row_tab_msgbox_text_name = 2131297455;

    public static final int list_row_tab_msgbox_text_new = 2131297456;

    public static final int list_row_tab_msgbox_text_time = 2131297457;

    public static final int list_row_tab_stock_news_company_and_date = 2131297458;

    public static final int list_row_tab_stock_news_offer_name = 2131297459;

    public static final int list_row_tab_stock_news_title = 2131297460;

    public static final int list_row_tab_tab_interest_stock_layout = 2131297461;

    public static final int list_row_tiker_first_layout = 2131297462;

    public static final int list_row_tiker_first_name = 2131297463;

    public static final int list_row_tiker_first_newsy_icon = 2131297464;

    public static final int list_row_tiker_first_quatation = 2131297465;

    public static final int list_row_tiker_first_quatation_icon = 2131297466;

    public static final int list_row_tiker_second_layout = 2131297467;

    public static final int list_row_tiker_second_name = 2131297468;

    public static final int list_row_tiker_second_newsy_icon = 2131297469;

    public static final int list_row_tiker_second_quatation = 2131297470;

    public static final int list_row_tiker_second_quatation_icon = 2131297471;

    public static final int login_apple_per = 2131297472;

    public static final int login_kakao_per = 2131297475;

    public static final int login_naver_per = 2131297480;

    public static final int login_version = 2131297482;

    public static final int lottie_progress = 2131297484;

    public static final int m_full_screen = 2131297485;

    public static final int m_recyclerview_chatting = 2131297486;

    public static final int map = 2131297488;

    public static final int mi3_empty = 2131297511;

    public static final int mi3_empty_browser = 2131297512;

    public static final int mi3_web_bottom_layout = 2131297513;

    public static final int mmcontent = 2131297516;

    public static final int multimedia_grid_icon = 2131297547;

    public static final int multimedia_item_image_icon = 2131297548;

    public static final int multimedia_item_text_title = 2131297549;

    public static final int multimedia_pager = 2131297550;

    public static final int nav_camera = 2131297552;

    public static final int nav_drawer_recycler_view = 2131297553;

    public static final int nav_gallery = 2131297554;

    public static final int nav_manage = 2131297555;

    public static final int nav_send = 2131297556;

    public static final int nav_share = 2131297557;

    public static final int nav_slideshow = 2131297558;

    public static final int nav_view = 2131297559;

    public static final int oommgg44 = 2131297573;

    public static final int pager_pictrue_item_down = 2131297580;

    public static final int pager_pictrue_item_down_filename = 2131297581;

    public static final int pager_pictrue_item_photo = 2131297582;

    public static final int pager_pictrue_item_progress_layout = 2131297583;

    public static final int pager_pictrue_item_progress_layout_progress = 2131297584;

    public static final int pager_pictrue_item_progress_layout_text = 2131297585;

    public static final int pager_pictrue_item_video = 2131297586;

    public static final int profile_back = 2131297600;

    public static final int proogressbbb = 2131297605;

    public static final int recv_icon_layout = 2131297620;

    public static final int recv_location_image = 2131297621;

    public static final int recv_location_text = 2131297622;

    public static final int recv_sticker_image = 2131297623;

    public static final int recv_sticker_name = 2131297624;

    public static final int recv_sticker_photo = 2131297625;

    public static final int recv_time = 2131297626;

    public static final int recv_username_layout = 2131297627;

    public static final int register_apple_per = 2131297629;

    public static final int register_kakao_per = 2131297630;

    public static final int register_login = 2131297631;

    public static final int register_naver_per = 2131297632;

    public static final int register_rule = 2131297633;

    public static final int regster_renvidor_per = 2131297634;

    public static final int row_gallary_folder_image_folder = 2131297641;

    public static final int row_gallary_folder_text_name = 2131297642;

    public static final int rv = 2131297644;

    public static final int select_alert_select = 2131297667;

    public static final int select_alert_title = 2131297668;

    public static final int send_sticker_image = 2131297672;

    public static final int slide_my_email = 2131297680;

    public static final int slide_my_name = 2131297681;

    public static final int slide_my_nick = 2131297682;

    public static final int slide_my_photo = 2131297683;

    public static final int slide_room_alarm = 2131297684;

    public static final int slide_room_favorite = 2131297685;

    public static final int slide_user_add = 2131297686;

    public static final int slide_user_image = 2131297687;

    public static final int slide_user_layout = 2131297688;

    public static final int slide_user_me = 2131297689;

    public static final int slide_user_name = 2131297690;

    public static final int socail_renvidor_login = 2131297696;

    public static final int socail_scorll = 2131297697;

    public static final int social_lottie = 2131297698;

    public static final int social_lottie_s = 2131297699;

    public static final int social_renvidor_id = 2131297700;

    public static final int social_renvidor_pw = 2131297701;

    public static final int social_sucess_button = 2131297702;

    public static final int stockchat_webview = 2131297720;

    public static final int tab_layout_image = 2131297727;

    public static final int tab_layout_text = 2131297728;

    public static final int tag_msgbox = 2131297735;

    public static final int tag_userid = 2131297742;

    public static final int textView1 = 2131297755;

    public static final int textView2 = 2131297756;

    public static final int text_call = 2131297757;

    public static final int text_contacts = 2131297758;

    public static final int text_file = 2131297759;

    public static final int text_push_content = 2131297763;

    public static final int text_push_stiker = 2131297764;

    public static final int text_push_time = 2131297765;

    public static final int toast_layout = 2131297776;

    public static final int toast_text = 2131297777;

    public static final int toolbar = 2131297779;

    public static final int userchat_header = 2131297798;

    public static final int view_ad_bottom_webview = 2131297799;

    public static final int web_toolbar = 2131297804;
  }

  public static final class layout {
    private layout() {}

    public static final int actionbar_custom_view = 2131492892;

    public static final int activity_ad_full = 2131492893;

    public static final int activity_ad_popup = 2131492894;

    public static final int activity_blacklist = 2131492895;

    public static final int activity_callname = 2131492896;

    public static final int activity_color_background = 2131492897;

    public static final int activity_config_alert = 2131492898;

    public static final int activity_config_faq = 2131492899;

    public static final int activity_config_filebox = 2131492900;

    public static final int activity_first_config_friend = 2131492901;

    public static final int activity_first_group_bring = 2131492902;

    public static final int activity_first_group_list_bring = 2131492903;

    public static final int activity_first_intro = 2131492904;

    public static final int activity_first_login = 2131492905;

    public static final int activity_first_notcheck_phone = 2131492906;

    public static final int activity_first_phone_withdrawal = 2131492907;

    public static final int activity_first_register = 2131492908;

    public static final int activity_first_register_check = 2131492909;

    public static final int activity_first_register_integration = 2131492910;

    public static final int activity_first_register_profile = 2131492911;

    public static final int activity_first_register_profile_config = 2131492912;

    public static final int activity_fitst_cync = 2131492913;

    public static final int activity_group_add = 2131492914;

    public static final int activity_group_edit = 2131492915;

    public static final int activity_group_rename = 2131492916;

    public static final int activity_interest_stock_config = 2131492917;

    public static final int activity_invite = 2131492918;

    public static final int activity_kind_background = 2131492920;

    public static final int activity_kiwoom_login = 2131492921;

    public static final int activity_kiwoom_stocklink = 2131492922;

    public static final int activity_lock = 2131492923;

    public static final int activity_login = 2131492924;

    public static final int activity_main = 2131492925;

    public static final int activity_main2 = 2131492926;

    public static final int activity_mi3_empty_webr = 2131492927;

    public static final int activity_mi3_empty_webr_browser = 2131492928;

    public static final int activity_mi3_register_selection = 2131492929;

    public static final int activity_mi3_socal_login = 2131492930;

    public static final int activity_mi3_social_register = 2131492931;

    public static final int activity_mi3_web_acitivty = 2131492932;

    public static final int activity_msgchat = 2131492933;

    public static final int activity_msgchat2 = 2131492934;

    public static final int activity_msgchat_album = 2131492935;

    public static final int activity_msgchat_config = 2131492936;

    public static final int activity_msgchat_config_alias = 2131492937;

    public static final int activity_msgchat_location = 2131492938;

    public static final int activity_msgchat_photo = 2131492939;

    public static final int activity_msgchat_sliding = 2131492940;

    public static final int activity_permision = 2131492941;

    public static final int activity_picture = 2131492942;

    public static final int activity_profile = 2131492943;

    public static final int activity_profile_photo = 2131492944;

    public static final int activity_push_dialog = 2131492945;

    public static final int activity_register = 2131492946;

    public static final int activity_roboadvisor = 2131492947;

    public static final int activity_secret = 2131492948;

    public static final int activity_setting = 2131492949;

    public static final int activity_setting_alert = 2131492950;

    public static final int activity_tab2 = 2131492951;

    public static final int app_bar_main2 = 2131492952;

    public static final int background_grid_item = 2131492953;

    public static final int chat_noti_date = 2131492954;

    public static final int chat_noti_user_info = 2131492955;

    public static final int chat_recv_location = 2131492956;

    public static final int chat_recv_message = 2131492957;

    public static final int chat_recv_ohter = 2131492958;

    public static final int chat_recv_photo = 2131492959;

    public static final int chat_recv_picture = 2131492960;

    public static final int chat_recv_time = 2131492961;

    public static final int chat_recv_weblink = 2131492962;

    public static final int chat_send_location = 2131492963;

    public static final int chat_send_message = 2131492964;

    public static final int chat_send_movie = 2131492965;

    public static final int chat_send_ohter = 2131492966;

    public static final int chat_send_picture = 2131492967;

    public static final int chat_send_stiker = 2131492968;

    public static final int chat_send_time = 2131492969;

    public static final int chat_send_weblink = 2131492970;

    public static final int chat_user_name = 2131492971;

    public static final int chatuserlistitem = 2131492972;

    public static final int dialog_favorite = 2131492989;

    public static final int dialog_secret = 2131492990;

    public static final int emoticons_grid_baksuni = 2131492991;

    public static final int emoticons_grid_icon = 2131492992;

    public static final int emoticons_item_baksuni = 2131492993;

    public static final int emoticons_item_icon = 2131492994;

    public static final int emoticons_popup = 2131492995;

    public static final int first_register_title = 2131492996;

    public static final int first_spinner_row_country_item = 2131492997;

    public static final int footer_list_msg_chat = 2131492998;

    public static final int fragment_config = 2131492999;

    public static final int fragment_config_chat_background = 2131493000;

    public static final int fragment_config_lock = 2131493001;

    public static final int fragment_config_myinfo = 2131493002;

    public static final int fragment_config_version = 2131493003;

    public static final int fragment_event_holder = 2131493005;

    public static final int fragment_group = 2131493006;

    public static final int fragment_group_search = 2131493007;

    public static final int fragment_info = 2131493008;

    public static final int fragment_msgbox = 2131493009;

    public static final int fragment_msgchat_chat = 2131493010;

    public static final int fragment_msgchat_chat_layout_input = 2131493011;

    public static final int fragment_stockchat = 2131493012;

    public static final int grid_file_box_item = 2131493013;

    public static final int header_list_msg_chat = 2131493014;

    public static final int imoticon_pop = 2131493015;

    public static final int intro_pager_layout = 2131493016;

    public static final int item_config_alert_select = 2131493017;

    public static final int keyboard_file_layout = 2131493019;

    public static final int layout_tab_01 = 2131493022;

    public static final int layout_tab_noti = 2131493023;

    public static final int list_row_group_friend = 2131493024;

    public static final int list_row_interest_stock_config = 2131493025;

    public static final int list_row_interest_stock_edit = 2131493026;

    public static final int list_row_invite_select_user = 2131493027;

    public static final int list_row_msgchat_album = 2131493028;

    public static final int list_row_msgchat_emoticon_tab = 2131493029;

    public static final int list_row_msgchat_photo = 2131493030;

    public static final int list_row_msgchat_sliding = 2131493031;

    public static final int list_row_robo_title = 2131493032;

    public static final int list_row_robochat = 2131493033;

    public static final int list_row_robos = 2131493034;

    public static final int list_row_tab_config_black_list = 2131493035;

    public static final int list_row_tab_config_chatbackground = 2131493036;

    public static final int list_row_tab_group = 2131493037;

    public static final int list_row_tab_group_buddy = 2131493038;

    public static final int list_row_tab_group_edit = 2131493039;

    public static final int list_row_tab_group_search = 2131493040;

    public static final int list_row_tab_interest_stock = 2131493041;

    public static final int list_row_tab_msgbox = 2131493042;

    public static final int list_row_tab_msgbox_chat = 2131493043;

    public static final int list_row_tab_msgbox_newmsg = 2131493044;

    public static final int list_row_tab_msgbox_newmsg_buddy = 2131493045;

    public static final int list_row_tab_msgbox_tiker = 2131493046;

    public static final int list_row_tab_stock_news = 2131493047;

    public static final int multimedia_grid_icon = 2131493090;

    public static final int multimedia_item_icon = 2131493091;

    public static final int nav_header_main2 = 2131493092;

    public static final int pager_pictrue_item = 2131493110;

    public static final int r_c_12 = 2131493116;

    public static final int r_c_13 = 2131493117;

    public static final int r_c_14 = 2131493118;

    public static final int toast_layout = 2131493137;

    public static final int view_ad_bottom = 2131493138;

    public static final int view_ad_bottom_land = 2131493139;
  }

  public static final class menu {
    private menu() {}

    public static final int activity_main2_drawer = 2131558400;

    public static final int main2 = 2131558402;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_new_launcher = 2131623936;

    public static final int ic_new_launcher_foreground = 2131623937;

    public static final int ic_new_launcher_round = 2131623938;
  }

  public static final class raw {
    private raw() {}

    public static final int msg = 2131755009;
  }

  public static final class string {
    private string() {}

    public static final int action_settings = 2131820571;

    public static final int app_name = 2131820572;

    public static final int default_web_client_id = 2131820624;

    public static final int firebase_database_url = 2131820630;

    public static final int ga_trackingId = 2131820631;

    public static final int gcm_defaultSenderId = 2131820632;

    public static final int google_api_key = 2131820633;

    public static final int google_app_id = 2131820634;

    public static final int google_crash_reporting_api_key = 2131820635;

    public static final int google_maps_key = 2131820636;

    public static final int hello_world = 2131820637;

    public static final int kakao_app_key = 2131820642;

    public static final int nav_header_desc = 2131820696;

    public static final int nav_header_subtitle = 2131820697;

    public static final int nav_header_title = 2131820698;

    public static final int navigation_drawer_close = 2131820707;

    public static final int navigation_drawer_open = 2131820708;

    public static final int network_connet_error = 2131820709;

    public static final int project_id = 2131820715;

    public static final int register_1 = 2131820722;

    public static final int register_2 = 2131820723;

    public static final int serverError_0 = 2131820726;

    public static final int serverError_5_1 = 2131820727;

    public static final int serverError_5_2 = 2131820728;

    public static final int stock_chat_name = 2131820730;

    public static final int title_activity_group_search = 2131820731;

    public static final int title_activity_main2 = 2131820732;

    public static final int title_activity_maps = 2131820733;

    public static final int title_activity_mi3_register_selection = 2131820734;

    public static final int title_activity_mi3_socal_login = 2131820735;

    public static final int title_activity_mi3_social_register = 2131820736;

    public static final int title_activity_my_info = 2131820737;

    public static final int web_server_error_2002 = 2131820740;

    public static final int web_server_error_2004 = 2131820741;

    public static final int web_server_error_3002 = 2131820742;

    public static final int web_server_error_3003 = 2131820743;

    public static final int web_server_error_3004 = 2131820744;

    public static final int web_server_error_3004_2 = 2131820745;

    public static final int web_server_error_3007 = 2131820746;

    public static final int web_server_error_3007_2 = 2131820747;

    public static final int web_server_error_3007_3 = 2131820748;

    public static final int web_server_error_3008 = 2131820749;

    public static final int web_server_error_3009 = 2131820750;

    public static final int web_server_error_7003 = 2131820751;

    public static final int web_server_error_7004 = 2131820752;
  }

  public static final class style {
    private style() {}

    public static final int AppBarOverlay = 2131886088;

    public static final int AppBaseTheme = 2131886089;

    public static final int AppEditTheme = 2131886090;

    public static final int AppTheme = 2131886091;

    public static final int LoginBack = 2131886314;

    public static final int Mi3_Transparent = 2131886326;

    public static final int MyTabLayoutTextAppearance = 2131886327;

    public static final int PopupOverlay = 2131886342;

    public static final int Sherlock_Transparent = 2131886381;

    public static final int Theme_MDialog = 2131886511;

    public static final int myDefaultAppTheme = 2131886816;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] HorizontalListView = { 16842976, 16843049, 16843685, 2130968887 };

    public static final int HorizontalListView_android_divider = 1;

    public static final int HorizontalListView_android_fadingEdgeLength = 0;

    public static final int HorizontalListView_android_requiresFadingEdge = 2;

    public static final int HorizontalListView_dividerWidth = 3;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_descriptor = 2132017152;

    public static final int filepaths = 2132017153;

    public static final int network_security_config = 2132017154;
  }
}
