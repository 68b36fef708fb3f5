package com.alvaria.winlauncher;

import android.widget.RelativeLayout;

/**
 * Shared weather state; the three string keys are used for looking up the stored weather values.
 */
public class WeatherSettings {
    public static RelativeLayout weatherView;
    public static String tempKey = "WEATHER_TEMP_STR";
    public static String degreeTempKey = "WEATHER_DEGREE_TEMP_STR";
    public static String locationKey = "WEATHER_LOCATION_STR";
    public static boolean weatherVisible = false;
    public static boolean weatherLoaded = false;
}
