package pl.landerio.plazma.wallpaper;

public final class R {
    public static final class array {
        public static final int plasma_cpu_usages_strings=0x7f090002;
        public static final int plasma_cpu_usages_values=0x7f090003;
        public static final int plasma_points_sizes=0x7f090000;
        public static final int plasma_points_sizes_values=0x7f090001;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black_overlay=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int icon=0x7f020001;
        public static final int plazma=0x7f020002;
        public static final int thumbnail=0x7f020003;
    }
    public static final class id {
        public static final int adView=0x7f060000;
        public static final int blue=0x7f060010;
        public static final int blue_label=0x7f06000f;
        public static final int blue_value=0x7f060011;
        public static final int button1=0x7f060003;
        public static final int button3=0x7f060001;
        public static final int button4=0x7f060002;
        public static final int button5=0x7f060004;
        public static final int button6=0x7f060006;
        public static final int button7=0x7f060005;
        public static final int green=0x7f06000d;
        public static final int green_label=0x7f06000c;
        public static final int green_value=0x7f06000e;
        public static final int menu_settings=0x7f060012;
        public static final int preview=0x7f060008;
        public static final int preview_wrapper=0x7f060007;
        public static final int red=0x7f06000a;
        public static final int red_label=0x7f060009;
        public static final int red_value=0x7f06000b;
    }
    public static final class layout {
        public static final int activity_main_no_ads_wallpaper=0x7f030000;
        public static final int activity_main_wallpaper=0x7f030001;
        public static final int activity_share=0x7f030002;
        public static final int ad_layout=0x7f030003;
        public static final int color_preference=0x7f030004;
        public static final int preference=0x7f030005;
        public static final int time_picker=0x7f030006;
    }
    public static final class menu {
        public static final int activity_main_wallpaper=0x7f0a0000;
        public static final int activity_share=0x7f0a0001;
    }
    public static final class string {
        public static final int Choose=0x7f070005;
        public static final int all_my_apps=0x7f07000d;
        public static final int app_name=0x7f070000;
        public static final int author=0x7f070018;
        public static final int description=0x7f070019;
        public static final int full_rate=0x7f070002;
        public static final int later=0x7f070003;
        public static final int get_ad_free_version=0x7f07000e;
        public static final int hello_world=0x7f070006;
        public static final int market_summary=0x7f070016;
        public static final int market_title=0x7f070015;
        public static final int menu_settings=0x7f070007;
        public static final int more_free_apps=0x7f07000a;
        public static final int no=0x7f070004;
        public static final int plasma_cpu_settings_summary=0x7f07001d;
        public static final int plasma_cpu_settings_title=0x7f07001c;
        public static final int plasma_settings_summary=0x7f07001b;
        public static final int plasma_settings_title=0x7f07001a;
        public static final int rate=0x7f070001;
        public static final int service_name=0x7f070017;
        public static final int set_wallpaper=0x7f07000b;
        public static final int share_URL=0x7f070014;
        public static final int share_extra_subject=0x7f070011;
        public static final int share_extra_text=0x7f070012;
        public static final int share_summary=0x7f070010;
        public static final int share_title=0x7f07000f;
        public static final int share_via=0x7f070013;
        public static final int title_activity_main_wallpaper=0x7f070009;
        public static final int title_activity_share=0x7f070008;
        public static final int wallpaper_settings=0x7f07000c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080002;
        public static final int AppTheme=0x7f080005;
        public static final int FullscreenActionBarStyle=0x7f080003;
        public static final int FullscreenTheme=0x7f080004;
        public static final int WallpaperSettings=0x7f080000;
        public static final int WallpaperSettingsLight=0x7f080001;
    }
    public static final class xml {
        public static final int wallpaper=0x7f040000;
        public static final int wallpaper_prefs=0x7f040001;
    }
}
