/*
 * Builds the unit panel on CityPanel's frame: a radio group of Celsius and Fahrenheit, with one
 * button checked from the stored unit. Picking the other button writes "C" or "F" under
 * PrefKeys.unitKey, updates WeatherActivity.tempUnitLabel, redraws the temperature text and the
 * home tile, and hides the overlay. It reads and writes the static WeatherActivity.prefs, so that
 * field and tempUnitLabel must be set before create runs or a choice is made.
 */
package com.alvaria.winlauncher.weather;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alvaria.winlauncher.PrefKeys;
import com.alvaria.winlauncher.R;

/**
 * The weather screen's change-unit panel, shown in PrefKeys.dialogLayout: Celsius or Fahrenheit,
 * stored as "C" or "F" under PrefKeys.unitKey.
 */
public class UnitPanel {

    public static LinearLayout create(final Context context, int screenWidth, String accentColor, Typeface typeface) {
        LinearLayout panel = CityPanel.createPanel(context, screenWidth, accentColor, typeface, R.string.tempUnit);

        RadioGroup group = new RadioGroup(context);
        panel.addView(group);
        final RadioButton celsius = new RadioButton(context);
        celsius.setText(context.getResources().getString(R.string.celsius));
        celsius.setTextColor(Color.WHITE);
        group.addView(celsius);
        RadioButton fahrenheit = new RadioButton(context);
        fahrenheit.setText(context.getResources().getString(R.string.farenheit));
        fahrenheit.setTextColor(Color.WHITE);
        group.addView(fahrenheit);
        // Any stored value other than "C" checks Fahrenheit. RadioGroup gives each button without
        // an id a generated one when it is added, so getId here already matches checkedId later.
        group.check("C".equals(WeatherActivity.prefs.getString(PrefKeys.unitKey, PrefKeys.defaultUnit)) ? celsius.getId() : fahrenheit.getId());

        // The listener is set after the first check, so showing the panel writes nothing and does
        // not close it.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean isCelsius = checkedId == celsius.getId();
                // apply updates the in-memory prefs at once and writes to disk later, so the
                // refresh calls below already read the new unit.
                WeatherActivity.prefs.edit().putString(PrefKeys.unitKey, isCelsius ? "C" : "F").apply();
                WeatherActivity.tempUnitLabel.setText(context.getResources().getString(isCelsius ? R.string.celsius : R.string.farenheit));
                WeatherActivity.refreshTempText(WeatherActivity.prefs);
                WeatherActivity.refreshHomeTile(WeatherActivity.prefs);
                PrefKeys.dialogLayout.setVisibility(View.GONE);
            }
        });
        return panel;
    }
}
