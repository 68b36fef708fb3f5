/*
 * Drives the home page's tile edit controls under Robolectric. A simulated long press selects a
 * tile and shows HomeFragment's static expand, delete and settings controls; each click on a
 * control is checked against the tile views and against the rows ThemeDatabase reads back. The
 * settings tests follow each started intent from TileSettingActivity into the colour, rename and
 * bind-app screens. They then restart the Launcher to check that the changes were saved. Touch
 * helpers dispatch raw MotionEvents and settle the looper, while lookup helpers find tiles by the
 * name tag on their first child. The last test calls ThemeDatabase's tile and folder queries
 * directly.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.settings.AppBindAdapter;
import com.alvaria.winlauncher.settings.ColorChangeActivity;
import com.alvaria.winlauncher.settings.TileSettingActivity;
import com.alvaria.winlauncher.settingsactivity.bindappactivity.BindAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home page's tile controls (J7-J10): long-press a tile, then tap its resize, delete or settings control. */
@RunWith(RobolectricTestRunner.class)
public class TileControlsTest {

    /**
     * Controller of the Launcher started before each test, used for Back presses and started
     * intents. Later restarts through HostApps.startLauncher do not replace it.
     */
    private ActivityController<Launcher> controller;
    private Context app;

    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HostApps.installDefaults();
        // The home page's modes are statics, which outlive a test's Launcher.
        HomeFragment.isRearranging = HomeFragment.isFolderMode = HomeFragment.isDragging = false;
        // Installs the apps, then starts the Launcher, in that order, so the home page is built
        // with them present.
        controller = HostApps.startLauncher();
    }

    @Test // J7
    public void resizeControlCyclesTheTileAndSavesItsSize() {
        RelativeLayout camera = homeTile("Camera");
        longPress(camera);
        // The long-pressed tile becomes HomeFragment's selectedTile, which the controls act on.
        assertEquals(camera, HomeFragment.selectedTile);
        // Each click moves Camera to the next size in the cycle 4x2, 2x2, 1x1, and the stored row
        // matches after every click, without leaving edit mode.
        HomeFragment.expandControl.performClick();
        assertEquals("4x2", size(camera));
        assertEquals("4x2", stored("Camera"));
        HomeFragment.expandControl.performClick();
        assertEquals("2x2", size(camera));
        assertEquals("2x2", stored("Camera"));
        HomeFragment.expandControl.performClick();
        assertEquals("1x1", size(camera));
        assertEquals("1x1", stored("Camera"));
    }

    @Test // J8
    public void deleteControlAsksThenRemovesTheTileOrTheAppFromItsFolder() {
        RelativeLayout settings = homeTile("Settings");
        longPress(settings);
        HomeFragment.deleteControl.performClick();
        // The delete control asks first; its dialog carries the deleteTile message.
        assertEquals(app.getString(R.string.deleteTile), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves the very same view in the grid.
        assertEquals(settings, homeTile("Settings"));
        HomeFragment.deleteControl.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(HostApps.homeTiles().contains("SIMPLE Settings"));
        // The tile's row is gone as soon as deletion is confirmed, before edit mode ends.
        assertNull(stored("Settings"));
        controller.get().onBackPressed(); // leaves edit mode: every tile is saved and renumbered

        RelativeLayout tools = homeTile("Tools");
        // A tap outside edit mode opens the Tools folder on the overlay.
        tap(tools);
        // The folder's apps are deleted one by one; deleting Calendar, the last one, removes the
        // folder itself, so the per-app checks skip it.
        for (String name : new String[]{"Clock", "Calculator", "Calendar"}) {
            longPress(folderApp(name));
            HomeFragment.deleteControl.performClick();
            answer(DialogInterface.BUTTON_POSITIVE);
            if (!"Calendar".equals(name)) {
                // The removed app is gone from both the folder tile's in-memory list tag and the
                // stored folder rows.
                assertFalse(folderNames((List<FolderItem>) tools.getChildAt(0).getTag(R.string.TILE_FOLDER_LIST)).contains(name));
                assertFalse(folderNames(storedFolder()).contains(name));
                // overlayLayout holds one view per remaining app plus three others, so a deleted
                // app's view is removed, not just hidden.
                assertEquals(HomeFragment.overlayLayout.getChildCount(), 3 + folderNames(storedFolder()).size());
            }
        }
        // Once the folder is empty, folder mode ends and both the folder tile and its stored rows
        // are gone.
        assertFalse(HomeFragment.isFolderMode);
        assertFalse(HostApps.homeTiles().contains("FOLDER Tools"));
        assertNull(stored("Tools"));
        assertNull(storedFolder());
        assertEquals("4x2", stored("Weather")); // the folder's row went, not the one its old number now names
    }

    @Test // J9
    public void longPressOnAnAppInAnOpenFolderGivesItsControls() {
        tap(homeTile("Tools"));
        RelativeLayout calculator = folderApp("Calculator");
        longPress(calculator);
        // A long press on an app inside an open folder selects that app, not the folder tile.
        assertEquals(calculator, HomeFragment.selectedTile);
        for (View control : new View[]{HomeFragment.settingsControl, HomeFragment.deleteControl, HomeFragment.expandControl}) {
            assertEquals(HomeFragment.overlayLayout, control.getParent());
            assertEquals(View.VISIBLE, control.getVisibility());
        }
        // The settings control sits a quarter grid step left of the app: with gridSpacing 80, that
        // is 20 pixels left of its x.
        assertEquals(calculator.getX() - Launcher.gridSpacing / 4, HomeFragment.settingsControl.getX(), 0);
        HomeFragment.settingsControl.performClick();
        // start checks that the intent targets TileSettingActivity before building it.
        TileSettingActivity screen = start(shadowOf(controller.get()).getNextStartedActivity(), TileSettingActivity.class);
        assertNotNull(HostApps.find(screen.getWindow().getDecorView(), TextView.class, "Calculator"));
        click(screen, R.string.backgroundColor);
        Activity colours = start(shadowOf(screen).getNextStartedActivity(), ColorChangeActivity.class);
        HostApps.find(colours.getWindow().getDecorView(), RelativeLayout.class, "#FFE5E0CD").performClick();
        // One colour pick reaches three places: the app view's background, the folder tile's list
        // tag and the stored folder rows.
        assertEquals(0xFFE5E0CD, ((ColorDrawable) calculator.getChildAt(0).getBackground()).getColor());
        List<FolderItem> items = (List<FolderItem>) homeTile("Tools").getChildAt(0).getTag(R.string.TILE_FOLDER_LIST);
        assertEquals("#FFE5E0CD", items.get(folderNames(items).indexOf("Calculator")).getColor());
        items = storedFolder();
        assertEquals("#FFE5E0CD", items.get(folderNames(items).indexOf("Calculator")).getColor());

        // Resize (2x2, 1x1, 4x2): the panel's neighbours make room at once, the panel stays so on
        // reopening and after a restart, and the home tiles stay where they were.
        float weather = homeTile("Weather").getY();
        // Two clicks take Calculator through 1x1 to 4x2.
        HomeFragment.expandControl.performClick();
        HomeFragment.expandControl.performClick();
        assertEquals(weather, homeTile("Weather").getY(), 0);
        // Calculator at 0,0 now spans four columns and two rows, so Clock and Calendar are pushed
        // down to row 2.
        assertEquals("Calculator 0,0 4x2; Clock 2,2 2x2; Calendar 4,2 2x2; ", panel());
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        tap(homeTile("Tools"));
        assertEquals("Calculator 0,0 4x2; Clock 2,2 2x2; Calendar 4,2 2x2; ", panel());
        // This tap closes the folder before the restart; the new Launcher rebuilds the panel from
        // the database.
        tap(homeTile("Tools"));
        HostApps.startLauncher();
        tap(homeTile("Tools"));
        assertEquals("Calculator 0,0 4x2; Clock 2,2 2x2; Calendar 4,2 2x2; ", panel());
    }

    @Test // J10
    public void settingsControlChangesPositionColourTransparencyAndAppOfTheTile() {
        RelativeLayout phone = homeTile("Phone");
        longPress(phone);
        HomeFragment.settingsControl.performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        // The tileWid extra is the tile's width in pixels: Phone spans two grid steps.
        assertEquals(2 * Launcher.gridSpacing, intent.getIntExtra("tileWid", 0));
        TileSettingActivity settings = start(intent, TileSettingActivity.class);

        // Center and then Stretch are chosen; Stretch makes the icon view's width MATCH_PARENT
        // inside the tile face.
        HostApps.find(settings.getWindow().getDecorView(), TextView.class, app.getString(R.string.center)).performClick();
        HostApps.find(settings.getWindow().getDecorView(), TextView.class, app.getString(R.string.stretch)).performClick();
        View face = phone.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((ViewGroup) face).getChildAt(0).getLayoutParams().width);

        click(settings, R.string.backgroundColor);
        Activity colours = start(shadowOf(settings).getNextStartedActivity(), ColorChangeActivity.class);
        HostApps.find(colours.getWindow().getDecorView(), RelativeLayout.class, "#FFE5E0CD").performClick();
        // The colour screen finishes as soon as a colour is picked.
        assertTrue(colours.isFinishing());
        assertEquals(0xFFE5E0CD, ((ColorDrawable) face.getBackground()).getColor());

        SeekBar bar = HostApps.find(settings.getWindow().getDecorView(), SeekBar.class, null);
        // The slider lies below the bottom of the screen until the user scrolls to it.
        HostApps.settle();
        // After layout, asking for the bar's rectangle scrolls its parent until the bar shows on
        // screen.
        bar.requestRectangleOnScreen(new android.graphics.Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
        assertTrue(bar.getGlobalVisibleRect(new android.graphics.Rect()));
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        listener.onStopTrackingTouch(bar); // touched and let go without moving: the tile keeps its colour
        assertEquals(0xFFE5E0CD, ((ColorDrawable) face.getBackground()).getColor());
        listener.onStartTrackingTouch(bar);
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);
        // Progress 50 turns the alpha from FF to 80 and keeps the colour E5E0CD.
        assertEquals(0x80E5E0CD, ((ColorDrawable) face.getBackground()).getColor());

        click(settings, R.string.bindApp);
        BindAppActivity bind = start(shadowOf(settings).getNextStartedActivity(), BindAppActivity.class);
        HostApps.settle();
        ListView list = HostApps.find(bind.getWindow().getDecorView(), ListView.class, null);
        AppBindAdapter adapter = (AppBindAdapter) list.getAdapter();
        // Every adapter row is built and searched, and only the row showing Zebra has its
        // container clicked.
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (HostApps.find(row, TextView.class, "Zebra") != null) {
                row.findViewById(R.id.llContainer).performClick();
            }
        }
        // Choosing an app finishes the bind screen; the tile's package tag and label switch to
        // Zebra, and the settings screen shows the new app.
        assertTrue(bind.isFinishing());
        assertEquals("com.example.zebra", face.getTag(R.string.TILE_PKG_NAME));
        assertEquals("Zebra", ((TextView) ((ViewGroup) face).getChildAt(1)).getText().toString());
        assertNotNull(HostApps.find(settings.getWindow().getDecorView(), TextView.class, "Zebra"));

        // After a restart, the tile is found under its new name, and all four settings come back
        // from the stored row.
        HostApps.startLauncher();
        View saved = homeTile("Zebra").getChildAt(0);
        assertEquals("com.example.zebra", saved.getTag(R.string.TILE_PKG_NAME));
        assertEquals("STRETCH", saved.getTag(R.string.TILE_ICON_SIZE));
        assertEquals("#80E5E0CD", saved.getTag(R.string.TILE_COLOR));
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, ((ViewGroup) saved).getChildAt(0).getLayoutParams().width);
    }

    @Test // J10, folder
    public void settingsControlRenamesAFolderAndRefusesAnEmptyName() {
        longPress(homeTile("Tools"));
        HomeFragment.settingsControl.performClick();
        TileSettingActivity settings = start(shadowOf(controller.get()).getNextStartedActivity(), TileSettingActivity.class);
        click(settings, R.string.folderName);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = HostApps.find(rename.getWindow().getDecorView(), EditText.class, null);
        assertEquals("Tools", name.getText().toString());
        name.setText("");
        HostApps.find(rename.getWindow().getDecorView(), Button.class, app.getString(R.string.save)).performClick();
        assertEquals(app.getString(R.string.folderNameEmpty), ShadowToast.getTextOfLatestToast());
        // An empty name shows folderNameEmpty and keeps the dialog open.
        assertTrue(rename.isShowing());
        name.setText("Utilities");
        HostApps.find(rename.getWindow().getDecorView(), Button.class, app.getString(R.string.save)).performClick();
        assertFalse(rename.isShowing());
        // A valid name closes the dialog and updates the settings screen's static folder name
        // field.
        assertEquals("Utilities", TileSettingActivity.folderNameText.getText().toString());

        HostApps.startLauncher().get().onBackPressed(); // leaves edit mode, so a tap opens the folder
        tap(homeTile("Utilities"));
        // The reopened folder shows the new title; its three apps are untouched, because the
        // rename does not change the folder id.
        assertNotNull(HostApps.find(HomeFragment.tileGrid, TextView.class, "Utilities"));
        assertEquals(3, folderNames(storedFolder()).size());
    }

    @Test // ThemeDatabase's tile and folder queries, which the home page reads and writes through
    public void currentTileQueriesKeepKnownTypesAndEachFolderItsOwnApps() {
        ThemeDatabase db = new ThemeDatabase(app).open();
        // The installed layout has ten tiles, so the highest tile number is 10.
        assertEquals(10, db.getMaxTileNo());
        db.insertTile(new TileInfo(11, "UNKNOWN", 0, 6, 2, 2, 1, 1, 1, "#FF000000", "Odd", "com.example.odd", "CENTER", ""));
        List<FolderItem> children = new ArrayList<>();
        children.add(new TileInfo(1, "SIMPLE", 0, 0, 2, 2, 1, 1, 1, "#FF000000", "Zebra", "com.example.zebra", "CENTER", "f2"));
        db.insertTile(new FolderTile(12, "FOLDER", 2, 6, 2, 2, 1, 1, 1, "#FF000000", "Two", "", "CENTER", "f2", children));
        assertEquals(12, db.getMaxTileNo());
        List<FolderItem> tiles = db.getCurrentTiles();
        // Ten known tiles plus the folder give eleven; the UNKNOWN tile stays in the table but is
        // not returned.
        assertEquals(11, tiles.size()); // the unknown type is dropped
        // The folder is the eleventh entry, and it carries only its own child, Zebra.
        assertEquals(Arrays.asList("Zebra"), folderNames(((FolderTile) tiles.get(10)).getChildren()));

        // Tile numbers count within one folder: deleting no. 1 of "f2" leaves Tools' no. 1.
        db.deleteFolderTile(1, "f2");
        assertNull(db.getCurrentFolderTiles("f2"));
        // Tools' folder still holds its three apps.
        assertEquals(3, folderNames(db.getCurrentFolderTiles("3f6c2a1e-6d1b-4c5e-9a70-000000000006")).size());
        db.deleteTile(11);
        db.deleteTile(12);
        // Deleting tiles 11 and 12 returns the layout to its ten tiles.
        assertEquals(10, db.getCurrentTiles().size());
        db.close();
    }

    static <T extends Activity> T start(Intent intent, Class<T> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the row whose title is the given string. */
    void click(Activity activity, int title) {
        ((View) HostApps.find(activity.getWindow().getDecorView(), TextView.class, app.getString(title)).getParent()).performClick();
    }

    static RelativeLayout homeTile(String name) {
        // Only RelativeLayouts with a child are tested, and a tile matches by the TILE_NAME tag on
        // that child. A missing tile fails at once with an AssertionError rather than returning
        // null.
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View child = HomeFragment.tileGrid.getChildAt(i);
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildCount() > 0
                    && name.equals(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_NAME))) {
                return (RelativeLayout) child;
            }
        }
        throw new AssertionError("no home tile " + name);
    }

    static RelativeLayout folderApp(String name) {
        // Searches the open folder's overlay, unlike homeTile; the match is by the first child's
        // name tag.
        for (int i = 0; i < HomeFragment.overlayLayout.getChildCount(); i++) {
            View child = HomeFragment.overlayLayout.getChildAt(i);
            if (child instanceof RelativeLayout && name.equals(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_NAME))) {
                return (RelativeLayout) child;
            }
        }
        throw new AssertionError("no folder app " + name);
    }

    static List<String> folderNames(List<FolderItem> items) {
        List<String> names = new ArrayList<>();
        for (FolderItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    List<FolderItem> storedFolder() {
        // Reads the Tools folder's rows by its fixed folder id; the result is null once the folder
        // has no rows.
        ThemeDatabase db = new ThemeDatabase(app);
        db.open();
        List<FolderItem> items = db.getCurrentFolderTiles("3f6c2a1e-6d1b-4c5e-9a70-000000000006");
        db.close();
        return items;
    }

    static void answer(int button) {
        // Clicks the given button of the newest alert dialog, then settles so the deletion
        // finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        HostApps.settle();
    }

    static void tap(View view) {
        long down = SystemClock.uptimeMillis();
        // Down and up at (10,10), 50 ms apart and sharing one down time, which is a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        HostApps.settle();
    }

    /** Holds a finger on the view until the long-press timeout passes, then lifts it. */
    static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advances the main looper by 1000 ms while the finger is down, so the long-press callback
        // runs.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // The up event's time is read after the looper advanced, so the press lasts the full
        // second.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        HostApps.settle();
    }

    /** The open folder's apps as "name column,row size; ". */
    static String panel() {
        String panel = "";
        for (String name : new String[]{"Calculator", "Clock", "Calendar"}) {
            View app = folderApp(name);
            // Column and row count grid steps from tileSize, the panel's origin. Example: x =
            // tileSize + 2*gridSpacing gives column 2.
            panel += name + " " + (int) (app.getX() - Launcher.tileSize) / Launcher.gridSpacing + ","
                    + (int) (app.getY() - Launcher.tileSize) / Launcher.gridSpacing + " " + size(app) + "; ";
        }
        return panel;
    }

    static String size(View tile) {
        // Width and height in grid steps: a layout 4*gridSpacing wide and 2*gridSpacing high gives
        // "4x2".
        return tile.getLayoutParams().width / Launcher.gridSpacing + "x" + tile.getLayoutParams().height / Launcher.gridSpacing;
    }

    /** The tile's size as CURRENT_THEME holds it; null when it has no row. */
    String stored(String name) {
        // Reads the tile rows fresh from the database, so the result shows what was saved, not
        // what is on screen.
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
