package com.alvaria.winlauncher;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part in tests and the start: stand-in apps with launcher activities in Robolectric's
 * package manager, and the Launcher started as Android starts it.
 */
public class HostApps {

    /**
     * A package with a label and one activity, <package>.Main, that answers MAIN/LAUNCHER, so
     * launcher-activity queries find it.
     */
    public static void install(String packageName, String label) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.sourceDir = RuntimeEnvironment.getApplication().getPackageCodePath();
        // The sourceDir is the test app's own code path.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A few apps of the kind that theme 6's tiles name, and one starting with a digit. */
    public static void installDefaults() {
        // Labels need not match tile names (Gmail serves Email), and com.android.mms is left out
        // so the Messaging tile has no app (J2).
        install("com.android.dialer", "Phone");
        install("com.android.settings", "Settings");
        install("com.android.calculator2", "Calculator");
        install("com.google.android.gm", "Gmail");
        // The lower-case label and the one that begins with a digit test how the app list sorts
        // and groups.
        install("com.example.notes", "notes");
        install("com.example.zebra", "Zebra");
        install("com.example.radio", "2Radio");
    }

    public static ActivityController<Launcher> startLauncher() {
        // The gallery tile's KenBurnsView draws frame after frame; frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        settle();
        return controller;
    }

    /** Runs the main looper and waits for background tasks until nothing is left to do. */
    public static void settle() {
        // 50 rounds of 20 ms of looper time and 20 ms of real time, about 1 s each. Background
        // threads thus get time to post back, and their posts then run.
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // If the thread is interrupted, settling stops early without running the final
                // idle.
                return;
            }
        }
        // A last run of whatever is due now, after the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each home tile's type and name, in grid order. */
    public static List<String> homeTiles() {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout frame = (RelativeLayout) HomeFragment.tileGrid.getChildAt(i);
                // Frames that are empty or carry no type tag are not tiles, and are skipped.
                if (frame.getChildCount() > 0 && frame.getChildAt(0).getTag(R.string.TILE_TYPE) != null) {
                    tiles.add(frame.getChildAt(0).getTag(R.string.TILE_TYPE) + " " + frame.getChildAt(0).getTag(R.string.TILE_NAME));
                }
            }
        }
        return tiles;
    }

    /** The first view of the type whose text, or else colour tag, is key (any when key is null). */
    public static <T extends View> T find(View root, Class<T> type, String key) {
        // A TextView is matched by its text, any other view by its COLOR tag.
        Object value = root instanceof TextView ? ((TextView) root).getText().toString() : root.getTag(R.string.COLOR);
        // Depth-first with the root first; the first match wins.
        if (type.isInstance(root) && (key == null || key.equals(value))) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The home tiles as CURRENT_THEME holds them. */
    public static List<FolderItem> storedTiles() {
        // A fresh helper each call, opened and closed, so no open handle is left between the
        // page's writes and the test's reads.
        ThemeDatabase db = new ThemeDatabase(Launcher.appContext);
        db.open();
        List<FolderItem> tiles = db.getCurrentTiles();
        db.close();
        return tiles;
    }
}
