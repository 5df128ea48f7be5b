package com.evdavik.shadow;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ebaytoday=0x7f020000;
        public static final int fon=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int image_for_empty_url=0x7f020003;
        public static final int shatteredbitmap=0x7f020004;
        public static final int simple=0x7f020005;
        public static final int stripes=0x7f020006;
        public static final int stripesbitmap=0x7f020007;
        public static final int stub_image=0x7f020008;
        public static final int wood=0x7f020009;
        public static final int zao=0x7f02000a;
    }
    public static final class id {
        public static final int album=0x7f060009;
        public static final int album_name=0x7f06000e;
        public static final int allwallpaper=0x7f060000;
        public static final int avatar=0x7f06000b;
        public static final int buttonGoView=0x7f06000a;
        public static final int comicsline=0x7f060004;
        public static final int girlview=0x7f060010;
        public static final int image=0x7f06000d;
        public static final int imageView=0x7f060006;
        public static final int loading=0x7f06000f;
        public static final int nameGirl=0x7f06000c;
        public static final int numberpage=0x7f060003;
        public static final int pager=0x7f060001;
        public static final int save=0x7f060005;
        public static final int textView=0x7f060007;
        public static final int toolbar_wallpaper=0x7f060002;
        public static final int viewflow=0x7f060008;
    }
    public static final class layout {
        public static final int ac_image_pager=0x7f030000;
        public static final int airpush_notify=0x7f030001;
        public static final int gallery=0x7f030002;
        public static final int girlsinfo=0x7f030003;
        public static final int item_grid_fullimage=0x7f030004;
        public static final int item_grid_image=0x7f030005;
        public static final int item_grid_only_image=0x7f030006;
        public static final int item_pager_image=0x7f030007;
        public static final int main=0x7f030008;
    }
    public static final class string {
        public static final int admob_publisher_id=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int continueView=0x7f050018;
        public static final int descr_image=0x7f050001;
        public static final int error_sdcard=0x7f050015;
        public static final int exit=0x7f05000f;
        public static final int filenotfound=0x7f050012;
        public static final int glava=0x7f050016;
        public static final int install_wallpaper=0x7f050008;
        public static final int ioexception=0x7f050013;
        public static final int next_page=0x7f050003;
        public static final int no_rate=0x7f05000d;
        public static final int no_showbestcomics=0x7f05001c;
        public static final int notInternet=0x7f050007;
        public static final int of=0x7f050006;
        public static final int page=0x7f050005;
        public static final int previous_page=0x7f050004;
        public static final int save_foto=0x7f050010;
        public static final int saved=0x7f050011;
        public static final int show_last_comics=0x7f050019;
        public static final int startView=0x7f050017;
        public static final int success=0x7f050014;
        public static final int text_rate=0x7f05000c;
        public static final int text_showbestcomics=0x7f05001b;
        public static final int title_rate=0x7f05000b;
        public static final int title_showbestcomics=0x7f05001a;
        public static final int url_json=0x7f050009;
        public static final int url_ver=0x7f05000a;
        public static final int yes_rate=0x7f05000e;
        public static final int yes_showbestcomics=0x7f05001d;
    }
}
