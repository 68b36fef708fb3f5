/*
 * Robolectric tests of the all-apps list. Each test installs apps through HostApps, starts
 * Launcher, moves the pager to page 1 and reads the AllAppsFragment adapter as a list of strings.
 * They cover A-to-Z order with section rows, opening an app by tap, a reload only once
 * IS_PACKAGE_ADDED_REMOVED is set, search filtering, the side index and the long-press menu. The
 * helpers read page and controller, so openPage must run first.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The all-apps page (J12-J15), run from Launcher's page 1 as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class AllAppsPageTest {

    /**
     * Section titles keep the label's first character as it is, so notes sits under "[n]" and the
     * digit label 2Radio under "[#]".
     */
    private static final List<String> DEFAULT_ROWS = Arrays.asList("[#]", "2Radio", "[C]", "Calculator", "[G]", "Gmail", "[n]", "notes",
            "[P]", "Phone", "[S]", "Settings", "[W]", "Win Launcher", "[Z]", "Zebra");
    private ActivityController<Launcher> controller;
    private Launcher launcher;
    private AllAppsFragment page;

    /**
     * The fragment is the second one the manager holds, matching pager page 1. Only apps installed
     * before this call are in the first load.
     */
    private void openPage() {
        HostApps.installDefaults();
        controller = HostApps.startLauncher();
        launcher = controller.get();
        Launcher.pager.setCurrentItem(1);
        HostApps.settle();
        page = (AllAppsFragment) launcher.getSupportFragmentManager().getFragments().get(1);
    }

    /** The list as shown: app labels, and section rows as [title]. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Every adapter item is taken to be an AppItem or a SectionItem; any other type would fail
        // the cast.
        for (int i = 0; i < page.getListAdapter().getCount(); i++) {
            Object item = page.getListAdapter().getItem(i);
            rows.add(item instanceof AppListAdapter.AppItem ? ((AppListAdapter.AppItem) item).app.getLabel() : "[" + ((AppListAdapter.SectionItem) item).title + "]");
        }
        return rows;
    }

    private View row(String label) {
        ListView list = page.getListView();
        int position = rows().indexOf(label);
        // setSelection scrolls the row into view so the ListView has a child for it. Children
        // exist only for visible rows, hence the index minus getFirstVisiblePosition.
        list.setSelection(position);
        HostApps.settle();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void j12ListsAppsAToZWithSectionsTapOpensAndReloadsAfterPackageChange() {
        openPage();
        assertEquals(DEFAULT_ROWS, rows());

        ListView list = page.getListView();
        TextView letter = row("[G]").findViewById(R.id.sectionTextView);
        View gmail = row("Gmail");
        assertEquals("G", letter.getText().toString());
        // The section letter and the app name share one text colour.
        assertEquals(((TextView) gmail.findViewById(R.id.appNameTextView)).getCurrentTextColor(), letter.getCurrentTextColor());
        list.performItemClick(gmail, rows().indexOf("Gmail"), 0);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.google.android.gm", started.getComponent().getPackageName());

        // A new install alone is not picked up on resume. Once the flag is set, the next resume
        // reloads, and apple gets its own "[a]" section between "[#]" and "[C]".
        HostApps.install("com.example.apple", "apple");
        controller.pause().resume();
        HostApps.settle();
        assertTrue(rows().toString(), !rows().contains("apple"));
        Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
        controller.pause().resume();
        HostApps.settle();
        assertEquals(Arrays.asList("[#]", "2Radio", "[a]", "apple", "[C]"), rows().subList(0, 5));
    }

    @Test
    public void sortIgnoresCaseDigitsShareOneSectionAndBlankLabelsGoLast() {
        // Four installs test the sort: apple and Avocado order as if both were lower case, 9Lives
        // joins 2Radio under "[#]", and the blank label lands last under "[.]".
        HostApps.install("com.example.lives", "9Lives");
        HostApps.install("com.example.avocado", "Avocado");
        HostApps.install("com.example.apple", "apple");
        HostApps.install("com.example.blank", "");
        openPage();
        assertEquals(Arrays.asList("[#]", "2Radio", "9Lives", "[a]", "apple", "Avocado", "[C]", "Calculator", "[G]", "Gmail", "[n]", "notes",
                "[P]", "Phone", "[S]", "Settings", "[W]", "Win Launcher", "[Z]", "Zebra", "[.]", ""), rows());
        List<String> letters = new ArrayList<>();
        // The side index shows one letter per section, in upper case, so "[a]" and "[n]" appear as
        // A and N.
        for (int i = 0; i < page.sideIndexLayout.getChildCount(); i++) {
            letters.add(((TextView) page.sideIndexLayout.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("#", "A", "C", "G", "N", "P", "S", "W", "Z", "."), letters);
    }

    @Test
    public void j13SearchFiltersByLabelIgnoringCaseAndCancelClearsIt() {
        openPage();
        // Setting the text filters at once and ignores case, so "oTE" matches only notes. Section
        // rows are dropped while a query is present.
        page.searchField.setText("oTE");
        assertEquals(Arrays.asList("notes"), rows());
        assertEquals(View.VISIBLE, AllAppsFragment.clearSearchButton.getVisibility());
        assertEquals(View.GONE, page.sideIndexLayout.getVisibility());
        // A reload after a package change keeps showing the query's matches.
        Launcher.preferences.edit().putBoolean("IS_PACKAGE_ADDED_REMOVED", true).apply();
        controller.pause().resume();
        HostApps.settle();
        assertEquals(Arrays.asList("notes"), rows());

        page.searchField.setText("xyz");
        // With no match the list is empty, with no section row left either.
        assertEquals(0, rows().size());

        AllAppsFragment.clearSearchButton.performClick();
        assertEquals("", page.searchField.getText().toString());
        assertEquals(View.GONE, AllAppsFragment.clearSearchButton.getVisibility());
        assertEquals(View.VISIBLE, page.sideIndexLayout.getVisibility());
        // Cleared, the list is whole again, with the section rows the side index points at.
        assertEquals(DEFAULT_ROWS, rows());
    }

    @Test
    public void j14TouchingALetterInTheSideIndexJumpsToItsSection() {
        // Ten apps, Dapp to Mapp, add nine letters, because Gapp joins the G section that is
        // already there. The 8 default sections plus these 9 make the 17 side-index entries
        // checked below.
        for (char c = 'D'; c <= 'M'; c++) {
            HostApps.install("com.example." + Character.toLowerCase(c), c + "app");
        }
        openPage();
        View sideIndex = page.sideIndexLayout;
        assertEquals(17, ((LinearLayout) sideIndex).getChildCount());
        // The last letter's band: the bottom of the strip.
        float x = sideIndex.getLeft() + sideIndex.getWidth() / 2f, y = sideIndex.getTop() + sideIndex.getHeight() - 2;
        long now = SystemClock.uptimeMillis();
        // The touch goes to the page's root view, as a real touch would, and ACTION_DOWN alone is
        // enough to show the letter overlay.
        page.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals(View.VISIBLE, page.alphabetIndexLayout.getVisibility());
        assertEquals("Z", page.alphabetIndexText.getText().toString());
        HostApps.settle();
        ListView list = page.getListView();
        // After the looper runs, the list has scrolled to the Z section, which lies past Mapp's
        // row.
        assertTrue(list.getFirstVisiblePosition() > rows().indexOf("Mapp"));

        page.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lifting the finger hides the letter overlay as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, page.alphabetIndexLayout.getVisibility());
    }

    @Test // J14, with a package change noted before the start: the page's first load and its resume's reload overlap
    public void overlappingLoadsKeepOneBandPerSectionInTheSideIndex() {
        // The flag is committed to the prefs file before Launcher starts, so the page's first load
        // and the resume's reload both run over the same list.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_PACKAGE_ADDED_REMOVED", true).commit();
        openPage();
        assertEquals(DEFAULT_ROWS, rows());
        View sideIndex = page.sideIndexLayout;
        // The middle of the second of the eight bands: C.
        float x = sideIndex.getLeft() + sideIndex.getWidth() / 2f, y = sideIndex.getTop() + sideIndex.getHeight() * 1.5f / 8;
        long now = SystemClock.uptimeMillis();
        page.rootView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        assertEquals("C", page.alphabetIndexText.getText().toString());
    }

    /**
     * Calls the list's long-click listener directly, checks that the message overlay opened, and
     * returns the menu, which is the first child of the overlay's first child.
     */
    private View longPress(String label) {
        ListView list = page.getListView();
        View row = row(label);
        list.getOnItemLongClickListener().onItemLongClick(list, row, rows().indexOf(label), 0);
        assertEquals(View.VISIBLE, WeatherSettings.messageLayout.getVisibility());
        return ((RelativeLayout) WeatherSettings.messageLayout.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void j15ContextMenuPinsUninstallsAndOpensAppInfo() {
        openPage();
        ListView list = page.getListView();
        // A section row opens no menu.
        list.getOnItemLongClickListener().onItemLongClick(list, row("[Z]"), rows().indexOf("[Z]"), 0);
        assertEquals(View.GONE, WeatherSettings.messageLayout.getVisibility());
        LinearLayout menu = (LinearLayout) longPress("Zebra");
        // Menu item 0 pins the app: the pager returns to home, the overlay closes and a SIMPLE
        // tile with the app's label is added.
        menu.getChildAt(0).performClick();
        assertEquals(0, Launcher.pager.getCurrentItem());
        assertEquals(View.GONE, WeatherSettings.messageLayout.getVisibility());
        assertTrue(HostApps.homeTiles().toString(), HostApps.homeTiles().contains("SIMPLE Zebra"));
        ThemeDatabase db = new ThemeDatabase(launcher);
        db.open();
        // The loop keeps the last row with the com.example.zebra package. If none matches, pinned
        // stays null and the assertion below throws.
        FolderItem pinned = null;
        for (FolderItem tile : db.getCurrentTiles()) {
            if ("com.example.zebra".equals(tile.getPkg())) {
                pinned = tile;
            }
        }
        db.close();
        assertEquals("SIMPLE 2x2 Zebra", pinned.getTileType() + " " + pinned.getWidth() + "x" + pinned.getHeight() + " " + pinned.getName());
        // The pinned tile is the grid's last child, placed at tileSize plus its cell number times
        // gridSpacing on each axis; e.g. tileX 2 gives tileSize + 2 * gridSpacing.
        View tile = HomeFragment.tileGrid.getChildAt(HomeFragment.tileGrid.getChildCount() - 1);
        assertEquals("Zebra", ((RelativeLayout) tile).getChildAt(0).getTag(R.string.TILE_NAME));
        assertEquals(Launcher.tileSize + pinned.getTileY() * Launcher.gridSpacing, (int) tile.getY());
        assertEquals(Launcher.tileSize + pinned.getTileX() * Launcher.gridSpacing, (int) tile.getX());

        // Pinning moved the pager to home, so the list page must be shown again before the next
        // long press.
        Launcher.pager.setCurrentItem(1);
        HostApps.settle();
        ((LinearLayout) longPress("notes")).getChildAt(1).performClick();
        // Item 1 asks to uninstall by a package: URI; item 2 opens the app's system details page.
        Intent uninstall = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.getAction());
        assertEquals("package:com.example.notes", uninstall.getDataString());

        ((LinearLayout) longPress("Gmail")).getChildAt(2).performClick();
        Intent info = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.google.android.gm", info.getDataString());
    }
}
