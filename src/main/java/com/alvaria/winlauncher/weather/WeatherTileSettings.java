/*
 * Lets the user choose a city and a temperature unit for the home-screen weather tile, checking
 * the city with a remote weather query before it is saved. The check button reads the city field
 * and the selected radio button, then runs WeatherFetchTask. That task builds a query URL, parses
 * the JSON reply on a background thread and stores the location, temperature and unit in fields.
 * showResult then asks the user to confirm, writes those values to Launcher.preferences and
 * updates the selected home tile. Yes saves the city and unit and closes the screen, while no
 * clears the form; either radio button saves the unit as soon as it changes.
 */
package com.alvaria.winlauncher.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.WeatherSettings;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class WeatherTileSettings extends Activity {

    /**
     * Text from the city field, taken when the check button is pressed; it is saved under
     * TEMP_CITY_NAME only when the user confirms with yes.
     */
    String cityName;
    /**
     * Holds "C" or "F" in upper case, set by the radio listeners and the check button; it is
     * lower-cased before going into the query.
     */
    String unit;
    TextView verifyMessage;
    /**
     * Built by fetchWeather as "city, region, country"; it is also the success result that
     * showResult displays and stores.
     */
    String location;
    /**
     * Created in onPreExecute and set to null by onDestroy, so showResult treats null as a sign
     * that the screen is gone.
     */
    private ProgressDialog progressDialog;
    private static String defaultUnit ="c";
    /**
     * Static, so the last fetched values outlive this activity; each fetch that parses this far
     * overwrites them.
     */
    private static String currentTemp ="27°";
    private static String currentCondition = ", Clear";
    /**
     * Upper-case unit shown next to the temperature, so "c" becomes "C".
     */
    private static String unitSymbol ="C";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.weather_settings_activity);

        LinearLayout header = findViewById(R.id.weatherheader);
        header.setBackgroundColor(Color.parseColor("#FF0050EF"));


        verifyMessage = findViewById(R.id.weatherverifymessage);
        verifyMessage.setVisibility(View.GONE);


        // The stored unit is lower-cased before comparing because the listeners save "C" or "F"
        // while the default is "c"; any other value checks the F button.
        if(Launcher.preferences.getString("TEMP_UNIT", "c").toLowerCase().equals("c")){
            ((RadioButton)findViewById(R.id.radioc)).setChecked(true);
            ((RadioButton)findViewById(R.id.radiof)).setChecked(false);
        } else {
            ((RadioButton)findViewById(R.id.radioc)).setChecked(false);
            ((RadioButton)findViewById(R.id.radiof)).setChecked(true);
        }

        // This button is visible only after a successful check, so cityName holds the text that
        // was verified.
        findViewById(R.id.weatheryes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Launcher.preferences.edit().putString("TEMP_CITY_NAME",cityName).apply();
                Launcher.preferences.edit().putString("TEMP_UNIT",unit).apply();
                WeatherTileSettings.this.finish();
            }
        });

        // Resets the form so another city can be typed; values already written to preferences are
        // left as they are.
        findViewById(R.id.weatherno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EditText)findViewById(R.id.weathercitynametv)).setText("");
                findViewById(R.id.weatheryesnobutt).setVisibility(View.GONE);
                verifyMessage.setVisibility(View.GONE);
            }
        });


        ((RadioButton)findViewById(R.id.radioc)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener maps its own button's state, so a checked C gives "C" and an
                // unchecked C gives "F"; the unit is saved at once, before any city check.
                if(buttonView.isChecked()){
                    unit = "C";
                } else {
                    unit = "F";
                }

                Launcher.preferences.edit().putString("TEMP_UNIT",unit).apply();
            }
        });

        ((RadioButton)findViewById(R.id.radiof)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(buttonView.isChecked()){
                    unit = "F";
                } else {
                    unit = "C";
                }

                Launcher.preferences.edit().putString("TEMP_UNIT",unit).apply();
            }
        });

        // The confirm buttons stay hidden until a check succeeds.
        findViewById(R.id.weatheryesnobutt).setVisibility(View.GONE);
        findViewById(R.id.checkweatherbutt).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            cityName = ((EditText)findViewById(R.id.weathercitynametv)).getText().toString();
            if(((RadioButton)findViewById(R.id.radioc)).isChecked()) {
                unit = "C";
            } else {
                unit = "F";
            }
            // An empty city starts no request and shows no message.
            if(!cityName.equals("")) {
            if (isNetworkAvailable(WeatherTileSettings.this)) {
                // The unit is lower-cased here because fetchWeather places it directly into the
                // query.
                new WeatherFetchTask().execute(new String[]{cityName, unit.toLowerCase(), ""});
            } else {
                Toast.makeText(WeatherTileSettings.this, getResources().getString(R.string.internetconn), Toast.LENGTH_SHORT).show();
            }
            }
        }
    });


    }
    @Override
    protected void onDestroy() {
        // Clearing the field tells a still-running task's showResult not to touch the screen;
        // dismissing first avoids a leaked dialog window.
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        super.onDestroy();
    }

    /**
     * Reports only whether an active network exists, not whether the service answers; false leads
     * to a toast instead of a request.
     */
    public static boolean isNetworkAvailable(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * A raw AsyncTask, so the parameters arrive as Object[] and are cast back to String[];
     * fetchWeather runs on a background thread, while onPreExecute and showResult run on the main
     * thread.
     */
    private class WeatherFetchTask extends AsyncTask {
        protected String doInBackground(Object[] param) {
            return fetchWeather((String[]) param);
        }
        protected void onPostExecute(Object result) {
            showResult((String) result);
        }
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(WeatherTileSettings.this);
            progressDialog.setMessage(getResources().getString(R.string.loading));
            progressDialog.show();
        }
        protected String fetchWeather(String... param) {

            // The base address can be replaced through the weather.yahoo.address system property;
            // for city "New York" and unit "f" the full query ends in
            // text%3D%22New%20York%22)%20and%20u=%27f%27&format=json.
            final String yahooUrlPrefix = System.getProperty("weather.yahoo.address", "https://query.yahooapis.com") + "/v1/public/yql?q=select%20*%20from%20weather.forecast%20where%20woeid%20in%20(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22";
            final String yahooUrlSufix = "%22)%20and%20u=%27";
            final String format = "&format=json";
            final String city = param[0];
            final String unit = param[1];

            String urlString;
            HttpURLConnection urlConnection = null;
            try {

                // The city text is percent-encoded for the query, and the unit must already be
                // lower case ("c" or "f").
                urlString = yahooUrlPrefix + Uri.encode(city) + yahooUrlSufix + unit + "%27" + format;
                URL url =new URL(urlString);

                urlConnection = (HttpURLConnection) url.openConnection();

                // The whole reply is read line by line into one string, and the dropped line
                // breaks do not matter to the JSON parser.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());

                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder total = new StringBuilder();
                String line;
                while ((line = r.readLine()) != null) {
                    total.append(line);
                }
                String response = total.toString();

                JSONObject json = new JSONObject(response);

                // The path is query.results.channel; if any step is missing or is not an object,
                // an exception is thrown and the general catch returns an empty string, which
                // showResult reports as an unknown city.
                JSONObject weatherLocation = (JSONObject)((JSONObject)((JSONObject)((JSONObject)json.get("query")).get("results")).get("channel")).get("location");
                JSONObject weatherObservationItem = (JSONObject)((JSONObject)((JSONObject)((JSONObject)(json.get("query"))).get("results")).get("channel")).get("item");
                JSONObject weatherCondition = (JSONObject)weatherObservationItem.get("condition");


                // For example, city "Austin", region "TX" and country "United States" give
                // "Austin, TX, United States".
                location = weatherLocation.get("city") + ", " + weatherLocation.get("region") + ", " + weatherLocation.get("country");

                // Appends a degree sign, so a temp of 27 becomes "27°", the same form as the
                // default value.
                currentTemp = weatherCondition.get("temp").toString() + '\u00B0';
                currentCondition = (String) weatherCondition.get("text");

                unitSymbol = unit.toUpperCase();

                return location;

            } catch (IOException e) {
                // The service could not be reached or read: null, which showResult reports as a
                // connection failure rather than an unknown city.
                System.out.println(e.getMessage());
                return null;
            } catch (Exception e) {
                // Parse and cast failures fall through to return the empty string below.
                System.out.println(e.getMessage());
            } finally {
                // Runs on every path, including both returns.
                if (urlConnection != null) urlConnection.disconnect();
            }
            return "";
        }

        /**
         * Handles three outcomes: a location string means success, "" means the city was not
         * found, and null means the service could not be reached.
         */
        protected void showResult(String result) {
            // A screen destroyed while the fetch ran (onDestroy clears the dialog) shows nothing.
            if (progressDialog == null) return;
            verifyMessage.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
            if (result != null && !result.equals("")){
                verifyMessage.setText(result + getResources().getString(R.string.isthiscorrect));
                verifyMessage.setTextColor(Color.RED);
                findViewById(R.id.weatheryesnobutt).setVisibility(View.VISIBLE);
                // These values are written before the user confirms, so they stay stored even if
                // the user then picks no.
                Launcher.preferences.edit().putString(WeatherSettings.locationKey, location).apply();
                Launcher.preferences.edit().putString(WeatherSettings.tempKey, currentTemp).apply();
                Launcher.preferences.edit().putString(WeatherSettings.degreeTempKey, unitSymbol).apply();


                // Update the weather tile on the home screen in place
                if (HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE).toString().equals("WEATHER")) {

                    LinearLayout tileLL = (LinearLayout) ((RelativeLayout) ((RelativeLayout) HomeFragment.selectedTile.getChildAt(0)).getChildAt(0)).getChildAt(0);
                    LinearLayout tempLL = (LinearLayout) tileLL.getChildAt(0);
                    ((TextView) tempLL.getChildAt(0)).setText(currentTemp);
                    ((TextView) tempLL.getChildAt(1)).setText(unitSymbol);
                    ((TextView) tileLL.getChildAt(1)).setText(location);

                }


            } else {
                // A null result shows the connection message, and an empty one shows the
                // unknown-city message.
                verifyMessage.setText(getResources().getString(result == null ? R.string.internetconn : R.string.unabletofindcityname));
                verifyMessage.setTextColor(Color.RED);
                findViewById(R.id.weatheryesnobutt).setVisibility(View.GONE);
            }
        }


    }

}
