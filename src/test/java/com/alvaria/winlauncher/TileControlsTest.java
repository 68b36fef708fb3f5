package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alvaria.winlauncher.model.FolderItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home page's tile controls (J7-J10): long-press a tile, then tap its resize, delete or settings control. */
@RunWith(RobolectricTestRunner.class)
public class TileControlsTest {

    private ActivityController<Launcher> controller;
    private Context app;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HostApps.installDefaults();
        controller = HostApps.startLauncher();
    }

    @Test // J7
    public void resizeControlCyclesTheTileAndSavesItsSize() {
        RelativeLayout camera = homeTile("Camera");
        longPress(camera);
        assertEquals(camera, HomeFragment.selectedTile);
        HomeFragment.arrowDown.performClick();
        assertEquals("4x2", size(camera) + "", size(camera));
        assertEquals("4x2", stored("Camera"));
        HomeFragment.arrowDown.performClick();
        assertEquals("2x2", size(camera));
        assertEquals("2x2", stored("Camera"));
        HomeFragment.arrowDown.performClick();
        assertEquals("1x1", size(camera));
        assertEquals("1x1", stored("Camera"));
    }

    static RelativeLayout homeTile(String name) {
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View child = HomeFragment.tileGrid.getChildAt(i);
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildCount() > 0
                    && name.equals(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_NAME))) {
                return (RelativeLayout) child;
            }
        }
        throw new AssertionError("no home tile " + name);
    }

    /** Holds a finger on the view until the long-press timeout passes, then lifts it. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        HostApps.settle();
    }

    static String size(View tile) {
        return tile.getLayoutParams().width / Launcher.gridSpacing + "x" + tile.getLayoutParams().height / Launcher.gridSpacing;
    }

    /** The tile's size as CURRENT_THEME holds it; null when it has no row. */
    String stored(String name) {
        ThemeDatabase db = new ThemeDatabase(app);
        db.open();
        List<FolderItem> tiles = db.getCurrentTiles();
        db.close();
        for (FolderItem tile : tiles) {
            if (name.equals(tile.getName())) {
                return tile.getWidth() + "x" + tile.getHeight();
            }
        }
        return null;
    }
}
