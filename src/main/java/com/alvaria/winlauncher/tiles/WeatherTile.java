/*
 * Builds a launcher tile that shows the current temperature, its unit and the city, and fills it
 * from a network weather query. createTile makes the coloured tile, inserts the view from
 * createWeatherView, adds a "Weather" caption on wide tiles and stores the tile's metadata as view
 * tags. createWeatherView first shows the values held in the static fields, then starts a
 * WeatherFetchTask. The task's background step writes city, temp, condition and unit into those
 * same static fields, and its UI-thread step copies them into the views it captured and saves them
 * to preferences. Because the fields are static, every tile and every task shares them.
 */
package com.alvaria.winlauncher.tiles;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.WeatherSettings;
import com.alvaria.winlauncher.model.TileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeatherTile 
{
    /**
     * Last known weather values, shown by each newly built view until its task finishes. They
     * start as fixed defaults, and fetchWeather overwrites them from a worker thread.
     */
    private static String city="New York, NY, United States";
    private static String temp="27°";
    private static String condition=", Clear";
    /**
     * unit is what unitView shows after upper-casing. tempUnit is refreshed from the TEMP_UNIT
     * preference on each createWeatherView call.
     */
    private static String unit="C";
    private static String tempUnit="c";
    /**
     * Only the views from the most recent createWeatherView call are kept here; a task takes the
     * views kept when it is made, so each tile's own task updates that tile.
     */
    private static TextView cityView,tempView,unitView;
    /**
     * Set on each createWeatherView call to the application context and used by the background
     * task for the network check.
     */
    public static Context appContext;
    /**
     * Tile pixel size is gridSpacing times the unit counts; for example, gridSpacing 100 on a 2x1
     * tile gives 200x100, and computeInnerIconSize then gets 300x150 (integer division). Tags on
     * the returned layout carry the TileInfo data.
     */
    public RelativeLayout createTile(Context context, TileInfo tileInfo)
    {
        RelativeLayout tileLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams tileLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT); 
        tileLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,1);
        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed, so the tile is not built in that case.
        tileLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        tileLayout.setLayoutParams(tileLayoutParams);

        int tileWidth=Launcher.gridSpacing*tileInfo.getWidth();
        int tileHeight=Launcher.gridSpacing*tileInfo.getHeight();
        TileLayoutUtils.computeInnerIconSize(3*tileWidth/2,3*tileHeight/2);

        RelativeLayout weatherLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams weatherLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        weatherLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,1);
        weatherLayout.setLayoutParams(weatherLayoutParams);
        tileLayout.addView(weatherLayout);

       // The tile's width in units is passed as tileUnitSize; any width other than 1 switches
       // createWeatherView to the larger text sizes.
       weatherLayout.addView(createWeatherView(context,tileWidth,tileHeight,tileInfo.getWidth()));

       
        //Title for tiles wider than one unit
        if(tileInfo.getWidth()!=1)
        {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
            textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            textView.setLayoutParams(textViewLayoutParams);

            // Left padding is one and a half half-units; with halfUnitSize 10 this gives 15 on the
            // left and 10 on the other sides.
            textView.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize / 2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            textView.setTextColor(Color.WHITE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);

            // setTextSize(float) takes sp, so the default is 16sp. An alignment value not listed
            // below leaves the TextView's default gravity.
            textView.setTextSize(Launcher.preferences.getInt("TEXT_SIZE",16));
            switch (Launcher.preferences.getString("TEXT_ALIGNMENT","TEXT_ALIGNMENT_LEFT")) {
                case "TEXT_ALIGNMENT_LEFT":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    textView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    textView.setGravity(Gravity.RIGHT);
                    break;
            }
            // A style value not listed below keeps the plain sans-serif typeface set a few lines
            // earlier, so that earlier call is the fallback.
            switch (Launcher.preferences.getString("TEXT_STYLE","TEXT_STYLE_NORMAL")) {
                case "TEXT_STYLE_NORMAL":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    textView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }

            Spannable spannableString = new SpannableString("Weather");
            // The caption is drawn at 84% of the configured size; at 16sp that is about 13.4sp.
            spannableString.setSpan(new RelativeSizeSpan(0.84f), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);

            tileLayout.addView(textView);
        } 

        // Keys are string resource ids, so other code reading the tile back must use the same
        // R.string constants.
        tileLayout.setTag(R.string.TILE_NAME,tileInfo.getName());
        tileLayout.setTag(R.string.TILE_PKG_NAME, tileInfo.getPkg());
        tileLayout.setTag(R.string.TILE_COLOR, tileInfo.getColor());
        tileLayout.setTag(R.string.HAS_SETTINGS, tileInfo.getHasSetting());
        tileLayout.setTag(R.string.HAS_DELETE, tileInfo.getHasDelete());
        tileLayout.setTag(R.string.HAS_EXPAND, tileInfo.getHasExpand());
        tileLayout.setTag(R.string.TILE_NO, tileInfo.getTileNo());
        tileLayout.setTag(R.string.TILE_TYPE, tileInfo.getTileType());
        tileLayout.setTag(R.string.TILE_ICON_SIZE, tileInfo.getIconSize());
        tileLayout.setTag(R.string.TILE_FOLDER_ID, tileInfo.getFolderId());
        return tileLayout;
    }

    public static LinearLayout createWeatherView(Context context,int tileWidth,int tileHeight,int tileUnitSize)
    {
        // The application context is kept rather than the given one, so the static field does not
        // hold onto the caller's context.
        appContext=context.getApplicationContext();
        tempUnit=Launcher.preferences.getString("TEMP_UNIT","c");
        LinearLayout weatherView = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        weatherView.setOrientation(LinearLayout.VERTICAL);
        weatherView.setGravity(Gravity.START);
        weatherView.setLayoutParams(layoutParams);

        LinearLayout tempRow = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tempRow.setLayoutParams(layoutParams2);
        tempRow.setOrientation(LinearLayout.HORIZONTAL);
        tempRow.setGravity(Gravity.CENTER);
        weatherView.addView(tempRow);

        // Each call replaces the static view references. A task created earlier has already copied
        // the old ones, so it still updates its own tile.
        WeatherTile.tempView = new TextView(context);
        LinearLayout.LayoutParams tempLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WeatherTile.tempView.setLayoutParams(tempLayoutParams);
        WeatherTile.tempView.setTextSize(20);
        // The initial text comes from the static fields: the last fetched values in this process,
        // or the defaults above.
        WeatherTile.tempView.setText(temp);
        WeatherTile.tempView.setTextColor(Color.WHITE);
        WeatherTile.tempView.setGravity(Gravity.CENTER);
        WeatherTile.tempView.setTypeface(Typeface.create("sans-serif-thin", Typeface.BOLD));
        tempRow.addView(WeatherTile.tempView);

        WeatherTile.unitView = new TextView(context);
        LinearLayout.LayoutParams unitLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        WeatherTile.unitView.setLayoutParams(unitLayoutParams);
        WeatherTile.unitView.setPadding(5,0,0,0 );
        WeatherTile.unitView.setText(unit.toUpperCase());
        WeatherTile.unitView.setTextSize(10);
        WeatherTile.unitView.setGravity(Gravity.BOTTOM);
        WeatherTile.unitView.setTextColor(android.graphics.Color.WHITE);

        tempRow.addView(WeatherTile.unitView);

        cityView = new TextView(context);
        cityView.setText(city);
        cityView.setTextColor(Color.WHITE);
        cityView.setGravity(Gravity.CENTER);
        cityView.setEllipsize(TextUtils.TruncateAt.END);
        cityView.setMaxLines(1);
        cityView.setPadding(5,0,0,0 );
        cityView.setTextSize(12);
        weatherView.addView(cityView);

        // A one-unit tile uses sizes 20/10/12 for temperature/unit/city; any wider tile uses
        // 40/16/18.
        if(tileUnitSize!=1)
            {
                cityView.setTextSize(18); 
                WeatherTile.unitView.setTextSize(16);
                WeatherTile.tempView.setTextSize(40);         
            }

        // Lower-cased because the value goes into the query as u='c' or similar. Because unit is
        // later set to this value, "C" in the preference is shown as "C" again after upper-casing.
        String queryUnit=Launcher.preferences.getString("TEMP_UNIT","c").toLowerCase();
                
        // The task must be created after the three static views are assigned, since its field
        // initializers capture them at construction. AsyncTask.execute must be called on the UI
        // thread. fetchWeather reads only the first two parameters.
        WeatherFetchTask fetchTask=new WeatherFetchTask();
        fetchTask.execute(Launcher.preferences.getString("TEMP_CITY_NAME","New York"),queryUnit,"");


        return weatherView;
    }

    /**
     * Fetches on a worker thread, then updates the captured views on the UI thread. Its result
     * string signals success (the city) or failure ("").
     */
    public static class WeatherFetchTask extends AsyncTask<String, Void, String> {
        // The tile views kept when this task is made, which updateViews sets.
        TextView cityView = WeatherTile.cityView, tempView = WeatherTile.tempView, unitView = WeatherTile.unitView;

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread, so the static fields it writes are read later by
            // onPostExecute on the UI thread.
            return fetchWeather(params);
        }

        @Override
        protected void onPostExecute(String s) {
            updateViews(s);
        }

        /**
         * Returns the formatted city on success; returns "" when no network is reported or when
         * any step throws. The result is never null.
         */
        protected String fetchWeather(String... params) {
            String jsonString = "";
            if(TileLayoutUtils.isNetworkAvailable(appContext)) {
                String location = params[0], units = params[1];
                // A weather.yahoo.address system property overrides the base address. The location
                // is URL-encoded, so "New York" becomes "New%20York". The units value is inserted
                // unencoded inside the quoted u= clause.
                String REQUEST_URL = System.getProperty("weather.yahoo.address", "https://query.yahooapis.com") + "/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from" +
                        "%20geo.places(1)%20where%20text%3D%22" + Uri.encode(location) + "%22)%20and%20u=%27" + units + "%27&format=json";

                HttpURLConnection urlConnection = null;
                try {
                    //Open HTTP Connection and read the Input Stream
                    URL url = new URL(REQUEST_URL);
                    urlConnection = (HttpURLConnection) url.openConnection();
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    // readLine drops the line breaks. JSON allows whitespace between tokens and
                    // forbids raw newlines inside strings, so joining the lines still parses.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    jsonString = sb.toString();

                    // If the query finds no place, a value on this path may not be a JSONObject.
                    // The cast then throws, and the catch below turns that into an empty result.
                    JSONObject json = new JSONObject(jsonString);
                    JSONObject weather = (JSONObject) json.get("query");
                    weather = (JSONObject) weather.get("results");
                    weather = (JSONObject) weather.get("channel");
                    weather = (JSONObject) weather.get("location");
                    // The static city is updated before the temperature is read. If a later step
                    // throws, "" is returned, yet the next new view still starts with this new
                    // city.
                    city = weather.get("city") + ", " + weather.get("region") + ", " + weather.get("country");

                    weather = (JSONObject) json.get("query");
                    weather = (JSONObject) weather.get("results");
                    weather = (JSONObject) weather.get("channel");
                    weather = (JSONObject) weather.get("item");
                    weather = (JSONObject) weather.get("condition");
                    // toString accepts the temperature whether the JSON holds it as a number or a
                    // string; for example, 72 becomes "72°".
                    temp = weather.get("temp").toString() + "°";
                    condition = (String) weather.get("text");
                    // The displayed unit is the one the request asked for, not a value from the
                    // response.
                    unit=units;
                    // This is never empty, since it always contains ", ", so updateViews treats it
                    // as success.
                    return city;

                } catch (Exception ex) {
                    // Any failure, whether I/O, HTTP error or JSON parsing, only prints its
                    // message; the empty result then makes updateViews fall back to saved values.
                    System.out.println(ex.getMessage());
                    jsonString = "";
                } finally {
                    // Runs after both the success return and the caught failure, so the connection
                    // is released either way.
                    if (urlConnection != null) urlConnection.disconnect();
                }
            } else {
                jsonString = "";
            }

            return jsonString;
        }

        /**
         * Runs on the UI thread with fetchWeather's result: the city, or "" on failure. A non-empty
         * result shows the freshly fetched values and
         * saves them; an empty one falls back to the last saved values, or to fixed defaults if
         * nothing was ever saved.
         */
        protected void updateViews(String result) {
            if(!result.equals("")){
                cityView.setText(city);
                tempView.setText(WeatherTile.temp);
                unitView.setText(unit.toUpperCase());

                // The temperature is saved with its "°" suffix and the unit in the request's case;
                // the fallback branch upper-cases the unit when it reads it back.
                Launcher.preferences.edit().putString(WeatherSettings.locationKey, city).apply();
                Launcher.preferences.edit().putString(WeatherSettings.tempKey,WeatherTile.temp).apply();
                Launcher.preferences.edit().putString(WeatherSettings.degreeTempKey,unit).apply();

            }else {
                cityView.setText(Launcher.preferences.getString(WeatherSettings.locationKey,"New York, NY, United States"));
                // The saved-value default here is "22°", while a freshly built view shows the
                // static temp, which starts at "27°".
                tempView.setText(Launcher.preferences.getString(WeatherSettings.tempKey,"22°"));
                unitView.setText(Launcher.preferences.getString(WeatherSettings.degreeTempKey,"c").toUpperCase());
            }
        }
    }
}
