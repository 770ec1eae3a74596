/*
 * Static holder of shared values: two fixed integer defaults, string names for levels, audio paths
 * and files, and one mutable ring id.
 */
package com.garvevex.theftalarm.util;

public class Constants {
    public static final int DEF_MAX = 100;
    public static final int DEF_MIN = 8;
    /**
     * Not final, so any code can reassign this shared value; it starts at zero.
     */
    public static int ringId = 0;
    public static String MAX_BATTERY = "max_level";
    public static String MIN_BATTERY = "min_level";
    public static String IS_SET = "is_set";
    public static String MAX_RING = "audio_path_high";
    public static String MIN_RING = "audio_path_low";
    public static String BatteryAlarmRingFolder = "BatteryAlarmRing";
    public static String FullBatteryRing = "FullBatteryRing.mp3";

}
