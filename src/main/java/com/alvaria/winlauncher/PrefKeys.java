package com.alvaria.winlauncher;

import android.view.ViewGroup;

/**
 * Keys and first values of the weather screen's stored weather (weather/WeatherActivity), and its
 * shared panel overlay; WeatherSettings has the same role for the main screens. The city and unit
 * keys are the ones the home weather tile reads, so the tile follows what is chosen there.
 */
public class PrefKeys {
    /**
     * Overlay that holds the city and unit panels; picking a city with yes, or picking a unit,
     * hides it.
     */
    public static ViewGroup dialogLayout;
    public static String apiKey = "winlauncher";
    public static String cityKey = "TEMP_CITY_NAME";
    public static String unitKey = "TEMP_UNIT";
    public static String conditionKey = "WEATHER_CONDITION";
    public static String tempKey = "WEATHER_TEMP";
    public static String minTempKey = "WEATHER_MIN_TEMP";
    public static String maxTempKey = "WEATHER_MAX_TEMP";
    public static String lastUpdateKey = "WEATHER_LAST_UPDATE";
    public static String lastRefreshKey = "WEATHER_LAST_REFRESH";
    public static String weatherSetKey = "WEATHER_SET";
    public static String defaultCity = "New York";
    public static String defaultCondition = "Clear";
    public static String defaultUnit = "C";
    /**
     * The default temperature, 27, lies between the default minimum and maximum, 25 and 29.
     */
    public static int defaultTemp = 27;
    public static int defaultMinTemp = 25;
    public static int defaultMaxTemp = 29;
    public static String defaultTime = "01-01-2017 12:00:00 AM";
}
