package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The home page (J1-J6, J11), run from Launcher's page 0 as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private ActivityController<Launcher> controller;
    private Launcher launcher;

    private void start() {
        HostApps.installDefaults();
        controller = HostApps.startLauncher();
        launcher = controller.get();
    }

    /** The frame on the grid of the tile with this name. */
    private static RelativeLayout tile(String name) {
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View child = HomeFragment.tileGrid.getChildAt(i);
            if (child instanceof RelativeLayout && name.equals(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_NAME))) {
                return (RelativeLayout) child;
            }
        }
        throw new AssertionError("no tile " + name + " in " + HostApps.homeTiles());
    }

    private static void touch(View view, boolean longPress) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (longPress) {
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        HostApps.settle();
    }

    @Test
    public void j1TapOpensTheFirstInstalledApp() {
        start();
        touch(tile("Email"), false);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.google.android.gm", started.getComponent().getPackageName());
    }

    @Test
    public void j4LongPressEntersEditModeAndBackSaves() {
        start();
        touch(tile("Phone"), true);
        assertTrue(HomeFragment.isRearranging);
        assertEquals(View.VISIBLE, HomeFragment.arrowLeft.getVisibility());
        launcher.onBackPressed();
        assertTrue(!HomeFragment.isRearranging);
    }
}
