/*
 * Builds the change-city panel, and the black panel frame that UnitPanel also uses. create lays
 * out an input row with a check button, a result line and a faint hint line, then a yes/no row and
 * an OK row that both start hidden. It keeps these views in public statics, so each call replaces
 * the views from the call before and outside code reaches the newest panel. Check hands the typed
 * name to WeatherActivity.WeatherFetchTask. Yes writes WeatherActivity.resJsonCity into prefs,
 * refreshes the home tile and hides PrefKeys.dialogLayout. No and OK put the panel back to its
 * empty input state.
 */
package com.alvaria.winlauncher.weather;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.PrefKeys;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;

/**
 * The weather screen's change-city panel, shown in PrefKeys.dialogLayout: a city is looked up,
 * WeatherActivity.showCityResult shows the answer here, and yes keeps it.
 */
public class CityPanel {
    public static TextView resultView, hintView;
    public static LinearLayout inputRow, confirmRow, errorRow;

    /** A black panel, centred in PrefKeys.dialogLayout, with its title in the accent colour. */
    static LinearLayout createPanel(Context context, int screenWidth, String accentColor, Typeface typeface, int titleId) {
        LinearLayout panel = new LinearLayout(context);
        // The width is nine tenths of the screen in integer division, e.g. 1080 * 9 / 10 = 972 px.
        // These are RelativeLayout params, so CENTER_IN_PARENT only takes effect in a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(screenWidth * 9 / 10, RelativeLayout.LayoutParams.WRAP_CONTENT);
        panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        panel.setLayoutParams(panelParams);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.BLACK);
        // The padding on each side is a fortieth of the screen width, e.g. 27 px at 1080.
        panel.setPadding(screenWidth / 40, screenWidth / 40, screenWidth / 40, screenWidth / 40);
        // Taps on the panel stay in it; a tap on the overlay around it closes it.
        panel.setClickable(true);

        TextView title = new TextView(context);
        title.setText(context.getResources().getString(titleId));
        // Color.parseColor throws IllegalArgumentException for a string that is not a valid
        // colour, so accentColor must be one, such as "#RRGGBB".
        title.setTextColor(Color.parseColor(accentColor));
        // The title size is screenWidth / 16 in integer division: 1080 gives 67, not 67.5.
        TileLayoutUtils.applyFont(title, screenWidth / 16, typeface, Typeface.NORMAL);
        panel.addView(title);
        return panel;
    }

    public static LinearLayout create(final Context context, int screenWidth, String accentColor, Typeface typeface, final SharedPreferences prefs) {
        LinearLayout panel = createPanel(context, screenWidth, accentColor, typeface, R.string.changecity);

        inputRow = new LinearLayout(context);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        panel.addView(inputRow);
        final EditText cityInput = new EditText(context);
        // Width 0 with weight 1 lets the field take whatever row width the check button leaves.
        cityInput.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        cityInput.setSingleLine(true);
        cityInput.setTextColor(Color.WHITE);
        inputRow.addView(cityInput);
        Button check = new Button(context);
        check.setText(context.getResources().getString(R.string.check));
        inputRow.addView(check);

        resultView = new TextView(context);
        resultView.setTextColor(Color.WHITE);
        // The result text is a 22nd of the screen width and the hint a 30th, so the hint reads
        // smaller: 49 and 36 at 1080.
        TileLayoutUtils.applyFont(resultView, screenWidth / 22, typeface, Typeface.NORMAL);
        panel.addView(resultView);
        hintView = new TextView(context);
        // Semi-transparent white, so the hint looks fainter than the result.
        hintView.setTextColor(Color.parseColor("#66FFFFFF"));
        TileLayoutUtils.applyFont(hintView, screenWidth / 30, typeface, Typeface.NORMAL);
        panel.addView(hintView);

        confirmRow = new LinearLayout(context);
        confirmRow.setOrientation(LinearLayout.HORIZONTAL);
        // At first only the input row shows; the yes/no and OK rows stay GONE until other code
        // makes them visible.
        confirmRow.setVisibility(View.GONE);
        panel.addView(confirmRow);
        Button yes = new Button(context);
        yes.setText(context.getResources().getString(R.string.yes));
        confirmRow.addView(yes);
        Button no = new Button(context);
        no.setText(context.getResources().getString(R.string.no));
        confirmRow.addView(no);

        errorRow = new LinearLayout(context);
        errorRow.setVisibility(View.GONE);
        panel.addView(errorRow);
        Button ok = new Button(context);
        ok.setText(context.getResources().getString(R.string.ok));
        errorRow.addView(ok);

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty city name starts no lookup.
                String cityName = cityInput.getText().toString();
                if (!cityName.equals("")) {
                    // Only the exact empty string is refused, since a name made of spaces is not
                    // trimmed. Each tap builds a new task with the typed name as its single
                    // argument, so repeated taps start one lookup each.
                    new WeatherActivity.WeatherFetchTask(context, prefs, false, true).execute(cityName);
                }
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes reads WeatherActivity.resJsonCity as the last lookup left it. The prefs are
                // written before the home tile is refreshed, so the tile reads the new city.
                WeatherActivity.applyWeatherJsonWithCity(prefs, WeatherActivity.resJsonCity);
                WeatherActivity.refreshHomeTile(prefs);
                // Hiding the overlay leaves the typed text, the result and the rows as they were.
                PrefKeys.dialogLayout.setVisibility(View.GONE);
            }
        });
        // No and OK go back to the input, and the stored city stays as it was.
        View.OnClickListener backToInput = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This resets all three texts and shows only the input row, the same state create
                // leaves.
                cityInput.setText("");
                resultView.setText("");
                hintView.setText("");
                confirmRow.setVisibility(View.GONE);
                errorRow.setVisibility(View.GONE);
                inputRow.setVisibility(View.VISIBLE);
            }
        };
        // Both buttons share one listener, so they always reset alike.
        no.setOnClickListener(backToInput);
        ok.setOnClickListener(backToInput);
        return panel;
    }
}
