/*
 * Drives the theme screens under Robolectric and checks the theme tables behind them. Each test
 * starts from a freshly set-up Launcher. A theme list is opened either from the All Apps theme
 * button or built directly. Clicking a row starts a preview activity from the recorded intent, and
 * a button on the preview applies the theme. The test then checks home tiles, preferences, toasts
 * and ThemeDatabase rows. Export tests run the export screens, read the file they write to
 * external storage, and count or replay its insert statements. Lookup helpers open a
 * ThemeDatabase, query it and close it again each time.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvaria.winlauncher.database.ThemeExportActivity;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.ThemeInfo;
import com.alvaria.winlauncher.settings.Themes;
import com.alvaria.winlauncher.settingsactivity.themeActivity.ThemesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Themes (J16 theme icon, J17 list, preview and apply, J18 export) and ThemeDatabase's theme queries and copies. */
@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    /**
     * Application context, reset before each test; used for string resources, system services and
     * every ThemeDatabase this class opens.
     */
    private Context app;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes the ConnectivityManager report no connection for the
        // whole test.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The default apps are installed before the Launcher starts, so it starts with them
        // present.
        HostApps.installDefaults();
        HostApps.startLauncher();
    }

    @Test // J16, J17
    public void themeIconListsThemesAndAPreviewedThemeIsUnlockedAndApplied() {
        // The controller is kept, not just the activity, so the list can later be paused and
        // resumed to show changed flags.
        ActivityController<Themes> opened = openThemes();
        Themes themes = opened.get();
        ListView list = themes.findViewById(R.id.themeListView);
        // Eleven rows, the same count getThemes returns in the query test.
        assertEquals(11, list.getAdapter().getCount());
        // The three flags are applied, locked and new: Metro at row 5 is the running theme, Steel
        // at row 0 is locked and new, and Emerald at row 2 is locked but not new.
        assertRow(list, 5, "Metro", true, false, false);
        assertRow(list, 0, "Steel", false, true, true);
        assertRow(list, 2, "Emerald", false, true, false);

        // Viewing unlocks; Back to the list shows it unlocked.
        openPreview(themes, list, 2).onBackPressed();
        // Pausing and resuming the list screen makes it show row 2's cleared lock; assertRow
        // builds a fresh row view from the adapter.
        opened.pause().resume();
        assertRow(list, 2, "Emerald", false, false, false);

        ThemePreview preview = openPreview(themes, list, 0);
        // Steel, row 0, is theme number 11. Opening its preview has already cleared both its lock
        // and new flags in the database, before anything is applied.
        assertEquals(0, theme(11).getLockFlag());
        assertEquals(0, theme(11).getNewFlag());
        // The preview canvas is two levels down: mainLay's first child is a ScrollView, and that
        // ScrollView's first child holds the tile frames.
        ViewGroup canvas = (ViewGroup) ((ScrollView) ((LinearLayout) preview.findViewById(R.id.mainLay)).getChildAt(0)).getChildAt(0);
        // The preview paints the theme's background colour; after applying, the same value is
        // stored as the string "#FF1BA1E2".
        assertEquals(0xFF1BA1E2, ((ColorDrawable) canvas.getBackground()).getColor());
        assertEquals(Arrays.asList("SIMPLE Settings", "FOLDER Notes"), tiles(canvas));

        // Applying recreates the Launcher, which is why apply tolerates the focus exception on its
        // first settle.
        apply(preview, R.id.setThemeLayout);
        assertTrue(preview.isFinishing() && themes.isFinishing());
        assertEquals(Arrays.asList("SIMPLE Settings", "FOLDER Notes"), HostApps.homeTiles());
        assertEquals("#FF1BA1E2", Launcher.preferences.getString("BACKGROUND_COLOR", null));
        assertEquals("CC", Launcher.preferences.getString("ALL_TILE_TRANSPARENCY", null));
        assertEquals(app.getString(R.string.themeApplied), ShadowToast.getTextOfLatestToast());
        // Only Steel's folder rows are current, so the folder holds just Notes.
        assertEquals(Arrays.asList("Notes"), names(currentFolder()));

        // The list reopened from the new Launcher marks Steel, row 0, as applied and Metro as no
        // longer applied.
        themes = openThemes().get();
        list = themes.findViewById(R.id.themeListView);
        assertRow(list, 0, "Steel", true, false, false);
        assertRow(list, 5, "Metro", false, false, false);

        // A second theme replaces the first whole, its folder contents included.
        apply(openPreview(themes, list, 8), R.id.setThemeLayout);
        // Theme row 8 brings its own tiles and its own folder, Music, holding Radio.
        assertEquals(Arrays.asList("SIMPLE Settings", "FOLDER Music"), HostApps.homeTiles());
        assertEquals(Arrays.asList("Radio"), names(currentFolder()));
        ThemeDatabase db = new ThemeDatabase(app).open();
        // The folder id from the previous theme no longer has any current rows, and an id with no
        // rows reads back as null.
        assertNull(db.getCurrentFolderTiles("3f6c2a1e-6d1b-4c5e-9a70-000000000011"));
        db.close();
        assertEquals("TEXT_ALIGNMENT_CENTER", Launcher.preferences.getString("TEXT_ALIGNMENT", null));
        // The list position (8) and the running theme number (3) are stored separately and differ.
        // The defaults 5 and 6 cannot match the expected values, so a missing key fails the test.
        assertEquals(8, Launcher.preferences.getInt("CURRENT_THEME_LIST_POS", 5));
        assertEquals(3, Launcher.preferences.getInt("RUNNING_THEME_NO", 6));
    }

    @Test // The other version's screens: ThemesActivity lists the themes, ThemePreviewActivity applies one.
    public void otherVersionThemeScreensListPreviewAndApply() {
        // This list screen is built directly from its class with no intent, not through the
        // launcher's theme button.
        ThemesActivity themes = Robolectric.buildActivity(ThemesActivity.class).setup().get();
        ListView list = themes.findViewById(R.id.themeListView);
        assertRow(list, 5, "Metro", true, false, false);
        // Magenta at row 1 is theme number 10; previewing it clears theme 10's lock.
        assertRow(list, 1, "Magenta", false, true, true);

        // Clicking the view that getView returns is what starts the preview; the started intent is
        // then used to build ThemePreviewActivity.
        list.getAdapter().getView(1, null, list).performClick();
        Intent intent = shadowOf(themes).getNextStartedActivity();
        ThemePreviewActivity preview = Robolectric.buildActivity(ThemePreviewActivity.class, intent).setup().get();
        assertEquals(0, theme(10).getLockFlag());
        ViewGroup canvas = (ViewGroup) ((ScrollView) ((LinearLayout) preview.findViewById(R.id.mainLay)).getChildAt(0)).getChildAt(0);
        assertEquals(Arrays.asList("SIMPLE Radio", "FOLDER Mail"), tiles(canvas));

        apply(preview, R.id.setThemeLayout);
        assertTrue(preview.isFinishing() && themes.isFinishing());
        assertEquals(Arrays.asList("SIMPLE Radio", "FOLDER Mail"), HostApps.homeTiles());
        assertEquals("TEXT_ALIGNMENT_RIGHT", Launcher.preferences.getString("TEXT_ALIGNMENT", null));
        // The stored list position follows the row that was clicked, here 1.
        assertEquals(1, Launcher.preferences.getInt("CURRENT_THEME_LIST_POS", 5));
    }

    @Test // J18, from both export screens
    public void exportWritesTheCurrentLayoutAsInsertStatements() throws Exception {
        // The export writes Win_Launcher/Theme12 under external storage, and the typed number
        // becomes the theme number on every line.
        String text = export(ThemeExport.class, "12");
        // One TAB_THEME insert per current tile (ten) and one folder insert per app in the current
        // folder (three).
        assertEquals(10, count(text, "insert into TAB_THEME("));
        assertEquals(3, count(text, "insert into TAB_THEME_FOLDER("));
        // A tile line starts with the theme number (12) and the tile number (1), followed by the
        // tile's stored values such as its colour, name and package.
        assertTrue(text, text.contains("values(12,1,'SIMPLE',0,0,2,2,1,1,1,'#FF1BA1E2','Phone','com.android.dialer','CENTER','')"));
        // The config line names the theme "Theme " plus its number and carries the current
        // colours, alignment and transparency.
        assertTrue(text, text.contains("values(12,'Theme 12','#FF000000','#FF1BA1E2','TEXT_ALIGNMENT_LEFT','FF')"));

        new ThemeDatabase(app).open().saveCurrentFolder(new ArrayList<FolderItem>()); // no folder left
        text = export(ThemeExportActivity.class, "13");
        // With the folder emptied, the export still writes all ten tile rows.
        assertEquals(10, count(text, "insert into TAB_THEME("));
        assertTrue(text, text.contains("values(13,'Theme 13','#FF000000','#FF1BA1E2','TEXT_ALIGNMENT_LEFT','FF')"));

        // An empty field does nothing on either screen; a file that cannot be written is reported.
        Activity first = Robolectric.buildActivity(ThemeExport.class).setup().get();
        // An empty number field: clicking export writes nothing and shows no toast.
        first.findViewById(R.id.button1).performClick();
        Activity second = Robolectric.buildActivity(ThemeExportActivity.class).setup().get();
        second.findViewById(R.id.button1).performClick();
        // No toast has appeared in this test so far, so neither the exports nor the empty-field
        // clicks showed one.
        assertNull(ShadowToast.getTextOfLatestToast());
        // A directory created at the export path blocks the file from being written, so exporting
        // theme 14 must report themeNotExported.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Win_Launcher/Theme14").mkdirs());
        ((EditText) second.findViewById(R.id.editText)).setText("14");
        second.findViewById(R.id.button1).performClick();
        assertEquals(app.getString(R.string.themeNotExported), ShadowToast.getTextOfLatestToast());
    }

    @Test // The exported lines, run against the theme tables, add the layout as a theme the list shows and previews
    public void exportedLinesRecreateTheLayoutAsATheme() throws Exception {
        ThemeDatabase db = new ThemeDatabase(app).open();
        // The first current tile is renamed to a name with an apostrophe, so the replayed
        // statements parse only if the export quotes it.
        FolderItem phone = db.getCurrentTiles().get(0);
        phone.setName("Mom's Phone");
        db.saveTile(phone);
        db.close();
        // Opens the launcher's database file directly, so the replayed inserts land in the same
        // theme tables ThemeDatabase reads.
        SQLiteDatabase sql = app.openOrCreateDatabase("8-1Enhancement.db", Context.MODE_PRIVATE, null);
        for (String line : export(ThemeExport.class, "12").split("\n")) {
            if (line.startsWith("db.execSQL(\"")) {
                // Strips the 12-character prefix db.execSQL(" and the 3-character tail "); so only
                // the SQL text itself is run.
                sql.execSQL(line.substring(12, line.length() - 3));
            }
        }
        // A stored theme whose config row has no background previews on the default black.
        sql.execSQL("update TAB_THEME_CONFIG set BACKGROUND=null where THEME_NO=12");
        sql.close();
        // The same ThemeDatabase object is reopened after the raw connection is closed, so it
        // reads the replayed rows.
        db.open();
        // Theme 12's tiles match the current layout by name. Its folder rows match theme 6's
        // folder, the one Tools was built from.
        assertEquals(names(db.getCurrentTiles()), names(db.getThemeTiles(12)));
        assertEquals(names(db.getFolderTiles(6, null)), names(db.getFolderTiles(12, null)));
        db.close();
        Themes themes = openThemes().get();
        ListView list = themes.findViewById(R.id.themeListView);
        // The replayed theme comes first in the list, and it is neither applied, locked nor new.
        assertRow(list, 0, "Theme 12", false, false, false);
        ViewGroup canvas = (ViewGroup) ((ScrollView) ((LinearLayout) openPreview(themes, list, 0).findViewById(R.id.mainLay)).getChildAt(0)).getChildAt(0);
        // Because BACKGROUND was set to null above, the preview falls back to opaque black.
        assertEquals(0xFF000000, ((ColorDrawable) canvas.getBackground()).getColor());
    }

    @Test // getThemes, getThemeTiles, getFolderTiles, getThemeConfig
    public void themeQueriesReadEachThemeAndOnlyItsOwnRows() {
        ThemeDatabase db = new ThemeDatabase(app).open();
        List<ThemeInfo> all = db.getThemes();
        assertEquals(11, all.size());
        // Theme 2 has two tiles, Email and a folder holding Notes; the first tile's width and
        // colour come straight from its row.
        List<FolderItem> tiles = db.getThemeTiles(2);
        assertEquals(Arrays.asList("Email", "Notes"), names(tiles));
        assertEquals(4, tiles.get(0).getWidth());
        assertEquals("#E6A4C400", tiles.get(0).getColor());
        assertEquals(Arrays.asList("Notes"), names(((FolderTile) tiles.get(1)).getChildren()));
        assertEquals(Arrays.asList("Calculator", "Clock", "Calendar"), names(db.getFolderTiles(6, null)));
        // With this folder id, theme 6 yields null, not an empty list, so folder rows are filtered
        // by theme as well as by folder id.
        assertNull(db.getFolderTiles(6, "3f6c2a1e-6d1b-4c5e-9a70-000000000002"));
        assertEquals("#FF1D1D1D", db.getThemeConfig(4).get("BACKGROUND_COLOR"));
        assertEquals("CC", db.getThemeConfig(4).get("ALL_TILE_TRANSPARENCY"));
        // A theme number with no rows gives null for both its tiles and its config.
        assertNull(db.getThemeTiles(12));
        assertNull(db.getThemeConfig(12));
        db.close();
    }

    @Test // saveCurrentTheme / saveCurrentFolder replace the tables and renumber; clearThemeLock clears both badges
    public void copiesReplaceTheCurrentLayoutAndViewingClearsBothFlags() {
        ThemeDatabase db = new ThemeDatabase(app).open();
        // A copy of theme 8's tiles minus its first one, so that saving it has to renumber the
        // remaining tile.
        ArrayList<FolderItem> tiles = new ArrayList<>(db.getThemeTiles(8));
        tiles.remove(0);
        db.saveCurrentTheme(tiles);
        // The test reopens db after each save before using it again.
        db.open();
        db.saveCurrentFolder(new ArrayList<>(db.getFolderTiles(8, null)));
        db.open();
        List<FolderItem> current = db.getCurrentTiles();
        assertEquals(Arrays.asList("Apps"), names(current));
        // The only remaining tile, Apps, is renumbered from its place in theme 8 to tile number 1.
        assertEquals(1, current.get(0).getTileNo());
        assertEquals(Arrays.asList("Zebra"), names(((FolderTile) current.get(0)).getChildren()));
        // saveCurrentFolder replaced the folder table, so the old Tools folder id has no rows
        // left.
        assertNull(db.getCurrentFolderTiles("3f6c2a1e-6d1b-4c5e-9a70-000000000006"));

        // Clears both the lock flag and the new flag of theme 10 only; theme 11 stays locked.
        db.clearThemeLock(10);
        db.close();
        assertEquals(0, theme(10).getLockFlag());
        assertEquals(0, theme(10).getNewFlag());
        assertEquals(1, theme(11).getLockFlag());
    }

    /**
     * The theme button lives on pager page 1, so the pager is switched first. The started intent
     * is checked to target Themes and is then used to build that screen.
     */
    private ActivityController<Themes> openThemes() {
        Launcher.pager.setCurrentItem(1);
        AllAppsFragment.themeButton.performClick();
        Intent intent = shadowOf(Launcher.activity).getNextStartedActivity();
        assertEquals(Themes.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Themes.class, intent).setup();
    }

    private static ThemePreview openPreview(Activity themes, ListView list, int row) {
        // getView with a null convert view builds a new row, and clicking that row starts the
        // preview activity.
        list.getAdapter().getView(row, null, list).performClick();
        Intent intent = shadowOf(themes).getNextStartedActivity();
        return Robolectric.buildActivity(ThemePreview.class, intent).setup().get();
    }

    private static void apply(Activity preview, int button) {
        preview.findViewById(button).performClick();
        try {
            // The first settle runs the work left by the click; the second settle, after the
            // catch, finishes whatever the exception cut short.
            HostApps.settle();
        } catch (NullPointerException e) {
            // Robolectric's recreate gives the new window focus before its first frame, which the paused
            // choreographer (see HostApps) has not run yet; the new Launcher is already resumed.
            assertTrue(Arrays.toString(e.getStackTrace()).contains("ActivityController.windowFocusChanged"));
        }
        HostApps.settle();
    }

    /** The row's name and which of its applied mark, lock icon (showing the lock) and new badge show. */
    private static void assertRow(ListView list, int row, String name, boolean applied, boolean locked, boolean isNew) {
        // A new row view each call, so the check reflects the adapter's current data rather than a
        // recycled view.
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(name, ((TextView) view.findViewById(R.id.themeNameTv)).getText().toString());
        assertEquals(applied, view.findViewById(R.id.appliedTv).getVisibility() == View.VISIBLE);
        ImageView lock = view.findViewById(R.id.lockImgView);
        // "Locked" needs the image both visible and inflated from R.drawable.lock; a visible image
        // of another drawable counts as not locked.
        assertEquals(locked, lock.getVisibility() == View.VISIBLE && shadowOf(lock.getDrawable()).getCreatedFromResId() == R.drawable.lock);
        assertEquals(isNew, view.findViewById(R.id.newTv).getVisibility() == View.VISIBLE);
    }

    /** Exports as theme number and returns the file written. */
    private static <T extends Activity> String export(Class<T> screen, String number) throws Exception {
        Activity export = Robolectric.buildActivity(screen).setup().get();
        ((EditText) export.findViewById(R.id.editText)).setText(number);
        export.findViewById(R.id.button1).performClick();
        // The path is the one the export screen writes to; the whole file is decoded as UTF-8.
        return new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Win_Launcher/Theme" + number).toPath()), "UTF-8");
    }

    /** Type and name of each tile frame in a preview canvas. */
    private static List<String> tiles(ViewGroup canvas) {
        List<String> tiles = new ArrayList<>();
        for (int i = 0; i < canvas.getChildCount(); i++) {
            ViewGroup frame = (ViewGroup) canvas.getChildAt(i);
            // Frames whose first child has no tile-type tag are skipped, so only tile views are
            // listed.
            if (frame.getChildCount() > 0 && frame.getChildAt(0).getTag(R.string.TILE_TYPE) != null) {
                tiles.add(frame.getChildAt(0).getTag(R.string.TILE_TYPE) + " " + frame.getChildAt(0).getTag(R.string.TILE_NAME));
            }
        }
        return tiles;
    }

    /**
     * Looks a theme up by its theme number, not its list row; returns null when no theme has that
     * number.
     */
    private ThemeInfo theme(int themeNo) {
        ThemeDatabase db = new ThemeDatabase(app).open();
        List<ThemeInfo> all = db.getThemes();
        db.close();
        for (ThemeInfo theme : all) {
            if (theme.getThemeIndex() == themeNo) {
                return theme;
            }
        }
        return null;
    }

    /**
     * Gathers the current rows of every folder tile in the current layout, in tile order.
     */
    private List<FolderItem> currentFolder() {
        ThemeDatabase db = new ThemeDatabase(app).open();
        List<FolderItem> folder = new ArrayList<>();
        for (FolderItem tile : db.getCurrentTiles()) {
            if (tile instanceof FolderTile) {
                folder.addAll(db.getCurrentFolderTiles(tile.getFolderId()));
            }
        }
        db.close();
        return folder;
    }

    private static List<String> names(List<FolderItem> tiles) {
        List<String> names = new ArrayList<>();
        for (FolderItem tile : tiles) {
            names.add(tile.getName());
        }
        return names;
    }

    private static int count(String text, String part) {
        // Pattern.quote makes "(" literal, and limit -1 keeps trailing empty parts, so there is
        // one more part than there are matches. Example: "x(y(" split on "(" gives ["x","y",""],
        // which is 3 parts, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }
}
