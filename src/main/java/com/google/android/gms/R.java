package com.google.android.gms;

/** The library's resource ids. */
public final class R {
	/**
	 * Holds int identifiers for drawables. Four fields are not compile-time constants; the rest are.
	 */
	public static final class drawable {
		/**
		 * These are blank finals, so each must be assigned exactly once in the static block below or
		 * compilation fails.
		 */
		public static final int common_signin_btn_text_dark;
	    public static final int common_signin_btn_text_light;
    
		public static final int common_signin_btn_icon_dark;
		public static final int common_signin_btn_icon_light;
	
		/**
		 * Compile-time constants are copied into the classes that reference them, so changing one
		 * means recompiling those classes.
		 */
		public final static int common_signin_btn_icon_disabled_dark = 2130837644;
		public final static int common_signin_btn_icon_disabled_focus_dark = 2130837645;
		public final static int common_signin_btn_icon_disabled_focus_light = 2130837646;
		public final static int common_signin_btn_icon_disabled_light = 2130837647;
		public final static int common_signin_btn_icon_focus_dark = 2130837648;
		public final static int common_signin_btn_icon_focus_light = 2130837649;
	
		public final static int common_signin_btn_icon_normal_dark = 2130837651;
		public final static int common_signin_btn_icon_normal_light = 2130837652;
		public final static int common_signin_btn_icon_pressed_dark = 2130837653;
		public final static int common_signin_btn_icon_pressed_light = 2130837654;
	
	
		public final static int common_signin_btn_text_disabled_dark = 2130837656;
		public final static int common_signin_btn_text_disabled_focus_dark = 2130837657;
		public final static int common_signin_btn_text_disabled_focus_light = 2130837658;
		public final static int common_signin_btn_text_disabled_light = 2130837659;
		public final static int common_signin_btn_text_focus_dark = 2130837660;
		public final static int common_signin_btn_text_focus_light = 2130837661;
	
		public final static int common_signin_btn_text_normal_dark = 2130837663;
		public final static int common_signin_btn_text_normal_light = 2130837664;
		public final static int common_signin_btn_text_pressed_dark = 2130837665;
		public final static int common_signin_btn_text_pressed_light = 2130837666;

	    public final static int ic_plusone_medium_off_client = 2130837748;
	    public final static int ic_plusone_small_off_client = 2130837749;
	    public final static int ic_plusone_standard_off_client = 2130837750;
	    public final static int ic_plusone_tall_off_client = 2130837751;
	    public final static int powered_by_google_dark = 2130837783;
	    public final static int powered_by_google_light = 2130837784;

	    // Assigned at class initialization so these are not compile-time constants
	    static {
	        // These values fill the gaps in the constant runs above. For example, 2130837650 sits
	        // between focus_light 2130837649 and normal_dark 2130837651.
	        common_signin_btn_icon_dark = 2130837643;
	        common_signin_btn_icon_light = 2130837650;
	        common_signin_btn_text_dark = 2130837655;
	        common_signin_btn_text_light = 2130837662;
	    }
	}
}
