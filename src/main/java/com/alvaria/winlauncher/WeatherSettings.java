package com.alvaria.winlauncher;

import android.widget.RelativeLayout;

/**
 * Shared state of the main screens: the message overlay (R.id.msgLayout) that menus and panels are
 * shown in, and the three string keys under which the home weather tile stores its last values.
 */
public class WeatherSettings {
    public static RelativeLayout messageLayout;
    public static String tempKey = "WEATHER_TEMP_STR";
    public static String degreeTempKey = "WEATHER_DEGREE_TEMP_STR";
    public static String locationKey = "WEATHER_LOCATION_STR";
    public static boolean weatherVisible = false;
    public static boolean appNotFoundShown = false;
}
