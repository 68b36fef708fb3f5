/*
 * Lists the themes stored in ThemeDatabase in descending sort-key order through a
 * ThemeListAdapter. onCreate publishes the activity and the list through static fields, opens the
 * database, reads the themes, closes it, sorts them and binds a new adapter. onResume repeats that
 * load, sort and bind only while the static reload flag is true, clearing the flag first so later
 * resumes do not reload again.
 */
package com.alvaria.winlauncher.settings;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.ThemeDatabase;
import com.alvaria.winlauncher.model.ThemeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Themes extends Activity {
    /**
     * Static, so it holds on to the most recently created instance until a newer one replaces it.
     */
    public static Activity instance;
    public static ArrayList<ThemeInfo> themes;
    /**
     * Checked and cleared in onResume; setting it true before this screen resumes makes it reread
     * the database.
     */
    public static boolean reload = false;
    ListView themeList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.themes);
        instance = this;
        themes = new ArrayList<ThemeInfo>();

        ThemeDatabase themeDatabase = new ThemeDatabase(instance);
        themeDatabase.open();
        themes = themeDatabase.getThemes();
        themeDatabase.close();

        // descending order
        Collections.sort(themes,new Comparator() {
            public int compare(Object o1, Object o2) {
                ThemeInfo p1 = (ThemeInfo) o1;
                ThemeInfo p2 = (ThemeInfo) o2;
                // p2 is compared against p1, which reverses the natural order of the sort keys; a
                // null sort key on p2 throws NullPointerException.
                return p2.getSortKey().compareTo(p1.getSortKey());
            }
        });

        themeList = findViewById(R.id.themeListView);
        ThemeListAdapter themeListAdapter = new ThemeListAdapter(instance, themes);
        themeList.setAdapter(themeListAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate has already loaded the list, and reload starts false, so the first resume does
        // nothing unless reload was left true.
        if(reload) {
            reload = false;
            if(themes != null) {
                // Empties the list the current adapter was built on before a new adapter replaces
                // it.
                themes.clear();
            }
            ThemeDatabase themeDatabase = new ThemeDatabase(instance);
            themeDatabase.open();
            themes = themeDatabase.getThemes();
            themeDatabase.close();

            Collections.sort(themes,new Comparator() {
                public int compare(Object o1, Object o2) {
                    ThemeInfo p1 = (ThemeInfo) o1;
                    ThemeInfo p2 = (ThemeInfo) o2;
                    return  p2.getSortKey().compareTo(p1.getSortKey());
                }
            });

            // A new adapter is set instead of notifying the old one, because themes has been
            // reassigned.
            ThemeListAdapter themeListAdapter = new ThemeListAdapter(instance, themes);
            themeList.setAdapter(themeListAdapter);
        }
    }
}
