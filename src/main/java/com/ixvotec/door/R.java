package com.ixvotec.door;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
        public static int icon=0x7f020001;
        public static int icon_charge=0x7f020002;
        public static int icon_shop=0x7f020003;
    }
    public static final class id {
        public static int id_btn_help=0x7f050001;
        public static int id_else=0x7f050008;
        public static int id_icon=0x7f050004;
        public static int id_info=0x7f05000c;
        public static int id_lay_info=0x7f050009;
        public static int id_lay_main=0x7f050003;
        public static int id_lay_point=0x7f050005;
        public static int id_list=0x7f050002;
        public static int id_point=0x7f050007;
        public static int id_textpoint=0x7f050006;
        public static int id_title=0x7f05000b;
        public static int linearLayout1=0x7f050000;
        public static int textView1=0x7f05000a;
    }
    public static final class layout {
        public static int lay_charge=0x7f030000;
        public static int lay_charge_item=0x7f030001;
    }
    public static final class string {
        public static int app_name=0x7f040000;
        public static int str_charge_title=0x7f040001;
        public static int str_help=0x7f040002;
    }
}
