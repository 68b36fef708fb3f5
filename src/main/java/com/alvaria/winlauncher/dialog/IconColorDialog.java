/*
 * Builds, entirely in code, an untitled dialog that offers a choice between black and white icons.
 * It shows a centered title, a white separator and two radio rows split by a grey line. Tapping a
 * row saves ICON_COLOR to Launcher.preferences and swaps the images on the static views held by
 * AllAppsFragment. It then rewrites the summary line in SettingsActivity, shows a toast and
 * closes. When the dialog opens, the stored value decides which row starts checked. The handlers
 * use those static views directly, so they must be non-null when a row is tapped.
 */
package com.alvaria.winlauncher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.AllAppsFragment;
import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.settings.SettingsActivity;

public class IconColorDialog extends Dialog{

    /**
     * Kept so the views can be built, strings read and the toast shown from the same context the
     * dialog was created with.
     */
    private Context context;

    public IconColorDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since a window feature cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every row is screenWidth minus a fifth of it, so four fifths after integer division; a
        // 1080 px screen gives 216 and rows 864 px wide.
        int viewWidth = Launcher.screenWidth/5;
        LinearLayout mainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        mainLayout.setLayoutParams(mainParams);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        getWindow().setBackgroundDrawableResource(android.R.color.black);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.parseColor("#4c4c4c"));
        // No corner radius is set, so the 2 px white stroke draws a square border around the grey
        // box.
        gradientDrawable.setStroke(2,Color.parseColor("#FFFFFF"));            //SQUARE BORDER
        mainLayout.setBackgroundDrawable(gradientDrawable);

        TextView selectSetting = new TextView(context);
        LinearLayout.LayoutParams selectSettingParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectSetting.setLayoutParams(selectSettingParams);
        selectSetting.setText(context.getResources().getString(R.string.selectSettingIconColor));
        selectSetting.setGravity(Gravity.CENTER);
        selectSetting.setTextSize(20f);
        selectSetting.setTextColor(Color.WHITE);
        selectSetting.setPadding(10,20,10,20);
        mainLayout.addView(selectSetting);

        TextView separator = new TextView(context);
        // Two pixels tall and two pixels narrower than the rows, so 862 px on a 1080 px screen.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth-2, 2);
        separator.setLayoutParams(separatorParams);
        separator.setBackgroundColor(Color.WHITE);
        mainLayout.addView(separator);

        LinearLayout subLayout = new LinearLayout(context);
        LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        subLayout.setLayoutParams(subParams);
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setGravity(Gravity.CENTER_VERTICAL);
        mainLayout.addView(subLayout);

        // The buttons sit in a plain LinearLayout rather than a RadioGroup, so nothing unchecks
        // the other one; each click dismisses the dialog instead, and the checked state is only
        // set once from preferences at open.
        RadioButton lightTheme = new RadioButton(context);
        LinearLayout.LayoutParams lightThemeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lightThemeParams.setMargins(10,0,0,0);
        lightTheme.setLayoutParams(lightThemeParams);
        lightTheme.setPadding(10,0,0,0);
        lightTheme.setText(context.getResources().getString(R.string.black));
        lightTheme.setTextColor(Color.WHITE);
        subLayout.addView(lightTheme);
        lightTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so later reads in this process see the new value straight away.
                Launcher.preferences.edit().putString("ICON_COLOR", "ICON_COLOR_BLACK").apply();
                AllAppsFragment.settingsButton.setImageResource(R.drawable.settings_black);
                AllAppsFragment.themeButton.setImageResource(R.drawable.theme_black);
                AllAppsFragment.backButton.setImageResource(R.drawable.arrow_left_black);
                AllAppsFragment.searchLayout.setBackgroundResource(R.drawable.search_box_round_black);
                AllAppsFragment.clearSearchButton.setImageResource(R.drawable.cancel_black);
                AllAppsFragment.searchIcon.setImageResource(R.drawable.search_black);
                // Gives text of the form "label : name", with both parts taken from string
                // resources so they follow the device locale.
                String text = context.getResources().getString(R.string.selectedSettingIconColor)+" : "+context.getResources().getString(R.string.black);
                SettingsActivity.iconColorView.setText(text);
                Toast.makeText(context,context.getResources().getString(R.string.iconColorChangedToBlack),Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        TextView separator1 = new TextView(context);
        LinearLayout.LayoutParams separator1Params = new LinearLayout.LayoutParams(Launcher.screenWidth - viewWidth-2, 2);
        separator1.setLayoutParams(separator1Params);
        separator1.setBackgroundColor(Color.LTGRAY);
        subLayout.addView(separator1);


        RadioButton darkTheme = new RadioButton(context);
        LinearLayout.LayoutParams darkThemeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        darkThemeParams.setMargins(10,0,0,0);
        darkTheme.setLayoutParams(darkThemeParams);
        darkTheme.setTextColor(Color.WHITE);
        darkTheme.setPadding(10,0,0,0);
        darkTheme.setText(context.getResources().getString(R.string.white));
        subLayout.addView(darkTheme);
        darkTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For white, the clear and search icons use the unsuffixed cancel and search
                // drawables rather than a white-named variant.
                Launcher.preferences.edit().putString("ICON_COLOR", "ICON_COLOR_WHITE").apply();
                AllAppsFragment.settingsButton.setImageResource(R.drawable.settings_white);
                AllAppsFragment.themeButton.setImageResource(R.drawable.theme_white);
                AllAppsFragment.backButton.setImageResource(R.drawable.arrow_left_white);
                AllAppsFragment.searchLayout.setBackgroundResource(R.drawable.search_box_round_white);
                AllAppsFragment.clearSearchButton.setImageResource(R.drawable.cancel);
                AllAppsFragment.searchIcon.setImageResource(R.drawable.search);
                String text = context.getResources().getString(R.string.selectedSettingIconColor)+" : "+context.getResources().getString(R.string.white);
                SettingsActivity.iconColorView.setText(text);
                Toast.makeText(context,context.getResources().getString(R.string.iconColorChangedToWhite),Toast.LENGTH_LONG).show();
                dismiss();
            }
        });

        // When no value is stored, ICON_COLOR_WHITE is assumed, so white starts checked; any other
        // stored string leaves both rows unchecked.
        String iconColor = Launcher.preferences.getString("ICON_COLOR","ICON_COLOR_WHITE");
        if(iconColor.equals("ICON_COLOR_BLACK")){
            lightTheme.setChecked(true);
        }
        else if(iconColor.equals("ICON_COLOR_WHITE")){
            darkTheme.setChecked(true);
        }
        setContentView(mainLayout);
    }

}
