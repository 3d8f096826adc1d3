package universal.tools.notifications;

public final class R {
	public static final class attr {
		public static final int buttonSize = 0x7f010003;
		public static final int circleCrop = 0x7f010002;
		public static final int colorScheme = 0x7f010004;
		public static final int imageAspectRatio = 0x7f010001;
		public static final int imageAspectRatioAdjust = 0x7f010000;
		public static final int scopeUris = 0x7f010005;
	}

	public static final class color {
		public static final int common_google_signin_btn_text_dark = 0x7f060008;
		public static final int common_google_signin_btn_text_dark_default = 0x7f060000;
		public static final int common_google_signin_btn_text_dark_disabled = 0x7f060001;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f060002;
		public static final int common_google_signin_btn_text_dark_pressed = 0x7f060003;
		public static final int common_google_signin_btn_text_light = 0x7f060009;
		public static final int common_google_signin_btn_text_light_default = 0x7f060004;
		public static final int common_google_signin_btn_text_light_disabled = 0x7f060005;
		public static final int common_google_signin_btn_text_light_focused = 0x7f060006;
		public static final int common_google_signin_btn_text_light_pressed = 0x7f060007;
		public static final int common_google_signin_btn_tint = 0x7f06000a;
	}

	public static final class drawable {
		public static final int app_banner = 0x7f020000;
		public static final int app_icon = 0x7f020001;
		public static final int common_full_open_on_phone = 0x7f020002;
		public static final int common_google_signin_btn_icon_dark = 0x7f020003;
		public static final int common_google_signin_btn_icon_dark_focused = 0x7f020004;
		public static final int common_google_signin_btn_icon_dark_normal = 0x7f020005;
		public static final int common_google_signin_btn_icon_dark_normal_background = 0x7f020006;
		public static final int common_google_signin_btn_icon_disabled = 0x7f020007;
		public static final int common_google_signin_btn_icon_light = 0x7f020008;
		public static final int common_google_signin_btn_icon_light_focused = 0x7f020009;
		public static final int common_google_signin_btn_icon_light_normal = 0x7f02000a;
		public static final int common_google_signin_btn_icon_light_normal_background = 0x7f02000b;
		public static final int common_google_signin_btn_text_dark = 0x7f02000c;
		public static final int common_google_signin_btn_text_dark_focused = 0x7f02000d;
		public static final int common_google_signin_btn_text_dark_normal = 0x7f02000e;
		public static final int common_google_signin_btn_text_dark_normal_background = 0x7f02000f;
		public static final int common_google_signin_btn_text_disabled = 0x7f020010;
		public static final int common_google_signin_btn_text_light = 0x7f020011;
		public static final int common_google_signin_btn_text_light_focused = 0x7f020012;
		public static final int common_google_signin_btn_text_light_normal = 0x7f020013;
		public static final int common_google_signin_btn_text_light_normal_background = 0x7f020014;
		public static final int googleg_disabled_color_18 = 0x7f020015;
		public static final int googleg_standard_color_18 = 0x7f020016;
		public static final int icon = 0x7f020017;
		public static final int ssdk_auth_title_back = 0x7f020018;
		public static final int ssdk_back_arr = 0x7f020019;
		public static final int ssdk_logo = 0x7f02001a;
		public static final int ssdk_oks_classic_alipay = 0x7f02001b;
		public static final int ssdk_oks_classic_alipaymoments = 0x7f02001c;
		public static final int ssdk_oks_classic_bluetooth = 0x7f02001d;
		public static final int ssdk_oks_classic_check_checked = 0x7f02001e;
		public static final int ssdk_oks_classic_check_default = 0x7f02001f;
		public static final int ssdk_oks_classic_dingding = 0x7f020020;
		public static final int ssdk_oks_classic_douban = 0x7f020021;
		public static final int ssdk_oks_classic_dropbox = 0x7f020022;
		public static final int ssdk_oks_classic_email = 0x7f020023;
		public static final int ssdk_oks_classic_evernote = 0x7f020024;
		public static final int ssdk_oks_classic_facebook = 0x7f020025;
		public static final int ssdk_oks_classic_facebookmessenger = 0x7f020026;
		public static final int ssdk_oks_classic_flickr = 0x7f020027;
		public static final int ssdk_oks_classic_foursquare = 0x7f020028;
		public static final int ssdk_oks_classic_googleplus = 0x7f020029;
		public static final int ssdk_oks_classic_instagram = 0x7f02002a;
		public static final int ssdk_oks_classic_instapaper = 0x7f02002b;
		public static final int ssdk_oks_classic_kaixin = 0x7f02002c;
		public static final int ssdk_oks_classic_kakaostory = 0x7f02002d;
		public static final int ssdk_oks_classic_kakaotalk = 0x7f02002e;
		public static final int ssdk_oks_classic_laiwang = 0x7f02002f;
		public static final int ssdk_oks_classic_laiwangmoments = 0x7f020030;
		public static final int ssdk_oks_classic_line = 0x7f020031;
		public static final int ssdk_oks_classic_linkedin = 0x7f020032;
		public static final int ssdk_oks_classic_meipai = 0x7f020033;
		public static final int ssdk_oks_classic_mingdao = 0x7f020034;
		public static final int ssdk_oks_classic_pinterest = 0x7f020035;
		public static final int ssdk_oks_classic_platform_cell_back = 0x7f020036;
		public static final int ssdk_oks_classic_platfrom_cell_back_nor = 0x7f020052;
		public static final int ssdk_oks_classic_platfrom_cell_back_sel = 0x7f020053;
		public static final int ssdk_oks_classic_pocket = 0x7f020037;
		public static final int ssdk_oks_classic_progressbar = 0x7f020038;
		public static final int ssdk_oks_classic_qq = 0x7f020039;
		public static final int ssdk_oks_classic_qzone = 0x7f02003a;
		public static final int ssdk_oks_classic_renren = 0x7f02003b;
		public static final int ssdk_oks_classic_shortmessage = 0x7f02003c;
		public static final int ssdk_oks_classic_sinaweibo = 0x7f02003d;
		public static final int ssdk_oks_classic_telegram = 0x7f02003e;
		public static final int ssdk_oks_classic_tencentweibo = 0x7f02003f;
		public static final int ssdk_oks_classic_tumblr = 0x7f020040;
		public static final int ssdk_oks_classic_twitter = 0x7f020041;
		public static final int ssdk_oks_classic_vkontakte = 0x7f020042;
		public static final int ssdk_oks_classic_wechat = 0x7f020043;
		public static final int ssdk_oks_classic_wechatfavorite = 0x7f020044;
		public static final int ssdk_oks_classic_wechatmoments = 0x7f020045;
		public static final int ssdk_oks_classic_whatsapp = 0x7f020046;
		public static final int ssdk_oks_classic_yixin = 0x7f020047;
		public static final int ssdk_oks_classic_yixinmoments = 0x7f020048;
		public static final int ssdk_oks_classic_youdao = 0x7f020049;
		public static final int ssdk_oks_classic_youtube = 0x7f02004a;
		public static final int ssdk_oks_ptr_ptr = 0x7f02004b;
		public static final int ssdk_title_div = 0x7f02004c;
		public static final int ssdk_weibo_common_shadow_top = 0x7f02004d;
		public static final int ssdk_weibo_empty_failed = 0x7f02004e;
		public static final int ssdk_weibo_retry_btn_default = 0x7f02004f;
		public static final int ssdk_weibo_retry_btn_press = 0x7f020050;
		public static final int ssdk_weibo_retry_btn_selector = 0x7f020051;
	}

	public static final class id {
		public static final int adjust_height = 0x7f070009;
		public static final int adjust_width = 0x7f07000a;
		public static final int auto = 0x7f07000f;
		public static final int btnAccountManage = 0x7f07001b;
		public static final int btnEnterLogin = 0x7f070019;
		public static final int btnEnterPay = 0x7f070013;
		public static final int btnEnterPay2 = 0x7f070014;
		public static final int btnExitSDK = 0x7f070015;
		public static final int btnLogout = 0x7f07001a;
		public static final int btnSwitchAccount = 0x7f070018;
		public static final int dark = 0x7f070010;
		public static final int gameLoginBtn = 0x7f070016;
		public static final int icon_only = 0x7f07000c;
		public static final int justPayBtn = 0x7f07001d;
		public static final int layoutGameContainer = 0x7f070012;
		public static final int light = 0x7f070011;
		public static final int loginAndPayBtn = 0x7f07001c;
		public static final int none = 0x7f07000b;
		public static final int showMessage = 0x7f070017;
		public static final int ssdk_sina_web_title_id = 0x7f070000;
		public static final int ssdk_sms_id_clCountry = 0x7f070001;
		public static final int ssdk_sms_id_et_put_identify = 0x7f070007;
		public static final int ssdk_sms_id_ivSearch = 0x7f070005;
		public static final int ssdk_sms_id_iv_clear = 0x7f070008;
		public static final int ssdk_sms_id_llSearch = 0x7f070006;
		public static final int ssdk_sms_id_llTitle = 0x7f070004;
		public static final int ssdk_sms_id_ll_back = 0x7f070002;
		public static final int ssdk_sms_id_tv_title = 0x7f070003;
		public static final int standard = 0x7f07000d;
		public static final int wide = 0x7f07000e;
	}

	public static final class integer {
		public static final int google_play_services_version = 0x7f050000;
	}

	public static final class layout {
		public static final int justpay = 0x7f030000;
		public static final int login = 0x7f030001;
		public static final int loginandpay = 0x7f030002;
		public static final int main = 0x7f030003;
	}

	public static final class string {
		public static final int app_name = 0x7f040001;
		public static final int common_google_play_services_enable_button = 0x7f040003;
		public static final int common_google_play_services_enable_text = 0x7f040004;
		public static final int common_google_play_services_enable_title = 0x7f040005;
		public static final int common_google_play_services_install_button = 0x7f040006;
		public static final int common_google_play_services_install_text = 0x7f040007;
		public static final int common_google_play_services_install_title = 0x7f040008;
		public static final int common_google_play_services_notification_ticker = 0x7f040009;
		public static final int common_google_play_services_unknown_issue = 0x7f040002;
		public static final int common_google_play_services_unsupported_text = 0x7f04000a;
		public static final int common_google_play_services_update_button = 0x7f04000b;
		public static final int common_google_play_services_update_text = 0x7f04000c;
		public static final int common_google_play_services_update_title = 0x7f04000d;
		public static final int common_google_play_services_updating_text = 0x7f04000e;
		public static final int common_google_play_services_wear_update_text = 0x7f04000f;
		public static final int common_open_on_phone = 0x7f040010;
		public static final int common_signin_button_text = 0x7f040011;
		public static final int common_signin_button_text_long = 0x7f040012;
		public static final int exit_dialog_content = 0x7f040014;
		public static final int exit_dialog_title = 0x7f040013;
		public static final int hello = 0x7f040000;
		public static final int ssdk_alipay = 0x7f040062;
		public static final int ssdk_alipay_client_inavailable = 0x7f040030;
		public static final int ssdk_alipaymoments = 0x7f040063;
		public static final int ssdk_bluetooth = 0x7f040056;
		public static final int ssdk_dingding = 0x7f040066;
		public static final int ssdk_dont_keep_activitys_client = 0x7f040033;
		public static final int ssdk_douban = 0x7f040043;
		public static final int ssdk_dropbox = 0x7f04004d;
		public static final int ssdk_email = 0x7f04003e;
		public static final int ssdk_evernote = 0x7f040045;
		public static final int ssdk_facebook = 0x7f04003a;
		public static final int ssdk_facebookmessenger = 0x7f04005f;
		public static final int ssdk_facebookmessenger_client_inavailable = 0x7f040031;
		public static final int ssdk_flickr = 0x7f04004b;
		public static final int ssdk_foursquare = 0x7f040048;
		public static final int ssdk_gender_female = 0x7f040073;
		public static final int ssdk_gender_male = 0x7f040072;
		public static final int ssdk_google_plus_client_inavailable = 0x7f040026;
		public static final int ssdk_googleplus = 0x7f040047;
		public static final int ssdk_instagram = 0x7f04004f;
		public static final int ssdk_instagram_client_inavailable = 0x7f040029;
		public static final int ssdk_instapager_email_or_password_incorrect = 0x7f04005e;
		public static final int ssdk_instapager_login_html = 0x7f040015;
		public static final int ssdk_instapaper = 0x7f040059;
		public static final int ssdk_instapaper_email = 0x7f04005a;
		public static final int ssdk_instapaper_login = 0x7f04005c;
		public static final int ssdk_instapaper_logining = 0x7f04005d;
		public static final int ssdk_instapaper_pwd = 0x7f04005b;
		public static final int ssdk_kaixin = 0x7f04003d;
		public static final int ssdk_kakaostory = 0x7f040054;
		public static final int ssdk_kakaostory_client_inavailable = 0x7f04002d;
		public static final int ssdk_kakaotalk = 0x7f040053;
		public static final int ssdk_kakaotalk_client_inavailable = 0x7f04002c;
		public static final int ssdk_laiwang = 0x7f040060;
		public static final int ssdk_laiwang_client_inavailable = 0x7f04002f;
		public static final int ssdk_laiwangmoments = 0x7f040061;
		public static final int ssdk_line = 0x7f040055;
		public static final int ssdk_line_client_inavailable = 0x7f04002b;
		public static final int ssdk_linkedin = 0x7f040046;
		public static final int ssdk_meipai = 0x7f040067;
		public static final int ssdk_mingdao = 0x7f040052;
		public static final int ssdk_mingdao_share_content = 0x7f04006c;
		public static final int ssdk_neteasemicroblog = 0x7f040042;
		public static final int ssdk_oks_cancel = 0x7f04001b;
		public static final int ssdk_oks_confirm = 0x7f04001d;
		public static final int ssdk_oks_contacts = 0x7f04001e;
		public static final int ssdk_oks_multi_share = 0x7f04001c;
		public static final int ssdk_oks_pull_to_refresh = 0x7f04001f;
		public static final int ssdk_oks_refreshing = 0x7f040021;
		public static final int ssdk_oks_release_to_refresh = 0x7f040020;
		public static final int ssdk_oks_share = 0x7f040016;
		public static final int ssdk_oks_share_canceled = 0x7f04001a;
		public static final int ssdk_oks_share_completed = 0x7f040019;
		public static final int ssdk_oks_share_failed = 0x7f040018;
		public static final int ssdk_oks_sharing = 0x7f040017;
		public static final int ssdk_pinterest = 0x7f04004a;
		public static final int ssdk_pinterest_client_inavailable = 0x7f040028;
		public static final int ssdk_plurk = 0x7f040064;
		public static final int ssdk_pocket = 0x7f040058;
		public static final int ssdk_qq = 0x7f040049;
		public static final int ssdk_qq_client_inavailable = 0x7f040027;
		public static final int ssdk_qzone = 0x7f040036;
		public static final int ssdk_renren = 0x7f04003c;
		public static final int ssdk_share_to_facebook = 0x7f04006b;
		public static final int ssdk_share_to_googleplus = 0x7f04006e;
		public static final int ssdk_share_to_mingdao = 0x7f04006d;
		public static final int ssdk_share_to_qq = 0x7f04006a;
		public static final int ssdk_share_to_qzone = 0x7f040069;
		public static final int ssdk_share_to_qzone_default = 0x7f04006f;
		public static final int ssdk_share_to_youtube = 0x7f040071;
		public static final int ssdk_shortmessage = 0x7f04003f;
		public static final int ssdk_sina_web_close = 0x7f040075;
		public static final int ssdk_sina_web_login_title = 0x7f040079;
		public static final int ssdk_sina_web_net_error = 0x7f040076;
		public static final int ssdk_sina_web_refresh = 0x7f040077;
		public static final int ssdk_sina_web_title = 0x7f040078;
		public static final int ssdk_sinaweibo = 0x7f040034;
		public static final int ssdk_sms_btn_next = 0x7f04007c;
		public static final int ssdk_sms_btn_sende_voice = 0x7f04007e;
		public static final int ssdk_sms_btn_submit = 0x7f04007d;
		public static final int ssdk_sms_china = 0x7f040080;
		public static final int ssdk_sms_choose_country = 0x7f040099;
		public static final int ssdk_sms_code = 0x7f040083;
		public static final int ssdk_sms_country_search = 0x7f04009a;
		public static final int ssdk_sms_dialog_btn_back = 0x7f04008b;
		public static final int ssdk_sms_dialog_btn_cancel = 0x7f040088;
		public static final int ssdk_sms_dialog_btn_login = 0x7f04008d;
		public static final int ssdk_sms_dialog_btn_ok = 0x7f040089;
		public static final int ssdk_sms_dialog_btn_sure = 0x7f04008c;
		public static final int ssdk_sms_dialog_btn_wait = 0x7f04008a;
		public static final int ssdk_sms_dialog_close_identify_page = 0x7f040092;
		public static final int ssdk_sms_dialog_confirm_des = 0x7f04008f;
		public static final int ssdk_sms_dialog_confirm_title = 0x7f04008e;
		public static final int ssdk_sms_dialog_error_code = 0x7f040093;
		public static final int ssdk_sms_dialog_error_des = 0x7f040091;
		public static final int ssdk_sms_dialog_error_desc_100 = 0x7f04009d;
		public static final int ssdk_sms_dialog_error_desc_101 = 0x7f04009e;
		public static final int ssdk_sms_dialog_error_desc_102 = 0x7f04009f;
		public static final int ssdk_sms_dialog_error_desc_103 = 0x7f0400a0;
		public static final int ssdk_sms_dialog_error_desc_104 = 0x7f0400a1;
		public static final int ssdk_sms_dialog_error_desc_105 = 0x7f0400a2;
		public static final int ssdk_sms_dialog_error_desc_106 = 0x7f0400a3;
		public static final int ssdk_sms_dialog_error_desc_107 = 0x7f0400a4;
		public static final int ssdk_sms_dialog_error_desc_108 = 0x7f0400a5;
		public static final int ssdk_sms_dialog_error_desc_109 = 0x7f0400a6;
		public static final int ssdk_sms_dialog_error_title = 0x7f040090;
		public static final int ssdk_sms_dialog_login_success = 0x7f040096;
		public static final int ssdk_sms_dialog_net_error = 0x7f04009b;
		public static final int ssdk_sms_dialog_send_success = 0x7f040095;
		public static final int ssdk_sms_dialog_smart_dec = 0x7f040098;
		public static final int ssdk_sms_dialog_smart_title = 0x7f040097;
		public static final int ssdk_sms_dialog_system_error = 0x7f04009c;
		public static final int ssdk_sms_dialog_voice_text = 0x7f040094;
		public static final int ssdk_sms_input_code_hint = 0x7f040086;
		public static final int ssdk_sms_input_phone_hint = 0x7f040085;
		public static final int ssdk_sms_input_voice_code = 0x7f040087;
		public static final int ssdk_sms_login = 0x7f04007a;
		public static final int ssdk_sms_phone = 0x7f040081;
		public static final int ssdk_sms_send_again = 0x7f040084;
		public static final int ssdk_sms_top_identify_text = 0x7f04007b;
		public static final int ssdk_sms_top_text = 0x7f040082;
		public static final int ssdk_sms_zone = 0x7f04007f;
		public static final int ssdk_sohumicroblog = 0x7f040040;
		public static final int ssdk_sohusuishenkan = 0x7f040041;
		public static final int ssdk_symbol_ellipsis = 0x7f040074;
		public static final int ssdk_telegram = 0x7f040068;
		public static final int ssdk_telegram_client_inavailable = 0x7f040032;
		public static final int ssdk_tencentweibo = 0x7f040035;
		public static final int ssdk_tumblr = 0x7f04004c;
		public static final int ssdk_twitter = 0x7f04003b;
		public static final int ssdk_use_login_button = 0x7f040070;
		public static final int ssdk_vkontakte = 0x7f04004e;
		public static final int ssdk_website = 0x7f040023;
		public static final int ssdk_wechat = 0x7f040037;
		public static final int ssdk_wechat_client_inavailable = 0x7f040025;
		public static final int ssdk_wechatfavorite = 0x7f040039;
		public static final int ssdk_wechatmoments = 0x7f040038;
		public static final int ssdk_weibo_oauth_regiseter = 0x7f040022;
		public static final int ssdk_weibo_upload_content = 0x7f040024;
		public static final int ssdk_whatsapp = 0x7f040057;
		public static final int ssdk_whatsapp_client_inavailable = 0x7f04002e;
		public static final int ssdk_yixin = 0x7f040050;
		public static final int ssdk_yixin_client_inavailable = 0x7f04002a;
		public static final int ssdk_yixinmoments = 0x7f040051;
		public static final int ssdk_youdao = 0x7f040044;
		public static final int ssdk_youtube = 0x7f040065;
	}

	public static final class style {
		public static final int UnityThemeSelector = 0x7f080000;
	}

	public static final class styleable {
		public static final int[] LoadingImageView;
		public static final int LoadingImageView_circleCrop = 2;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;
		public static final int[] SignInButton;
		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;

		static {
			LoadingImageView = new int[] {
				0x7f010000, 0x7f010001, 0x7f010002
			};
			SignInButton = new int[] {
				0x7f010003, 0x7f010004, 0x7f010005
			};
		}
	}
}
