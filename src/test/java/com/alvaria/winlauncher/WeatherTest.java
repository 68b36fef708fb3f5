/*
 * Robolectric tests drive the launcher's weather screens and home weather tiles against a local
 * HTTP weather server that is started fresh for each test. startService points both weather
 * address system properties at that server, and stopService puts the earlier values back, so every
 * lookup the app makes is answered from cities.txt. The helpers find the weather tile in
 * HomeFragment.tileGrid by its TILE_TYPE tag, read its text through fixed child positions, and
 * work WeatherActivity's city panel. State passes between steps through the launcher's
 * SharedPreferences and static view fields. HostApps.settle runs pending work before each
 * assertion that needs a fetched result.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.settings.TileSettingActivity;
import com.alvaria.winlauncher.weather.CityPanel;
import com.alvaria.winlauncher.weather.WeatherActivity;
import com.alvaria.winlauncher.weather.WeatherTileSettings;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import weatherservice.WeatherService;

/** J33 (weather settings) and J34 (home weather tile), against the stand-in weather service. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    /**
     * Each test gets its own server, created in startService and stopped in stopService.
     */
    private HttpServer service;
    /**
     * These are the values the two address properties held before the test, kept so they can be
     * restored afterwards.
     */
    private String oldYahoo, oldOwm;
    private SharedPreferences prefs;

    @Before
    public void startService() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back through getAddress so
        // runs never clash on a fixed one.
        service = WeatherService.start(Paths.get("stubs/weatherservice/cities.txt"), 0);
        String address = "http://127.0.0.1:" + service.getAddress().getPort();
        oldYahoo = System.setProperty("weather.yahoo.address", address);
        oldOwm = System.setProperty("weather.openweathermap.address", address);
        // This is the preferences file the tests seed with weather keys before launch and read
        // back to check what the screens stored.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);
        HostApps.installDefaults();
    }

    @After
    public void stopService() {
        service.stop(0);
        System.setProperty("weather.yahoo.address", oldYahoo);
        System.setProperty("weather.openweathermap.address", oldOwm);
    }

    /**
     * Returns the first RelativeLayout child whose own first child is tagged WEATHER under
     * TILE_TYPE. String.valueOf turns an untagged view into "null", so that view simply doesn't
     * match. The AssertionError fails the test outright instead of handing callers a null.
     */
    private static RelativeLayout weatherFrame() {
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View child = HomeFragment.tileGrid.getChildAt(i);
            if (child instanceof RelativeLayout && "WEATHER".equals(String.valueOf(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_TYPE)))) {
                return (RelativeLayout) child;
            }
        }
        throw new AssertionError("no weather tile");
    }

    /** The tile's place, temperature and unit, as WeatherTile lays them out. */
    private static String tileText() {
        return tileText(weatherFrame());
    }

    private static String tileText(RelativeLayout frame) {
        // These are fixed indices: frame, then tile view, then its first child, then the
        // LinearLayout holding a temperature row at 0 and the place at 1. Any change to that
        // nesting breaks every tile assertion.
        LinearLayout weather = (LinearLayout) ((ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0)).getChildAt(0);
        LinearLayout temp = (LinearLayout) weather.getChildAt(0);
        // The place and the number are joined by a space, while the number and unit views are
        // joined with none, giving e.g. "London, England, United Kingdom 15°C".
        return ((TextView) weather.getChildAt(1)).getText() + " " + ((TextView) temp.getChildAt(0)).getText() + ((TextView) temp.getChildAt(1)).getText();
    }

    private static void touch(View view, int action) {
        // Down and up both use the current uptime and touch point (10,10), so the gap between them
        // comes only from how far the caller advances the looper.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    private static String weatherShown() {
        return WeatherActivity.locationNameView.getText() + " " + WeatherActivity.tempView.getText() + " "
                + WeatherActivity.conditionView.getText() + " " + WeatherActivity.tempRangeView.getText();
    }

    /**
     * Clicking the city row's parent opens the panel. The name is typed into the input row's first
     * child, and its second child starts the search. settle lets the lookup's answer arrive before
     * the caller asserts on it.
     */
    private static void lookUpCity(String city) {
        ((View) WeatherActivity.cityRow.getParent()).performClick();
        ((EditText) CityPanel.inputRow.getChildAt(0)).setText(city);
        CityPanel.inputRow.getChildAt(1).performClick();
        HostApps.settle();
    }

    private static String now() {
        // This uses the same pattern and English markers the tests write into lastUpdateKey, so it
        // gives a value isCacheExpired accepts as fresh.
        return new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    @Test
    public void j33WeatherScreenFromTheTileSettingsChangesCityUnitAndRefreshes() {
        HostApps.startLauncher();
        // Long-press the home weather tile, then its settings control, then the weather row.
        RelativeLayout frame = weatherFrame();
        touch(frame, MotionEvent.ACTION_DOWN);
        // Idling the looper a full second between down and up lets the long-press delay pass
        // before the release.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        touch(frame, MotionEvent.ACTION_UP);
        HostApps.settle();
        HomeFragment.settingsControl.performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TileSettingActivity.class.getName(), settings.getComponent().getClassName());
        TileSettingActivity tileSettings = Robolectric.buildActivity(TileSettingActivity.class, settings).setup().get();
        ((View) TileSettingActivity.weatherHintText.getParent()).performClick();
        Intent weather = shadowOf(tileSettings).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());
        // The colour is stored before WeatherActivity is built, so it is already present when the
        // screen sets up its views.
        prefs.edit().putString("ICON_BACKGROUND_COLOR", "#FF0050EF").apply(); // Cobalt's icon colour
        WeatherActivity screen = Robolectric.buildActivity(WeatherActivity.class, weather).setup().get();
        assertNull(screen.getSupportActionBar());
        assertNotEquals(((ColorDrawable) screen.findViewById(R.id.weatherBackground).getBackground()).getColor(),
                WeatherActivity.tempView.getCurrentTextColor());
        // The server gives 22°C Sunny for New York, so these first values come from what the
        // screen holds before any fetch.
        assertEquals("New York 27°C Clear 25 - 29°C", weatherShown());

        // Refresh: nothing fetched yet, so it fetches and shows the refresh time.
        ((View) WeatherActivity.lastRefreshRow.getParent()).performClick();
        HostApps.settle();
        assertEquals("New York 22°C Sunny 20 - 24°C", weatherShown());
        // defaultTime stands for "never refreshed", so the refresh row must have moved off it.
        assertNotEquals(PrefKeys.defaultTime, WeatherActivity.lastRefreshView.getText().toString());

        lookUpCity("london");
        assertEquals("London", CityPanel.resultView.getText().toString());
        // Confirming updates the screen at once, before any settle. The tile only shows the full
        // place name after settle lets its own fetch finish.
        CityPanel.confirmRow.getChildAt(0).performClick();
        assertEquals("London 15°C Clouds 13 - 17°C", weatherShown());
        HostApps.settle();
        assertEquals("London, England, United Kingdom 15°C", tileText());

        ((View) WeatherActivity.unitRow.getParent()).performClick();
        // The unit panel sits two levels inside PrefKeys.dialogLayout. Child 1 of its second row
        // is Fahrenheit, as the result shows: 15°C gives 15*9/5+32 = 59, and 13 and 17 round to 55
        // and 63.
        ViewGroup unitPanel = (ViewGroup) ((ViewGroup) PrefKeys.dialogLayout.getChildAt(0)).getChildAt(0);
        ((ViewGroup) unitPanel.getChildAt(1)).getChildAt(1).performClick();
        assertEquals("London 59°F Clouds 55 - 63°F", weatherShown());
        assertEquals(View.GONE, PrefKeys.dialogLayout.getVisibility());
        HostApps.settle();
        assertEquals("London, England, United Kingdom 59°F", tileText());
        // The home tile reads the same keys.
        assertEquals("London", Launcher.preferences.getString("TEMP_CITY_NAME", null));
        assertEquals("F", Launcher.preferences.getString("TEMP_UNIT", null));
    }

    @Test
    public void j33WeatherTileSettingsChecksKeepsOrClearsACityAndStoresTheUnit() {
        HostApps.startLauncher();
        HomeFragment.selectedTile = weatherFrame();
        WeatherTileSettings screen = Robolectric.buildActivity(WeatherTileSettings.class).setup().get();
        EditText city = screen.findViewById(R.id.weathercitynametv);
        // Fahrenheit is picked before the check, so the lookup already asks for °F.
        city.setText("Paris");
        screen.findViewById(R.id.radiof).performClick();
        screen.findViewById(R.id.checkweatherbutt).performClick();
        HostApps.settle();
        assertEquals("Paris, Ile-de-France, France - is this correct?", ((TextView) screen.findViewById(R.id.weatherverifymessage)).getText().toString());
        // The tile shows Paris in Fahrenheit as soon as the check returns, before yes is pressed:
        // 20°C becomes 68°F.
        assertEquals("Paris, Ile-de-France, France 68°F", tileText());
        screen.findViewById(R.id.weatherno).performClick();
        // "No" empties the field and hides the yes/no row, ready for a new name.
        assertEquals("", city.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.weatheryesnobutt).getVisibility());

        city.setText("Oslo");
        screen.findViewById(R.id.checkweatherbutt).performClick();
        HostApps.settle();
        screen.findViewById(R.id.weatheryes).performClick();
        // "Yes" stores the name exactly as typed, not the full place, along with the unit chosen
        // for Paris, and then closes the screen.
        assertEquals("Oslo", prefs.getString("TEMP_CITY_NAME", null));
        assertEquals("F", prefs.getString("TEMP_UNIT", null));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void j34HomeWeatherTileShowsTheChosenCityInTheChosenUnit() {
        // Both keys exist before the launcher starts, so the tile's first load uses them. Oslo's
        // -5°C becomes -5*9/5+32 = 23°F.
        prefs.edit().putString("TEMP_CITY_NAME", "Oslo").putString("TEMP_UNIT", "F").commit();
        HostApps.startLauncher();
        assertEquals("Oslo, Oslo, Norway 23°F", tileText());
    }

    @Test
    public void homeTileShowsStoredValuesWhenTheServiceIsUnreachable() {
        service.stop(0);
        // With the server down, the tile can only show these stored WeatherSettings values. The
        // lower-case "c" still appears as "C".
        prefs.edit().putString(WeatherSettings.locationKey, "Paris, Ile-de-France, France")
                .putString(WeatherSettings.tempKey, "20°").putString(WeatherSettings.degreeTempKey, "c").commit();
        HostApps.startLauncher();
        assertEquals("Paris, Ile-de-France, France 20°C", tileText());
    }

    @Test
    public void unknownCityIsNotFoundAndTheOldCityStays() {
        HostApps.startLauncher();
        // Only setup is needed; the assertions read the activity's static view fields.
        Robolectric.buildActivity(WeatherActivity.class).setup();
        lookUpCity("Atlantis");
        assertEquals("Unable to find the city", CityPanel.resultView.getText().toString());
        assertEquals(View.VISIBLE, CityPanel.errorRow.getVisibility());
        assertEquals(View.GONE, CityPanel.confirmRow.getVisibility());
        // The fallback means this passes both when New York is stored and when nothing was stored
        // at all.
        assertEquals("New York", prefs.getString(PrefKeys.cityKey, PrefKeys.defaultCity));
        assertEquals("New York 27°C Clear 25 - 29°C", weatherShown());

        HomeFragment.selectedTile = weatherFrame();
        WeatherTileSettings screen = Robolectric.buildActivity(WeatherTileSettings.class).setup().get();
        ((EditText) screen.findViewById(R.id.weathercitynametv)).setText("Atlantis");
        screen.findViewById(R.id.checkweatherbutt).performClick();
        HostApps.settle();
        assertEquals("Unable to find the city name", ((TextView) screen.findViewById(R.id.weatherverifymessage)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.weatheryesnobutt).getVisibility());
        // A failed check must not create the city key at all, not even as an empty value.
        assertFalse(prefs.contains("TEMP_CITY_NAME"));
    }

    @Test
    public void refreshFetchesOnlyAfterTwoHoursAndKeepsStoredValuesWithoutNetwork() {
        Calendar threeHoursAgo = Calendar.getInstance();
        // Three hours back is past the two-hour limit. Unreadable text below must count as expired
        // too.
        threeHoursAgo.add(Calendar.HOUR, -3);
        prefs.edit().putString(PrefKeys.lastUpdateKey, new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.ENGLISH).format(threeHoursAgo.getTime())).commit();
        assertTrue(WeatherActivity.isCacheExpired(prefs));
        prefs.edit().putString(PrefKeys.lastUpdateKey, "not a time").commit();
        assertTrue(WeatherActivity.isCacheExpired(prefs));

        String fresh = now();
        prefs.edit().putString(PrefKeys.lastUpdateKey, fresh).putString(PrefKeys.cityKey, "Paris").commit();
        assertFalse(WeatherActivity.isCacheExpired(prefs));
        Locale locale = Locale.getDefault();
        // The check must still read the English-marked time when the default locale's AM/PM
        // markers differ.
        Locale.setDefault(Locale.KOREA); // AM/PM markers of its own; the stored time is English
        try {
            assertFalse(WeatherActivity.isCacheExpired(prefs));
        } finally {
            Locale.setDefault(locale);
        }
        HostApps.startLauncher();
        Robolectric.buildActivity(WeatherActivity.class).setup();
        View refresh = (View) WeatherActivity.lastRefreshRow.getParent();
        refresh.performClick();
        HostApps.settle();
        // Fresh data is not fetched again (Paris would show 20°C Rain); only the refresh time moves.
        assertEquals("Paris 27°C Clear 25 - 29°C", weatherShown());
        assertEquals(prefs.getString(PrefKeys.lastRefreshKey, null), WeatherActivity.lastRefreshView.getText().toString());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline. Resetting lastUpdateKey to
        // defaultTime marks the cache expired, so the refresh goes on to the connectivity check
        // instead of stopping as fresh.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        prefs.edit().putString(PrefKeys.lastUpdateKey, PrefKeys.defaultTime).commit();
        refresh.performClick();
        HostApps.settle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Paris 27°C Clear 25 - 29°C", weatherShown());
    }

    @Test
    public void cityWithAmpersandReachesEveryWeatherTileAndAnUnreachableServiceIsNoConnection() {
        ThemeDatabase db = new ThemeDatabase(RuntimeEnvironment.getApplication());
        db.open();
        // A second WEATHER tile is written to the theme database before launch, so the loop below
        // must find two tiles.
        db.insertTile(new TileInfo(14, "WEATHER", 0, 8, 2, 2, 1, 1, 1, "#FF1BA1E2", "Weather", "com.android.settings", "CENTER", ""));
        db.close();
        // The server splits queries on "&" before decoding, so this name is found only if the app
        // percent-encodes it. Otherwise the lookup breaks at "Brighton " and fails.
        prefs.edit().putString("TEMP_CITY_NAME", "Brighton & Hove").commit();
        HostApps.startLauncher();
        int tiles = 0;
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View child = HomeFragment.tileGrid.getChildAt(i);
            if (child instanceof RelativeLayout && "WEATHER".equals(String.valueOf(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_TYPE)))) {
                assertEquals("Brighton & Hove, England, United Kingdom 16°C", tileText((RelativeLayout) child));
                tiles++;
            }
        }
        // There are exactly two: the tile installed by default and the one inserted above, and
        // both must show the city.
        assertEquals(2, tiles);

        HomeFragment.selectedTile = weatherFrame();
        ActivityController<WeatherTileSettings> controller = Robolectric.buildActivity(WeatherTileSettings.class).setup();
        TextView message = controller.get().findViewById(R.id.weatherverifymessage);
        ((EditText) controller.get().findViewById(R.id.weathercitynametv)).setText("Brighton & Hove");
        controller.get().findViewById(R.id.checkweatherbutt).performClick();
        HostApps.settle();
        assertEquals("Brighton & Hove, England, United Kingdom - is this correct?", message.getText().toString());

        // The device network stays up here, yet a refused connection must still read as "No
        // internet connection" on both screens.
        service.stop(0);
        controller.get().findViewById(R.id.checkweatherbutt).performClick();
        HostApps.settle();
        assertEquals("No internet connection", message.getText().toString());
        Robolectric.buildActivity(WeatherActivity.class).setup();
        lookUpCity("Paris");
        assertEquals("No internet connection", CityPanel.resultView.getText().toString());

        // Left while a check runs: the loading dialog goes with the screen, and the late result touches nothing.
        controller.get().findViewById(R.id.checkweatherbutt).performClick();
        // The dialog is taken right after the click, before settle, while the check is still under
        // way.
        Dialog loading = ShadowDialog.getLatestDialog();
        controller.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Blanking the message and then settling shows whether the late result writes into the
        // destroyed screen. An empty message means it didn't.
        message.setText("");
        HostApps.settle();
        assertEquals("", message.getText().toString());
    }

    @Test
    public void storedCelsiusIsShownInFahrenheitRounded() {
        // These are stored as Celsius integers. In °F, 21 becomes 69.8 and rounds to 70, -5
        // becomes 23, and 23 becomes 73.4 and rounds to 73, with the minimum shown first.
        prefs.edit().putInt(PrefKeys.tempKey, 21).putInt(PrefKeys.minTempKey, -5).putInt(PrefKeys.maxTempKey, 23)
                .putString(PrefKeys.unitKey, "F").commit();
        HostApps.startLauncher();
        Robolectric.buildActivity(WeatherActivity.class).setup();
        assertEquals("New York 70°F Clear 23 - 73°F", weatherShown());
    }
}
