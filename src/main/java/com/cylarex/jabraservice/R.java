package com.cylarex.jabraservice;

public final class R {
    public static final class array {
        public static final int listArray=0x7f050004;
        public static final int listIntellitoneArray=0x7f050005;
        public static final int listIntellitoneValues=0x7f050006;
        public static final int listSoundmodeArray=0x7f050007;
        public static final int listSoundmodeValues=0x7f050008;
        public static final int listValues=0x7f050009;
    }
    public static final class color {
        public static final int background=0x7f0b0006;
        public static final int background_green=0x7f0b0007;
        public static final int background_grey=0x7f0b0008;
        public static final int text_black=0x7f0b0014;
        public static final int text_white=0x7f0b0015;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020078;
    }
    public static final class string {
        public static final int answer=0x7f060098;
        public static final int app_name=0x7f060006;
        public static final int connecting=0x7f060019;
        public static final int end_call=0x7f0600a5;
        public static final int headset_preferences=0x7f0600a7;
        public static final int ignore=0x7f0600a8;
        public static final int incoming_call=0x7f0600a9;
	  public static final int intelliton_summary_preference=0x7f0600aa;
	  public static final int intellitone_title_preference=0x7f0600ab;
	  public static final int jabramutetonereminder_summary_preference=0x7f0600ac;
	  public static final int jabramutetonereminder_title_preference=0x7f0600ad;
	  public static final int launch_call_handling_activity_summary_preference=0x7f0600ae;
	  public static final int launch_call_handling_activity_title_preference=0x7f0600af;
        public static final int please_wait_=0x7f0600b0;
        public static final int powering_off_headset=0x7f0600b1;
        public static final int preferences=0x7f0600b2;
        public static final int set_preferences=0x7f0600b3;
        public static final int show_number_in_notification_summary_preference=0x7f0600b4;
        public static final int show_number_in_notification_title_preference=0x7f0600b5;
	  public static final int soundmode_summary_preference=0x7f0600b6;
	  public static final int soundmode_title_preference=0x7f0600b7;
        public static final int test_app_name=0x7f0600b8;
    }
    public static final class xml {
        public static final int settings=0x7f040001;
    }
}
