/*
 * Shows the themes stored in ThemeDatabase in a ListView, sorted by sort key in descending order.
 * onCreate loads the list and installs a ThemeListAdapter. onResume repeats the same load, sort
 * and adapter swap whenever the static flag needsReload is true, and clears the flag first. The
 * list, the preferences and the activity are held in static fields shared by all instances of the
 * class.
 */
package com.alvaria.winlauncher.settingsactivity.themeActivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.ThemeDatabase;
import com.alvaria.winlauncher.model.ThemeInfo;
import com.alvaria.winlauncher.settings.ThemeListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ThemesActivity extends Activity {

    public static SharedPreferences prefs;
    public static Activity activity;
    public static ArrayList<ThemeInfo> themes;
    public static boolean needsReload=false;
    ListView themeList;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Without this flag, the status bar colour set on the next line has no effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.themes);
        activity = this;
        // Opens the private preferences file named "com.alvaria.winlauncher".
        prefs=getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);
        themes=new ArrayList<>();
        ThemeDatabase themeDatabase =new ThemeDatabase(activity);
        // The database is opened before getThemes and closed right after it.
        themeDatabase.open();
        themes=themeDatabase.getThemes();
        themeDatabase.close();
        // Compares object2 to object1, giving descending order: themes with keys "a" and "b" are
        // listed "b" first.
        Collections.sort(themes, new Comparator<ThemeInfo>() {
            public int compare(final ThemeInfo object1, final ThemeInfo object2) {
                return object2.getSortKey().compareTo(object1.getSortKey());

            }
        });

        themeList = findViewById(R.id.themeListView);
        ThemeListAdapter adapter=new ThemeListAdapter(activity,themes);
        themeList.setAdapter(adapter);


    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (needsReload) {
            // Reset before reloading, so each time the flag is set it causes one reload.
            needsReload = false;
            ThemeListAdapter adapter;

            if (themes != null) {
                // Empties the list that the current adapter holds before the field is pointed at
                // the fresh list.
                themes.clear();
            }

            ThemeDatabase themeDatabase = new ThemeDatabase(activity);
            themeDatabase.open();
            themes = themeDatabase.getThemes();
            themeDatabase.close();

            Collections.sort(themes, new Comparator<ThemeInfo>() {
                public int compare(final ThemeInfo object1, final ThemeInfo object2) {
                    return object2.getSortKey().compareTo(object1.getSortKey());
                }
            });

            // A new adapter is built rather than notifying the old one, because themes now refers
            // to a different list.
            adapter = new ThemeListAdapter(activity, themes);
            themeList.setAdapter(adapter);
        }
    }


    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
}
