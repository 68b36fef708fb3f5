/*
 * Shows a full-screen weather page: the stored city, condition, temperature and min/max range are
 * read from SharedPreferences and laid out in views built in code, above a bottom section of three
 * rows for refreshing, changing the city and choosing the unit. Temperatures are stored in Celsius
 * and converted to Fahrenheit only for display. WeatherFetchTask fetches current weather by city
 * name on a background thread. Its onPostExecute either stores and shows the result through
 * applyWeatherJson or passes it to showCityResult for the city panel. Views, preferences and
 * context live in static fields assigned in onCreate, so the static update methods reach the
 * screen only after it has been built.
 */
package com.alvaria.winlauncher.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.PrefKeys;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.tiles.WeatherTile;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends AppCompatActivity {
    /**
     * Preferences file opened in onCreate; the row click handlers pass it to the fetch task and
     * the city panel.
     */
    static SharedPreferences prefs;
    /**
     * Both this and activity are set to the running activity in onCreate; views are built with
     * this context, and onBackPressed finishes through activity.
     */
    public static Context appContext;
    public static Activity activity;
    public static Typeface typeface;
    public static TextView locationNameView;
    public static TextView tempRangeView;
    public static TextView lastRefreshView;
    public static TextView lastRefreshLabel;
    public static TextView tempUnitLabel;
    public static LinearLayout locationRow, lastRefreshRow, unitRow;

    /**
     * Color string from the ICON_BACKGROUND_COLOR preference. It is passed to Color.parseColor for
     * the temperature texts and divider lines and handed to both panels.
     */
    public static String accentColor;
    public static TextView tempView;
    public static TextView conditionView;
    /**
     * Dismissed in onDestroy when showing, so no dialog window stays attached to a finished
     * activity.
     */
    static ProgressDialog progressDialog;
    public static TextView cityNameView;
    public static LinearLayout cityRow;
    /**
     * Holds the last response from which showCityResult read a city name and showed it for
     * confirmation.
     */
    static String resJsonCity = "";


    /**
     * Each of the three views shrinks horizontally from full width to zero in 100 ms, then springs
     * back in another 100 ms. A whole flip therefore takes 200 ms, and the three views flip side
     * by side. Text is not changed here; callers set the new values first, so the flip marks an
     * update that has already been applied.
     */
    public static void animateFlip(View v1, View v2, View v3) {

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(v1, "scaleX", 1f, 0f);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(v1, "scaleX", 0f, 1f);
        oa1.setInterpolator(new DecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
        oa1.setDuration(100);
        oa2.setDuration(100);
        // The expand animator is started from the shrink animator's end callback. Starting both at
        // once would make them drive scaleX against each other.
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oa2.start();
            }
        });
        oa1.start();


        ObjectAnimator oa3 = ObjectAnimator.ofFloat(v2, "scaleX", 1f, 0f);
        ObjectAnimator oa4 = ObjectAnimator.ofFloat(v2, "scaleX", 0f, 1f);
        oa3.setInterpolator(new DecelerateInterpolator());
        oa4.setInterpolator(new AccelerateDecelerateInterpolator());
        oa3.setDuration(100);
        oa4.setDuration(100);

        oa3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oa4.start();

            }
        });
        oa3.start();

        ObjectAnimator oa5 = ObjectAnimator.ofFloat(v3, "scaleX", 1f, 0f);
        ObjectAnimator oa6 = ObjectAnimator.ofFloat(v3, "scaleX", 0f, 1f);
        oa5.setInterpolator(new DecelerateInterpolator());
        oa6.setInterpolator(new AccelerateDecelerateInterpolator());
        oa5.setDuration(100);
        oa6.setDuration(100);

        oa5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                oa6.start();

            }
        });
        oa5.start();

    }


    /**
     * Looks up the overlay layout and stores it in PrefKeys.dialogLayout, where the city and unit
     * row handlers and onBackPressed reach it. A tap on the overlay itself hides it, and it starts
     * hidden.
     */
    private void setupDialog() {
        PrefKeys.dialogLayout = findViewById(R.id.weatherActivityDialogLayout);

        PrefKeys.dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefKeys.dialogLayout.setVisibility(View.GONE);
            }
        });
        PrefKeys.dialogLayout.setVisibility(View.GONE);
    }

    // Stored weather counts as stale once the last update is more than two hours old.
    public static boolean isCacheExpired(SharedPreferences prefs) {

        // When no update time has been stored, the default time string is parsed instead; if any
        // string fails to parse, the method falls through to true so a fetch happens.
        String lastDt = prefs.getString(PrefKeys.lastUpdateKey, PrefKeys.defaultTime);
        try {

            // This parser uses Locale.ENGLISH, the locale the stored and "now" strings are
            // formatted with, so their AM/PM markers parse under any default locale.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH);
            Calendar calendarNow = Calendar.getInstance();
            // Moves the clock back two hours. With now at 02:30:00 PM the cutoff is 12:30:00 PM: a
            // last update at 12:00:00 PM lies before it, so compareTo is positive and the data is
            // stale. An update at 01:00:00 PM lies after it and is still fresh.
            calendarNow.add(Calendar.HOUR, -2);
            Date cutoff = calendarNow.getTime();
            // Formatting and re-parsing the cutoff drops its milliseconds, so it is compared at
            // the same one-second precision as the stored string.
            String cutoffString = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH).format(cutoff);
            Date cutoffDate = formatter.parse(cutoffString);
            Date lastUpdateDate = formatter.parse(lastDt);
            int diff = cutoffDate.compareTo(lastUpdateDate);
            return (diff > 0);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only after a ParseException: unreadable stored data counts as expired.
        return true;
    }

    /**
     * Stores a weather response and shows it. An empty string or null is the fetch task's signal
     * for no network or a failed request; then nothing is stored and nothing changes on screen.
     */
    private static void applyWeatherJson(SharedPreferences prefs, String resJson) {
        if (resJson != null && !resJson.equals("")) {

            try {
                // Reads the name field, weather[0].main and main.temp. The fetch asks for metric
                // units, so temp is Celsius, and getInt drops any fraction, so 21.8 is stored as
                // 21.
                JSONObject reader = new JSONObject(resJson);
                String city = reader.get("name").toString();

                JSONArray weatherList = reader.getJSONArray("weather");
                JSONObject weatherObj = (JSONObject) weatherList.get(0);
                String conditionNew = weatherObj.get("main").toString();

                JSONObject mainObj = (JSONObject) reader.get("main");
                int tempLatest = mainObj.getInt("temp");

                // The min/max range is derived from the current temperature by TileLayoutUtils, not
                // taken from the response.
                int minTemp = TileLayoutUtils.getMinTemp(tempLatest);
                int maxTemp = TileLayoutUtils.getMaxTemp(tempLatest);

                // All parsing is done before the first write, so a response missing any of these
                // fields throws before anything is stored.
                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();
                String todayString = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH).format(today.getTime());
                prefs.edit().putString(PrefKeys.cityKey, city).apply();
                prefs.edit().putString(PrefKeys.conditionKey, conditionNew).apply();
                prefs.edit().putInt(PrefKeys.tempKey, tempLatest).apply();
                prefs.edit().putInt(PrefKeys.minTempKey, minTemp).apply();
                prefs.edit().putInt(PrefKeys.maxTempKey, maxTemp).apply();
                // The fetch time is written to both keys. lastUpdateKey drives isCacheExpired,
                // while lastRefreshKey is also moved by a refresh tap that makes no request.
                prefs.edit().putString(PrefKeys.lastUpdateKey, todayString).apply();
                prefs.edit().putString(PrefKeys.lastRefreshKey, todayString).apply();
                // Flags that real weather, not the defaults, is now stored.
                prefs.edit().putBoolean(PrefKeys.weatherSetKey, true).apply();

                // The views exist only once onCreate has built the screen; without them the data
                // is still stored for the next time the page opens.
                if (tempView != null && conditionView != null && tempRangeView != null && lastRefreshView != null) {
                    String unit = prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit);
                    // Stored values stay Celsius; only the local copies are converted, and the
                    // unit is matched case-insensitively.
                    if ("F".equalsIgnoreCase(unit)) {
                        tempLatest = TileLayoutUtils.celsiusToFahrenheit(tempLatest);
                        minTemp = TileLayoutUtils.celsiusToFahrenheit(minTemp);
                        maxTemp = TileLayoutUtils.celsiusToFahrenheit(maxTemp) ;
                    }
                    // Appends the degree sign and the stored unit letter, giving text such as
                    // 21°C.
                    tempView.setText(tempLatest + "\u00B0" + unit);
                    conditionView.setText(conditionNew);
                    tempRangeView.setText(minTemp + " - " + maxTemp + "\u00B0" + unit);
                    lastRefreshView.setText(prefs.getString(PrefKeys.lastRefreshKey, PrefKeys.defaultTime));
                }
                animateFlip(tempView, conditionView, tempRangeView);


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores a response the same way as applyWeatherJson and also writes the returned city name
     * into both the header and the change-city row. The screen is changed and flipped only when
     * all six views exist.
     */
    public static void applyWeatherJsonWithCity(SharedPreferences prefs, String resJson) {
        if (!resJson.equals("")) {

            try {
                JSONObject reader = new JSONObject(resJson);
                String city = reader.get("name").toString();

                JSONArray weatherList = reader.getJSONArray("weather");
                JSONObject weatherObj = (JSONObject) weatherList.get(0);
                String conditionNew = weatherObj.get("main").toString();

                JSONObject mainObj = (JSONObject) reader.get("main");
                int tempLatest = mainObj.getInt("temp");

                int minTemp = TileLayoutUtils.getMinTemp(tempLatest);
                int maxTemp = TileLayoutUtils.getMaxTemp(tempLatest);

                Calendar calendar = Calendar.getInstance();
                Date today = calendar.getTime();
                String todayString = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH).format(today.getTime());
                prefs.edit().putString(PrefKeys.cityKey, city).apply();
                prefs.edit().putString(PrefKeys.conditionKey, conditionNew).apply();
                prefs.edit().putInt(PrefKeys.tempKey, tempLatest).apply();
                prefs.edit().putInt(PrefKeys.minTempKey, minTemp).apply();
                prefs.edit().putInt(PrefKeys.maxTempKey, maxTemp).apply();
                prefs.edit().putString(PrefKeys.lastUpdateKey, todayString).apply();
                prefs.edit().putString(PrefKeys.lastRefreshKey, todayString).apply();
                prefs.edit().putBoolean(PrefKeys.weatherSetKey, true).apply();

                // The city views are checked too, since both receive the new name below.
                if (lastRefreshView != null && tempView != null && conditionView != null && tempRangeView != null && locationNameView != null && cityNameView != null) {
                    String unit = prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit);
                    if ("F".equalsIgnoreCase(unit)) {
                        tempLatest = TileLayoutUtils.celsiusToFahrenheit(tempLatest);
                        minTemp = TileLayoutUtils.celsiusToFahrenheit(minTemp) ;
                        maxTemp = TileLayoutUtils.celsiusToFahrenheit(maxTemp) ;
                    }


                    tempView.setText(tempLatest + "\u00B0" + unit);
                    locationNameView.setText(city);
                    cityNameView.setText(city);
                    conditionView.setText(conditionNew);
                    tempRangeView.setText(minTemp + " - " + maxTemp + "\u00B0" + unit);
                    lastRefreshView.setText(prefs.getString(PrefKeys.lastRefreshKey, PrefKeys.defaultTime));

                    animateFlip(tempView, conditionView, tempRangeView);
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On success, shows the returned city name with the is-this-correct hint, swaps the input row
     * for the confirm row and keeps the response in resJsonCity. It works on CityPanel's static
     * views.
     */
    private static void showCityResult(Context context, String resJson) {
        if (resJson != null && !resJson.equals("")) {

            try {
                JSONObject reader = new JSONObject(resJson);
                String city = reader.get("name").toString();
                CityPanel.resultView.setText(city);
                CityPanel.hintView.setText(context.getResources().getString(R.string.isthiscorrect));
                CityPanel.confirmRow.setVisibility(View.VISIBLE);
                CityPanel.inputRow.setVisibility(View.GONE);
                resJsonCity = resJson;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Null is the fetch task's I/O-failure value and gives the connection message; an
            // empty string gives the city-not-found message. Either way the input row is replaced
            // by the error row.
            CityPanel.resultView.setText(context.getResources().getString(resJson == null ? R.string.internetconn : R.string.unableToFindCity));
            CityPanel.hintView.setText("");
            CityPanel.inputRow.setVisibility(View.GONE);
            CityPanel.errorRow.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Re-renders the stored Celsius temperature and range in the stored unit, with no fetch. Here
     * any unit other than C, in any case, is converted.
     */
    public static void refreshTempText(SharedPreferences prefs) {
        String unit = prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit);
        int tempLatest = prefs.getInt(PrefKeys.tempKey, PrefKeys.defaultTemp);
        int minTemp = prefs.getInt(PrefKeys.minTempKey, PrefKeys.defaultMinTemp);
        int maxTemp = prefs.getInt(PrefKeys.maxTempKey, PrefKeys.defaultMaxTemp);
        if ( tempView != null && tempRangeView != null) {
            if ("C".equalsIgnoreCase(unit)) {
                tempView.setText(tempLatest + "\u00B0" + unit);
                tempRangeView.setText(minTemp + " - " + maxTemp + "\u00B0" + unit);
            } else {
                tempView.setText(TileLayoutUtils.celsiusToFahrenheit(tempLatest) + "\u00B0" + unit);
                tempRangeView.setText(TileLayoutUtils.celsiusToFahrenheit(minTemp) + " - " + TileLayoutUtils.celsiusToFahrenheit(maxTemp) + "\u00B0" + unit);
            }
        }
        animateFlip(tempView, conditionView, tempRangeView);
    }



    /** Has the home weather tile fetch again, for the city and unit now stored. */
    static void refreshHomeTile(SharedPreferences prefs) {
        // The city and lowercased unit come from preferences with defaults, and the third argument
        // is passed as an empty string.
        new WeatherTile.WeatherFetchTask().execute(prefs.getString(PrefKeys.cityKey, PrefKeys.defaultCity), prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit).toLowerCase(), "");
    }

    /**
     * With a panel open, the first back press only closes it; the next one finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (PrefKeys.dialogLayout != null && PrefKeys.dialogLayout.getVisibility() == View.VISIBLE) {
            PrefKeys.dialogLayout.setVisibility(View.GONE);
        } else {
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_weather);

        appContext = this;
        activity = this;

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // One fortieth of the width, for example 27 px on a 1080 px screen. Three of these place
        // the location row from the top, and four are taken off each bottom row's width, giving
        // 972 px.
        final int distPadding = screenWidth / 40;

        prefs = this.getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);
        setupDialog();
        accentColor = prefs.getString("ICON_BACKGROUND_COLOR", "00FF00");

        // Height below the status bar. The vertical positions below are all fractions of it.
        int screenHeight = getResources().getDisplayMetrics().heightPixels - TileLayoutUtils.getStatusBarHeight(appContext);
        TileLayoutUtils.setFullscreen(activity);

        // A preference switches every text on this page to a digital-style font asset; otherwise
        // plain sans-serif is used.
        if (prefs.getBoolean("IS_FONT_DIGITAL", false)) {
            typeface = Typeface.createFromAsset(appContext.getAssets(), "fonts/digital-7.ttf");
        } else {
            typeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }

        // setStatusBarColor exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        String city = prefs.getString(PrefKeys.cityKey, PrefKeys.defaultCity);
        String condition = prefs.getString(PrefKeys.conditionKey, PrefKeys.defaultCondition);
        String unit = prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit);
        int temperature = prefs.getInt(PrefKeys.tempKey, PrefKeys.defaultTemp);

        RelativeLayout appLayout = findViewById(R.id.weatherBackground);
        RelativeLayout.LayoutParams relParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        appLayout.setLayoutParams(relParam);

        // A row one fourteenth of the width tall, holding the location icon and the stored city
        // name.
        locationRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams rowTitle = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, screenWidth / 14);
        locationRow.setLayoutParams(rowTitle);
        locationRow.setGravity(Gravity.CENTER);
        locationRow.setOrientation(LinearLayout.HORIZONTAL);
        locationRow.setY((distPadding) * 3);
        appLayout.addView(locationRow);

        ImageView iconLocation = new ImageView(appContext);
        RelativeLayout.LayoutParams paramLocation = new RelativeLayout.LayoutParams(screenWidth / 14, screenWidth / 14);
        iconLocation.setLayoutParams(paramLocation);
        iconLocation.setImageResource(R.drawable.location);
        locationRow.addView(iconLocation);

        locationNameView = new TextView(appContext);
        LinearLayout.LayoutParams paramLocationText = new LinearLayout.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT);
        locationNameView.setLayoutParams(paramLocationText);
        locationNameView.setGravity(Gravity.CENTER);
        locationNameView.setText(city);
        locationNameView.setTextColor(Color.WHITE);
        TileLayoutUtils.applyFont(locationNameView, screenWidth / 22, typeface, Typeface.NORMAL);
        locationRow.addView(locationNameView);

        tempView = new TextView(appContext);
        // The temperature takes a fifth of the usable height and sits a sixth of the way down.
        // With 1800 px it is at y=300 and 360 px tall, so the condition below starts at y=660.
        RelativeLayout.LayoutParams paramTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight / 5);
        tempView.setLayoutParams(paramTitle);

        // Only the unit C keeps the value as stored; any other unit is converted to Fahrenheit.
        if ("C".equalsIgnoreCase(unit)) {
            tempView.setText(temperature + "\u00B0" + unit);
        } else {
            int tempFarenheit = TileLayoutUtils.celsiusToFahrenheit(temperature);
            tempView.setText(tempFarenheit + "\u00B0" + unit);
        }
        tempView.setGravity(Gravity.CENTER);
        tempView.setTextColor(Color.parseColor(accentColor));
        tempView.setY((screenHeight) / 6);
        TileLayoutUtils.applyFont(tempView, screenWidth / 4, typeface, Typeface.NORMAL);
        appLayout.addView(tempView);

        conditionView = new TextView(appContext);
        LinearLayout.LayoutParams paramCondition = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 14);
        conditionView.setLayoutParams(paramCondition);
        conditionView.setText(condition);
        conditionView.setGravity(Gravity.CENTER);
        conditionView.setTextColor(Color.parseColor(accentColor));
        conditionView.setY((screenHeight) / 6 + (screenHeight) / 5);
        TileLayoutUtils.applyFont(conditionView, screenWidth / 22, typeface, Typeface.NORMAL);
        appLayout.addView(conditionView);

        int tempMin = prefs.getInt(PrefKeys.minTempKey, PrefKeys.defaultMinTemp);
        int tempMax = prefs.getInt(PrefKeys.maxTempKey, PrefKeys.defaultMaxTemp);
        tempRangeView = new TextView(appContext);
        RelativeLayout.LayoutParams paramTempRange = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth / 14);
        tempRangeView.setLayoutParams(paramTempRange);

        if ("C".equalsIgnoreCase(unit)) {
            tempRangeView.setText(tempMin + " - " + tempMax + "\u00B0" + unit);
        } else {
            tempMin = TileLayoutUtils.celsiusToFahrenheit(tempMin);
            tempMax = TileLayoutUtils.celsiusToFahrenheit(tempMax);
            tempRangeView.setText(tempMin + " - " + tempMax + "\u00B0" + unit);
        }
        tempRangeView.setGravity(Gravity.CENTER);
        tempRangeView.setTextColor(Color.parseColor(accentColor));
        // Sits one width/14 row below the condition line; with 1800 by 1080 px that is 660 + 77 =
        // 737.
        tempRangeView.setY((screenHeight) / 6 + (screenHeight) / 5 + (screenWidth / 14));
        TileLayoutUtils.applyFont(tempRangeView, screenWidth / 24, typeface, Typeface.NORMAL);
        appLayout.addView(tempRangeView);

        // The bottom third is split into three rows, and each loses lineHeight to the accent line
        // above it. With 1800 by 1080 px: a 600 px section, 200 px rows, 5 px lines, so each row
        // is 195 px.
        int bottomRowHeight = screenHeight / 3;
        int rowHeight = bottomRowHeight / 3;
        int lineHeight = screenWidth / 200;

        LinearLayout bottomSectionRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams rowSection = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, bottomRowHeight);
        bottomSectionRow.setLayoutParams(rowSection);
        bottomSectionRow.setOrientation(LinearLayout.VERTICAL);
        // Places the section so its bottom sits a fortieth of the height above the screen bottom:
        // 1800 - 600 - 45 = 1155.
        bottomSectionRow.setY(screenHeight - bottomRowHeight - (screenHeight) / 40);
        bottomSectionRow.setGravity(Gravity.CENTER);
        appLayout.addView(bottomSectionRow);


        LinearLayout lineTop = new LinearLayout(appContext);
        LinearLayout.LayoutParams lineParamsTop = new LinearLayout.LayoutParams(screenWidth - (distPadding * 4), lineHeight);
        lineTop.setLayoutParams(lineParamsTop);
        lineTop.setBackgroundColor(Color.parseColor(accentColor));
        lineTop.setGravity(Gravity.CENTER);
        bottomSectionRow.addView(lineTop);


        LinearLayout refreshRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(screenWidth - (distPadding * 4), rowHeight - lineHeight);
        refreshRow.setLayoutParams(rowParams);
        refreshRow.setGravity(Gravity.CENTER);
        refreshRow.setOrientation(LinearLayout.VERTICAL);
        bottomSectionRow.addView(refreshRow);


        // Slides the row in from one own width to the right. The start offsets of 50, 100 and 150
        // ms stagger the three rows.
        Animation animRefresh = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animRefresh.setDuration(100);
        animRefresh.setStartOffset(50);
        refreshRow.startAnimation(animRefresh);

        refreshRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A refresh needs a network. Stale data starts a fetch that stores and shows the
                // result; fresh data only stamps a new refresh time and flips the views, without
                // any request.
                if (TileLayoutUtils.isNetworkAvailable(appContext)) {
                    if (isCacheExpired(prefs)) {
                        String currentCity = prefs.getString(PrefKeys.cityKey, PrefKeys.defaultCity);
                        new WeatherFetchTask(appContext, prefs, true, false).execute(currentCity);
                    } else {
                        Calendar calendar = Calendar.getInstance();
                        Date today = calendar.getTime();
                        String todayString = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH).format(today);
                        // lastUpdateKey is left alone here, so the two-hour window still counts
                        // from the last real fetch.
                        prefs.edit().putString(PrefKeys.lastRefreshKey, todayString).apply();
                        lastRefreshView.setText(todayString);
                        animateFlip(tempView, conditionView, tempRangeView);
                    }
                } else {
                    String noConnStr = appContext.getResources().getString(R.string.internetconn);
                    Toast.makeText(appContext, noConnStr, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView refTitle = new TextView(appContext);
        // The title takes three fifths and the value row two fifths of rowHeight minus 3. With 200
        // px rows that gives 118 and 78 px.
        LinearLayout.LayoutParams refTitleParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (3 * (rowHeight - 3) / 5));
        refTitle.setLayoutParams(refTitleParams);
        refTitle.setText(appContext.getResources().getString(R.string.refreshWeather));
        refTitle.setTextColor(Color.WHITE);
        refTitle.setPadding(20, 0, 0, 0);
        refTitle.setGravity(Gravity.BOTTOM);
        TileLayoutUtils.applyFont(refTitle, screenWidth / 16, typeface, Typeface.NORMAL);
        refreshRow.addView(refTitle);

        lastRefreshRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams lastRefreshRowParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (2 * (rowHeight - 3) / 5));
        lastRefreshRow.setLayoutParams(lastRefreshRowParams);
        lastRefreshRow.setOrientation(LinearLayout.HORIZONTAL);
        refreshRow.addView(lastRefreshRow);

        lastRefreshLabel = new TextView(appContext);
        LinearLayout.LayoutParams paramLabel = new LinearLayout.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT);
        paramLabel.setMargins(25, 0, 0, 0);
        lastRefreshLabel.setLayoutParams(paramLabel);
        lastRefreshLabel.setText(appContext.getResources().getString(R.string.lastRefresh));
        lastRefreshLabel.setTextColor(Color.parseColor("#66FFFFFF"));
        lastRefreshLabel.setGravity(Gravity.CENTER_VERTICAL);
        TileLayoutUtils.applyFont(lastRefreshLabel, screenWidth / 30, typeface, Typeface.NORMAL);
        lastRefreshRow.addView(lastRefreshLabel);

        String lastRefresh = prefs.getString(PrefKeys.lastRefreshKey, PrefKeys.defaultTime);
        lastRefreshView = new TextView(appContext);
        LinearLayout.LayoutParams paramValue = new LinearLayout.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT);
        paramValue.setMargins(10, 0, 0, 0);
        lastRefreshView.setLayoutParams(paramValue);
        lastRefreshView.setText(lastRefresh);
        lastRefreshView.setTextColor(Color.parseColor("#66FFFFFF"));
        lastRefreshView.setGravity(Gravity.CENTER_VERTICAL);
        TileLayoutUtils.applyFont(lastRefreshView, screenWidth / 30, typeface, Typeface.NORMAL);
        lastRefreshRow.addView(lastRefreshView);


        LinearLayout lineTop1 = new LinearLayout(appContext);
        LinearLayout.LayoutParams lineParamsTop1 = new LinearLayout.LayoutParams(screenWidth - (distPadding * 4), lineHeight);
        lineTop1.setLayoutParams(lineParamsTop1);
        lineTop1.setBackgroundColor(Color.parseColor(accentColor));
        lineTop1.setGravity(Gravity.CENTER);
        bottomSectionRow.addView(lineTop1);


        LinearLayout cityRefreshRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams cityRefreshRowParam = new LinearLayout.LayoutParams(screenWidth - (distPadding * 4), rowHeight - lineHeight);
        cityRefreshRow.setLayoutParams(cityRefreshRowParam);
        cityRefreshRow.setGravity(Gravity.CENTER);
        bottomSectionRow.addView(cityRefreshRow);
        cityRefreshRow.setOrientation(LinearLayout.VERTICAL);

        Animation animCity = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animCity.setDuration(100);
        animCity.setStartOffset(100);
        cityRefreshRow.startAnimation(animCity);

        cityRefreshRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TileLayoutUtils.isNetworkAvailable(appContext)) {
                    // The overlay's first child hosts the panel. It is cleared first so only one
                    // panel is shown at a time.
                    RelativeLayout inner = (RelativeLayout) PrefKeys.dialogLayout.getChildAt(0);
                    inner.removeAllViews();
                    // Opens only with a network, and receives preferences so it can read and write
                    // the stored city.
                    inner.addView(CityPanel.create(appContext, screenWidth, accentColor, typeface, prefs));
                    PrefKeys.dialogLayout.setVisibility(View.VISIBLE);
                } else {
                    String noConnStr = appContext.getResources().getString(R.string.internetconn);
                    Toast.makeText(appContext, noConnStr, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView cityTitle = new TextView(appContext);
        LinearLayout.LayoutParams cityTitleParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (3 * (rowHeight - 3) / 5));
        cityTitle.setLayoutParams(cityTitleParams);
        cityTitle.setText(appContext.getResources().getString(R.string.changecity));
        cityTitle.setTextColor(Color.WHITE);
        cityTitle.setPadding(20, 0, 0, 0);
        cityTitle.setGravity(Gravity.BOTTOM);
        TileLayoutUtils.applyFont(cityTitle, screenWidth / 16, typeface, Typeface.NORMAL);
        cityRefreshRow.addView(cityTitle);

        cityRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams rowTitleCityText = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (2 * (rowHeight - 3) / 5));
        cityRow.setLayoutParams(rowTitleCityText);
        cityRow.setOrientation(LinearLayout.HORIZONTAL);
        cityRefreshRow.addView(cityRow);

        cityNameView = new TextView(appContext);
        LinearLayout.LayoutParams paramCity = new LinearLayout.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT);
        paramCity.setMargins(25, 0, 0, 0);
        cityNameView.setLayoutParams(paramCity);
        cityNameView.setText(city);
        cityNameView.setTextColor(Color.parseColor("#66FFFFFF"));
        cityNameView.setGravity(Gravity.CENTER_VERTICAL);
        TileLayoutUtils.applyFont(cityNameView, screenWidth / 30, typeface, Typeface.NORMAL);
        cityRow.addView(cityNameView);


        LinearLayout lineTop2 = new LinearLayout(appContext);
        LinearLayout.LayoutParams lineParamsTop2 = new LinearLayout.LayoutParams(screenWidth - (distPadding * 4), lineHeight);
        lineTop2.setLayoutParams(lineParamsTop2);
        lineTop2.setBackgroundColor(Color.parseColor(accentColor));
        lineTop2.setGravity(Gravity.CENTER);
        bottomSectionRow.addView(lineTop2);


        LinearLayout unitRefreshRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams unitRefreshRowParam = new LinearLayout.LayoutParams(screenWidth - (distPadding * 4), rowHeight - lineHeight);
        unitRefreshRow.setLayoutParams(unitRefreshRowParam);
        unitRefreshRow.setGravity(Gravity.CENTER);
        unitRefreshRow.setOrientation(LinearLayout.VERTICAL);
        bottomSectionRow.addView(unitRefreshRow);

        Animation animUnit = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animUnit.setDuration(100);
        animUnit.setStartOffset(150);
        unitRefreshRow.startAnimation(animUnit);

        unitRefreshRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TileLayoutUtils.isNetworkAvailable(appContext)) {
                    RelativeLayout inner = (RelativeLayout) PrefKeys.dialogLayout.getChildAt(0);
                    inner.removeAllViews();
                    // Receives the same sizing, color and font as the city panel, but no
                    // preferences.
                    inner.addView(UnitPanel.create(appContext, screenWidth, accentColor, typeface));
                    PrefKeys.dialogLayout.setVisibility(View.VISIBLE);
                } else {
                    String noConnStr = appContext.getResources().getString(R.string.internetconn);
                    Toast.makeText(appContext, noConnStr, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView unitTitle = new TextView(appContext);
        LinearLayout.LayoutParams unitTitleParams = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (3 * (rowHeight - 3) / 5));
        unitTitle.setLayoutParams(unitTitleParams);
        unitTitle.setText(appContext.getResources().getString(R.string.tempUnit));
        unitTitle.setTextColor(Color.WHITE);
        unitTitle.setPadding(20, 0, 0, 0);
        unitTitle.setEllipsize(TextUtils.TruncateAt.END);
        unitTitle.setMaxLines(1);
        unitTitle.setGravity(Gravity.BOTTOM);
        TileLayoutUtils.applyFont(unitTitle, screenWidth / 16, typeface, Typeface.NORMAL);
        unitRefreshRow.addView(unitTitle);

        unitRow = new LinearLayout(appContext);
        LinearLayout.LayoutParams rowTitlUnit = new LinearLayout.LayoutParams(ListView.LayoutParams.MATCH_PARENT, (2 * (rowHeight - 3) / 5));
        unitRow.setLayoutParams(rowTitlUnit);
        unitRow.setOrientation(LinearLayout.HORIZONTAL);
        unitRefreshRow.addView(unitRow);

        tempUnitLabel = new TextView(appContext);
        LinearLayout.LayoutParams paramUnit = new LinearLayout.LayoutParams(ListView.LayoutParams.WRAP_CONTENT, ListView.LayoutParams.MATCH_PARENT);
        paramUnit.setMargins(25, 0, 0, 0);
        tempUnitLabel.setLayoutParams(paramUnit);
        // Compared with equals, so only an uppercase C shows the Celsius label here.
        if ("C".equals(prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit))) {
            tempUnitLabel.setText(appContext.getResources().getString(R.string.celsius));
        } else {
            tempUnitLabel.setText(appContext.getResources().getString(R.string.farenheit));
        }
        tempUnitLabel.setTextColor(Color.parseColor("#66FFFFFF"));
        tempUnitLabel.setGravity(Gravity.CENTER_VERTICAL);
        TileLayoutUtils.applyFont(tempUnitLabel, screenWidth / 30, typeface, Typeface.NORMAL);
        unitRow.addView(tempUnitLabel);
        // Flips the three values once as the screen opens.
        animateFlip(tempView, conditionView, tempRangeView);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The two flags choose what onPostExecute does with the response: store and show it, feed the
     * city panel, or both.
     */
    public static class WeatherFetchTask extends AsyncTask<String, String, String> {

        /**
         * Holds the activity context for the network check and resource lookups. The lint warning
         * about keeping it in a field is suppressed.
         */
        @SuppressLint("StaticFieldLeak")
        Context context;
        SharedPreferences prefs;
        boolean updateWeather, updateCity;

        WeatherFetchTask(Context context, SharedPreferences prefs, boolean updateWeather, boolean updateCity) {
            this.context = context;
            this.prefs = prefs;
            this.updateWeather = updateWeather;
            this.updateCity = updateCity;
        }

        @Override
        protected String doInBackground(String... args) {

            // Checked again on the worker thread; without a network the task returns an empty
            // string.
            if (TileLayoutUtils.isNetworkAvailable(context)) {
                HttpURLConnection conn = null;

                try {
                    // A system property can replace the service's base address. The city is
                    // URL-encoded as UTF-8, and metric units make every stored temperature
                    // Celsius.
                    String requestUrl = System.getProperty("weather.openweathermap.address", "http://api.openweathermap.org") + "/data/2.5/weather?q=" + URLEncoder.encode(args[0], "UTF-8") + "&units=metric&APPID=" + PrefKeys.apiKey;
                    URL url = new URL(requestUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();

                    // A non-success HTTP status makes getInputStream throw FileNotFoundException.
                    // It is caught below and the task returns "", which callers read as not found.
                    InputStream in = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuffer buffer = new StringBuffer();
                    String line;
                    // Lines are rejoined with newlines; the JSON parser ignores this whitespace.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line).append("\n");
                    }

                    return buffer.toString();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // The service could not be reached or read: null, which the city lookup
                    // reports as a connection failure rather than an unknown city.
                    e.printStackTrace();
                    return null;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early returns, so the connection is always
                    // released.
                    if (conn != null) conn.disconnect();
                }
            }
            // An empty string is the failure value for no network or a bad response; an I/O error
            // gives null above.
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, so both handlers may touch views.
            if (updateWeather) {
                applyWeatherJson(prefs, result);
            }

            if (updateCity) {
                showCityResult(context, result);
            }
        }
    }

}
