/*
 * Lists 23 display languages. When one is tapped, it stores the language's display name and code
 * in shared preferences, switches the app locale and restarts the launcher. onCreate builds the
 * list from languageNames and attaches a click listener whose switch maps each position to a code
 * for applyLanguage. applyLanguage changes the default Locale and the base context's resource
 * configuration. It then finishes this activity, finishes the settings activity and recreates the
 * launcher through their static activity references.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.TileLayoutUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class LanguageActivity extends Activity {

    ListView languageList;
    Context context;
    /**
     * Static and assigned in onCreate; the click listener and applyLanguage both write through it.
     */
    static SharedPreferences prefs;
    Activity activity;

    /**
     * The order must match the switch in onItemClick: position n stores languageNames[n] and
     * applies the code from case n, so inserting or moving an entry shifts every later mapping.
     */
    String[] languageNames = {
            "العربية" + "(Arabic) ",
            "简体中文" + " (Chinese simplified)",
            "中國傳統的" + " (Chinese traditional)",
            "English",
            "français" + " (French)",
            "Deutsche" + " (German)",
            "ελληνικά" + " (Greek)",
            "हिंदी" + " (Hindi)",
            "Magyar" + " (Hungarian)",
            "bahasa Indonesia" + " (Indonesian)",
            "italiano" + " (Italian)",
            "日本語" + " (Japanese)",
            "Melayu" + " (Malay)",
            "Polskie" + " (Polish)",
            "português" + " (Portugues)",
            "Română" + " (Romanian)",
            "русский" + " (Russian)",
            "Српски" + " (Serbian)",
            "Español"+" (Spanish)",
            "ไทย" + " (Thai)",
            "Türk" + " (Turkish)",
            "український (Ukrainian)",
            "Tiếng Việt" + " (Vietnamese)"
    };

    /**
     * Stores the code, turns it into a Locale, applies it to the resources, then tears down the
     * settings screens and rebuilds the launcher.
     */
    private void applyLanguage(String languageCode) {
        prefs.edit().putString("LANGUAGE_CODE", languageCode).apply();
        // new Locale treats its whole argument as a language code. "zh-rTW" and "zh-rCN" are in
        // resource-folder form, so the branches below replace them with the matching Chinese
        // locale constants.
        Locale locale = new Locale(languageCode);
        if (languageCode.equals("zh-rTW")) {
            locale = Locale.TRADITIONAL_CHINESE;
        } else if (languageCode.equals("zh-rCN")) {
            locale = Locale.SIMPLIFIED_CHINESE;
        }
        // Changes the JVM-wide default as well as the resources, so later Locale-dependent
        // formatting in this process follows the choice.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // updateConfiguration applies a Configuration that carries only the new locale to the base
        // context's Resources, using their current display metrics.
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // The toast is queued before the finish calls, so it stays on screen while the activities
        // close.
        Toast.makeText(context, context.getResources().getString(R.string.languageChangerMsg), Toast.LENGTH_LONG).show();
        LanguageActivity.this.finish();
        // Static references set elsewhere; both must be non-null here, or these calls throw
        // NullPointerException.
        SettingsActivity.activity.finish();
        // Runs after the LANGUAGE_CODE preference was written at the top of this method.
        Launcher.activity.recreate();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Removes the title bar from the activity
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        // Set after the window feature request and before findViewById, which needs the inflated
        // layout.
        setContentView(R.layout.language_activity);

        context = this;
        activity = this;
        // Assigned before the click listener is attached, since every list click writes through
        // prefs.
        LanguageActivity.prefs = getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);

        TileLayoutUtils.setupWindow(activity);

        // Black is set again after setupWindow, so the status bar ends black whatever that call
        // applies.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        languageList = findViewById(R.id.listViewLanguage);

        List<String> langList = new ArrayList<String>();
        Collections.addAll(langList, languageNames);
        // Each row uses the simple_item_textview layout and shows the languageNames string at its
        // position.
        ArrayAdapter<String> langAdapter = new ArrayAdapter<String>(this, R.layout.simple_item_textview, langList);
        languageList.setAdapter(langAdapter);

        languageList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each case stores the display name first and then calls applyLanguage, which
                // finishes this activity. Any position outside 0 to 22 falls to default, which
                // saves "English" and applies "en".
                switch (position) {
                    case 0:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[0]).apply();
                        // Example: tapping the first row stores languageNames[0] and passes "ar",
                        // giving new Locale("ar").
                        applyLanguage("ar");
                        break;
                    case 1:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[1]).apply();
                        // The two Chinese codes in this case and the next are swapped for Locale
                        // constants inside applyLanguage.
                        applyLanguage("zh-rCN");
                        break;
                    case 2:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[2]).apply();
                        applyLanguage("zh-rTW");
                        break;
                    case 3:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[3]).apply();
                        applyLanguage("en");
                        break;
                    case 4:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[4]).apply();
                        applyLanguage("fr");
                        break;
                    case 5:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[5]).apply();
                        applyLanguage("de");
                        break;
                    case 6:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[6]).apply();
                        applyLanguage("el");
                        break;
                    case 7:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[7]).apply();
                        applyLanguage("hi");
                        break;
                    case 8:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[8]).apply();
                        applyLanguage("hu");
                        break;
                    case 9:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[9]).apply();
                        // The code here is "in", which goes to new Locale unchanged.
                        applyLanguage("in");
                        break;
                    case 10:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[10]).apply();
                        applyLanguage("it");
                        break;
                    case 11:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[11]).apply();
                        applyLanguage("ja");
                        break;
                    case 12:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[12]).apply();
                        applyLanguage("ms");
                        break;
                    case 13:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[13]).apply();
                        applyLanguage("pl");
                        break;
                    case 14:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[14]).apply();
                        applyLanguage("pt");
                        break;
                    case 15:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[15]).apply();
                        applyLanguage("ro");
                        break;
                    case 16:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[16]).apply();
                        applyLanguage("ru");
                        break;
                    case 17:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[17]).apply();
                        applyLanguage("sr");
                        break;
                    case 18:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[18]).apply();
                        applyLanguage("es");
                        break;
                    case 19:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[19]).apply();
                        applyLanguage("th");
                        break;
                    case 20:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[20]).apply();
                        applyLanguage("tr");
                        break;
                    case 21:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[21]).apply();
                        applyLanguage("uk");
                        break;
                    case 22:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", languageNames[22]).apply();
                        applyLanguage("vi");
                        break;
                    default:
                        prefs.edit().putString("SELECTED_LANGUAGE_NAME", "English").apply();
                        applyLanguage("en");
                        break;
                }

            }
        });
    }
}
