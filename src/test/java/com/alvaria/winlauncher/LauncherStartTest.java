/*
 * Starts the launcher once with the default host apps installed and checks three things: the
 * stored background colour, the ten home tiles of theme six in grid order, and that the list on
 * the second pager page holds every installed app's label.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Test
    public void firstStartShowsThemeSixAndTheInstalledApps() {
        HostApps.installDefaults();
        Launcher launcher = HostApps.startLauncher().get();

        assertEquals("#FF000000", Launcher.preferences.getString("BACKGROUND_COLOR", null));
        assertEquals(Arrays.asList("SIMPLE Phone", "SIMPLE Messaging", "SIMPLE Camera", "SIMPLE Settings", "SIMPLE Browser",
                "SIMPLE Email", "PEOPLE Contacts", "FOLDER Tools", "WEATHER Weather", "GALLERY_TILE Gallery"), HostApps.homeTiles());

        Launcher.pager.setCurrentItem(1);
        HostApps.settle();
        // The cast expects the fragment manager to hold the all-apps fragment second, once the
        // pager has moved to item 1 and settled.
        AllAppsFragment allApps = (AllAppsFragment) launcher.getSupportFragmentManager().getFragments().get(1);
        ListAdapter adapter = allApps.getListAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only AppItem entries are collected and others are skipped, so containsAll checks the
            // labels without depending on the list's length or order.
            if (item instanceof AppListAdapter.AppItem) {
                labels.add(((AppListAdapter.AppItem) item).app.getLabel());
            }
        }
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("2Radio", "Calculator", "Gmail", "notes", "Phone", "Settings", "Zebra")));
    }
}
