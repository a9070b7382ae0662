package uk.co.zenritec.inout;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int hue_choice_height=0x7f050000;
    }
    public static final class drawable {
        public static final int ic_info_black_24dp=0x7f020000;
        public static final int ic_launcher=0x7f020001;
        public static final int ic_notifications_black_24dp=0x7f020002;
        public static final int ic_sync_black_24dp=0x7f020003;
    }
    public static final class id {
        public static final int colour=0x7f09000c;
        public static final int colour_choice=0x7f090004;
        public static final int in_seek=0x7f090002;
        public static final int keep_awake=0x7f090008;
        public static final int label=0x7f090006;
        public static final int maxi_times=0x7f09000a;
        public static final int on_screen_count=0x7f090009;
        public static final int out_seek=0x7f090003;
        public static final int seekBar=0x7f090005;
        public static final int seekControls=0x7f090001;
        public static final int sounds_on=0x7f09000b;
        public static final int timer=0x7f090007;
        public static final int wave=0x7f090000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int colourview=0x7f030001;
        public static final int labelled_slider=0x7f030002;
    }
    public static final class menu {
        public static final int options=0x7f080000;
    }
    public static final class raw {
        public static final int d=0x7f040000;
        public static final int dvibr=0x7f040001;
        public static final int g=0x7f040002;
        public static final int gvibr=0x7f040003;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int background_colour=0x7f060001;
        public static final int in=0x7f060002;
        public static final int keep_screen_on=0x7f060003;
        public static final int larger_time_choice=0x7f060004;
        public static final int on_screen_count=0x7f060005;
        public static final int out=0x7f060006;
        public static final int pick_background_colour=0x7f060007;
        public static final int sound_on=0x7f060008;
        public static final int timer=0x7f060009;
        public static final int value=0x7f06000a;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
        public static final int huechoice=0x7f070001;
    }
}
