/*
 * Robolectric tests that drive the home page as a finger would. Taps and long presses go in as
 * MotionEvents, with the main looper idled between them, and drags go in as DragEvents on
 * HomeFragment.tileGrid. Helpers find a tile's frame by the TILE_NAME tag on its first child and
 * read stored rows through HostApps.storedTiles. The grid, the selected tile and the edit and
 * folder modes live in statics, so each test resets them and starts a new Launcher. Later restarts
 * through HostApps.startLauncher replace the grid the helpers read.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.settingsactivity.bindappactivity.BindAppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The home page (J1-J6, J11), run from Launcher's page 0 as a user does it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private Launcher launcher;

    @Before
    public void start() {
        // The home page keeps its modes in statics, which outlive a test's Launcher.
        HomeFragment.isRearranging = HomeFragment.isDragging = HomeFragment.isFolderMode = HomeFragment.isFolderReady = false;
        HomeFragment.touchX = HomeFragment.touchY = 0;
        // This is also a static that would carry over from an earlier test.
        WeatherSettings.appNotFoundShown = false;
        // The default apps are installed before the start so the first load sees them.
        HostApps.installDefaults();
        launcher = HostApps.startLauncher().get();
    }

    /** The frame on the grid of the tile with this name. */
    private static RelativeLayout tile(String name) {
        // Returns the first match and skips frames without a named first child. The error lists
        // the home tiles so a failure shows what was there.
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
        // Down and up both land at (5, 5) in the view's own coordinates, the same offset that a
        // drop sends as TOUCH_POINTS.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        if (longPress) {
            // Idling a second lets a delayed long-press callback run before the finger lifts.
            // Without it the touch is a plain tap.
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        HostApps.settle();
    }

    /** A drag event on the grid as Android hands it over: the selected tile as local state, grid coordinates. */
    private static void drag(int action, float x, float y) {
        // The local state is HomeFragment.selectedTile, which a long press must set first. Only
        // the drop carries clip data.
        DragEventBuilder event = DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y).setLocalState(HomeFragment.selectedTile);
        if (action == DragEvent.ACTION_DROP) {
            event.setClipData(ClipData.newPlainText("TOUCH_POINTS", "5,5"));
        }
        HomeFragment.tileGrid.dispatchDragEvent(event.build());
    }

    /** Drags the long-pressed tile to the centre of the given frame, rests there, and lets go. */
    private static void dragOnto(String name, View target) {
        // The drag starts at the tile's own point and moves to 7 px short of the target's centre.
        // It then reports the centre twice and idles 200 ms before the drop, the rest that j6
        // needs to make a folder.
        RelativeLayout dragged = tile(name);
        touch(dragged, true);
        float x = target.getX() + target.getWidth() / 2f;
        float y = target.getY() + target.getHeight() / 2f;
        drag(DragEvent.ACTION_DRAG_STARTED, dragged.getX() + 5, dragged.getY() + 5);
        drag(DragEvent.ACTION_DRAG_LOCATION, dragged.getX() + 5, dragged.getY() + 5);
        drag(DragEvent.ACTION_DRAG_LOCATION, x - 7, y - 7);
        drag(DragEvent.ACTION_DRAG_LOCATION, x, y);
        drag(DragEvent.ACTION_DRAG_LOCATION, x, y);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        drag(DragEvent.ACTION_DROP, x, y);
        drag(DragEvent.ACTION_DRAG_ENDED, x, y);
        HostApps.settle();
    }

    /**
     * Returns null when no stored row has this name; j6 uses that to show a tile has left the
     * grid.
     */
    private static FolderItem stored(String name) {
        for (FolderItem item : HostApps.storedTiles()) {
            if (item.getName().equals(name)) {
                return item;
            }
        }
        return null;
    }

    private static List<String> names(List<FolderItem> items) {
        List<String> names = new ArrayList<>();
        for (FolderItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void j1TapOpensTheFirstInstalledApp() {
        touch(tile("Email"), false);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.google.android.gm", started.getComponent().getPackageName());
    }

    @Test
    public void j2MissingAppOffersBindAndInstall() {
        touch(tile("Messaging"), false);
        assertEquals(View.VISIBLE, WeatherSettings.messageLayout.getVisibility());
        // This path down the overlay reaches its third row, the buttons: index 0 binds and index 1
        // installs.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) WeatherSettings.messageLayout.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(2);
        TextView caption = (TextView) ((ViewGroup) buttons.getChildAt(1)).getChildAt(0);
        // The install caption's colour is checked against the button's fill, so the two must
        // differ.
        assertNotEquals(caption.getCurrentTextColor(), ((GradientDrawable) buttons.getChildAt(1).getBackground()).getColor().getDefaultColor());

        // Install opens the store page for the tile's package and closes the overlay.
        buttons.getChildAt(1).performClick();
        assertEquals("market://details?id=com.android.mms", shadowOf(launcher).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, WeatherSettings.messageLayout.getVisibility());

        touch(tile("Messaging"), false);
        // A tap on the overlay and the back key also close it. Each one needs the tile tapped
        // again first.
        WeatherSettings.messageLayout.performClick();
        assertEquals(View.GONE, WeatherSettings.messageLayout.getVisibility());
        touch(tile("Messaging"), false);
        launcher.onBackPressed();
        assertEquals(View.GONE, WeatherSettings.messageLayout.getVisibility());

        touch(tile("Messaging"), false);
        ViewGroup bindButtons = (ViewGroup) ((ViewGroup) ((ViewGroup) ((ViewGroup) WeatherSettings.messageLayout.getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(2);
        bindButtons.getChildAt(0).performClick();
        Intent bind = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BindAppActivity.class.getName(), bind.getComponent().getClassName());
        // The bind activity is built from the intent the launcher started, so it receives that
        // intent's extras.
        BindAppActivity bindApp = Robolectric.buildActivity(BindAppActivity.class, bind).setup().get();
        HostApps.settle();
        ListView list = bindApp.findViewById(R.id.bindAppsListView);
        int zebra = -1;
        // Rows come from the adapter's getView with no recycled view, and the Zebra row's
        // container is clicked. The loop stops at the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("Zebra".equals(((TextView) row.findViewById(R.id.authorlistitem_authorName)).getText().toString())) {
                row.findViewById(R.id.llContainer).performClick();
                zebra = i;
                break;
            }
        }
        assertTrue(zebra >= 0);
        // Binding finishes the activity, shows a toast, relabels the tile and stores the package
        // in its row.
        assertTrue(bindApp.isFinishing());
        assertEquals("Zebra bound to the tile successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Zebra", ((TextView) ((ViewGroup) tile("Zebra").getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("com.example.zebra", stored("Zebra").getPkg());

        // A new Launcher reloads from storage, so this tap proves the binding was saved.
        launcher = HostApps.startLauncher().get();
        touch(tile("Zebra"), false);
        assertEquals("com.example.zebra", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    /** Each tile's frame as "Name x,y" in pixels, in grid order. */
    private static List<String> places() {
        // Only frames with a named first child count, so this lists the same tiles that tile() can
        // find.
        List<String> places = new ArrayList<>();
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View child = HomeFragment.tileGrid.getChildAt(i);
            if (child instanceof RelativeLayout && ((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_NAME) != null) {
                places.add(((RelativeLayout) child).getChildAt(0).getTag(R.string.TILE_NAME) + " " + (int) child.getX() + "," + (int) child.getY());
            }
        }
        return places;
    }

    @Test
    public void j3FolderOpensClosesAndLaunchesItsApps() {
        RelativeLayout tools = tile("Tools");
        // Positions before opening are kept to prove that closing puts every tile back.
        List<String> closed = places();
        touch(tools, false);
        assertTrue(HomeFragment.isFolderMode);
        // The panel opens under the folder's row and pushes the weather tile below it.
        assertEquals((int) (tools.getY() + tools.getHeight()), (int) HomeFragment.indicatorLayout.getY());
        assertTrue(tile("Weather").getY() > tools.getY() + tools.getHeight() + HomeFragment.overlayLayout.getLayoutParams().height);
        // Closing works by tapping the folder again, by tapping the grid, or by the back key; each
        // is tried after reopening.
        touch(tools, false);
        assertFalse(HomeFragment.isFolderMode);
        assertEquals(closed, places());
        touch(tools, false);
        HomeFragment.tileGrid.performClick();
        assertFalse(HomeFragment.isFolderMode);
        touch(tools, false);
        launcher.onBackPressed();
        assertFalse(HomeFragment.isFolderMode);

        touch(tools, false);
        // Tools holds three apps, and the first entry in the panel launches Calculator.
        assertEquals(3, HomeFragment.overlayLayout.getChildCount());
        touch(HomeFragment.overlayLayout.getChildAt(0), false);
        assertEquals("com.android.calculator2", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void j4LongPressEntersEditModeAndLeavingSavesAllTiles() {
        RelativeLayout phone = tile("Phone");
        // A long press enters edit mode with the pressed frame as selectedTile, and adds the
        // settings, expand and delete controls to the grid itself.
        touch(phone, true);
        assertTrue(HomeFragment.isRearranging);
        assertEquals(phone, HomeFragment.selectedTile);
        for (View control : Arrays.asList(HomeFragment.settingsControl, HomeFragment.expandControl, HomeFragment.deleteControl)) {
            assertEquals(View.VISIBLE, control.getVisibility());
            assertEquals(HomeFragment.tileGrid, control.getParent());
        }
        // In edit mode the other tiles get unitSize padding and an animation; the selected tile
        // gets no animation.
        assertEquals(Launcher.unitSize, tile("Settings").getPaddingLeft());
        assertTrue(tile("Settings").getAnimation() != null && phone.getAnimation() == null);
        // The periodic spin stops for edit mode and starts again when it is left.
        assertFalse(HomeFragment.shakeAnimator.isStarted());

        // Rows wiped behind the page's back come back from what the page shows.
        ThemeDatabase db = new ThemeDatabase(Launcher.appContext);
        db.open();
        // The stored rows are emptied before leaving, which checks that leaving rewrites all 10
        // tiles from what the page shows.
        db.saveAllTiles(new ArrayList<FolderItem>());
        db.close();
        launcher.onBackPressed();
        assertFalse(HomeFragment.isRearranging);
        assertNull(HomeFragment.settingsControl.getParent());
        assertEquals(10, HostApps.storedTiles().size());
        assertTrue(HomeFragment.shakeAnimator.isStarted());

        touch(phone, true);
        db.open();
        db.saveAllTiles(new ArrayList<FolderItem>());
        db.close();
        // A tap on the grid leaves edit mode like back does, and it saves as well.
        HomeFragment.tileGrid.performClick();
        assertFalse(HomeFragment.isRearranging);
        assertEquals(10, HostApps.storedTiles().size());
    }

    @Test
    public void j5DraggedTileLandsOnTheGridAndIsSaved() {
        // Settings (1x1 at column 5, row 0) goes to the free cell at column 3, row 8.
        touch(tile("Settings"), true);
        // A cell's left edge is tileSize plus column times gridSpacing, and 5 px more lands inside
        // it. For example, with tileSize 40 and gridSpacing 160, column 3 gives 40 + 480 + 5 =
        // 525.
        float x = Launcher.tileSize + 3 * Launcher.gridSpacing + 5;
        float y = Launcher.tileSize + 8 * Launcher.gridSpacing + 5;
        drag(DragEvent.ACTION_DRAG_STARTED, x, y);
        // While it is dragged, the original frame is hidden; it shows again once the drag ends.
        assertEquals(View.INVISIBLE, tile("Settings").getVisibility());
        drag(DragEvent.ACTION_DRAG_LOCATION, x - 20, y - 20);
        drag(DragEvent.ACTION_DRAG_LOCATION, x, y);
        drag(DragEvent.ACTION_DROP, x, y);
        drag(DragEvent.ACTION_DRAG_ENDED, x, y);
        HostApps.settle();
        assertEquals(View.VISIBLE, tile("Settings").getVisibility());
        // The empty rows above it close up: it lands under the lowest row in use.
        FolderItem settings = stored("Settings");
        assertEquals(3, settings.getTileX());
        launcher.onBackPressed();

        // The restart's controller is not kept. tile() reads the static grid, which now belongs to
        // the new Launcher.
        HostApps.startLauncher();
        // After the reload, the frame sits at the pixel place of its stored cell.
        assertEquals(Launcher.tileSize + 3 * Launcher.gridSpacing, (int) tile("Settings").getX());
        assertEquals(Launcher.tileSize + settings.getTileY() * Launcher.gridSpacing, (int) tile("Settings").getY());

        // Let go straight over another tile (no rest, so no folder): the tiles make room, none overlap.
        RelativeLayout camera = tile("Camera");
        touch(tile("Settings"), true);
        drag(DragEvent.ACTION_DRAG_STARTED, x, y);
        // The drop comes straight after the start, with no location events, so there is no rest
        // over Camera.
        drag(DragEvent.ACTION_DROP, camera.getX() + 5, camera.getY() + 5);
        drag(DragEvent.ACTION_DRAG_ENDED, camera.getX() + 5, camera.getY() + 5);
        assertEquals((int) camera.getX(), (int) tile("Settings").getX());
        // Each frame's rectangle comes from its position and layout size, and it is tested against
        // every earlier one. Rect.intersects does not count shared edges as overlap.
        List<Rect> frames = new ArrayList<>();
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View frame = HomeFragment.tileGrid.getChildAt(i);
            if (frame instanceof RelativeLayout) {
                Rect bounds = new Rect((int) frame.getX(), (int) frame.getY(), (int) frame.getX() + frame.getLayoutParams().width,
                        (int) frame.getY() + frame.getLayoutParams().height);
                for (Rect other : frames) {
                    assertFalse(places().toString(), Rect.intersects(bounds, other));
                }
                frames.add(bounds);
            }
        }
    }

    @Test
    public void j6TileHeldOverAnotherMakesOrJoinsAFolder() {
        // Two rests over Phone, then a drop on a free cell: the staged folder is undone, Phone stays.
        RelativeLayout phone = tile("Phone");
        // The drag aims at Phone's centre.
        float px = phone.getX() + phone.getWidth() / 2f, py = phone.getY() + phone.getHeight() / 2f;
        touch(tile("Settings"), true);
        drag(DragEvent.ACTION_DRAG_STARTED, px, py);
        // There are two rests: one at the centre and one 5 px further, each with two location
        // events and a 200 ms idle.
        for (int shift = 0; shift <= 5; shift += 5) {
            drag(DragEvent.ACTION_DRAG_LOCATION, px + shift, py + shift);
            drag(DragEvent.ACTION_DRAG_LOCATION, px + shift, py + shift);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        float freeX = Launcher.tileSize + 3 * Launcher.gridSpacing + 5, freeY = Launcher.tileSize + 8 * Launcher.gridSpacing + 5;
        drag(DragEvent.ACTION_DROP, freeX, freeY);
        drag(DragEvent.ACTION_DRAG_ENDED, freeX, freeY);
        HostApps.settle();
        // Dropping on a free cell leaves Phone as a plain tile at the head of the list.
        assertEquals("SIMPLE Phone", HostApps.homeTiles().get(0));
        launcher.onBackPressed();

        dragOnto("Settings", tile("Phone"));
        launcher.onBackPressed();
        HostApps.startLauncher();
        // The restart comes first so the folder is read back from storage. Phone, the tile held
        // over, comes before Settings.
        FolderTile folder = (FolderTile) HostApps.storedTiles().get(0);
        assertEquals("FOLDER Folder", HostApps.homeTiles().get(0));
        assertEquals(Arrays.asList("Phone", "Settings"), names(folder.getChildren()));
        touch(tile("Folder"), false);
        touch(HomeFragment.overlayLayout.getChildAt(1), false);
        // This uses Launcher.activity, not the launcher field, because the field still points to
        // the Launcher started in start().
        assertEquals("com.android.settings", shadowOf(Launcher.activity).getNextStartedActivity().getComponent().getPackageName());
        // A tap on the grid closes the folder before the next step.
        HomeFragment.tileGrid.performClick();

        // Calculator (no. 1) leaves Tools first: Email takes a number no app there has.
        touch(tile("Tools"), false);
        // Calculator is long-pressed inside the open Tools panel, deleted, and the dialog is
        // answered with its positive button.
        touch(TileControlsTest.folderApp("Calculator"), true);
        HomeFragment.deleteControl.performClick();
        TileControlsTest.answer(DialogInterface.BUTTON_POSITIVE);
        launcher.onBackPressed();
        launcher.onBackPressed();
        // Email is then dropped onto Tools and joins it as the third app.
        dragOnto("Email", tile("Tools"));
        launcher.onBackPressed();
        HostApps.startLauncher();
        List<FolderItem> tools = ((FolderTile) stored("Tools")).getChildren();
        assertEquals(Arrays.asList("Clock", "Calendar", "Email"), names(tools));
        // Email is numbered 4, not 3, which is the folder's size after it joined.
        assertEquals(4, tools.get(2).getTileNo());
        // Email no longer has a row of its own.
        assertNull(stored("Email"));

        // There are three refused drops, each with its own toast: the weather tile into a folder,
        // a folder onto a tile, and a tile onto the people tile.
        dragOnto("Weather", tile("Camera"));
        assertEquals("This tile cannot be added to a folder", ShadowToast.getTextOfLatestToast());
        dragOnto("Tools", tile("Camera"));
        assertEquals("A folder cannot be added to another tile", ShadowToast.getTextOfLatestToast());
        dragOnto("Camera", tile("Contacts"));
        assertEquals("Other tiles cannot be added to the people tile", ShadowToast.getTextOfLatestToast());
        launcher.onBackPressed();
        // After the refusals, Tools is still a folder, sixth in the list.
        assertEquals("FOLDER Tools", HostApps.homeTiles().get(5));
    }

    @Test
    public void j11PagesMoveAndHomeReturnsToTheFirst() {
        Launcher.pager.setCurrentItem(1);
        HostApps.settle();
        // The all-apps back button, the next arrow, the back key and a close-system-dialogs
        // broadcast with reason homekey each move the pager. Back and home lead to page 0.
        AllAppsFragment.backButton.performClick();
        assertEquals(0, Launcher.pager.getCurrentItem());
        HomeFragment.nextArrow.performClick();
        assertEquals(1, Launcher.pager.getCurrentItem());
        launcher.onBackPressed();
        assertEquals(0, Launcher.pager.getCurrentItem());
        HomeFragment.nextArrow.performClick();
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        HostApps.settle();
        assertEquals(0, Launcher.pager.getCurrentItem());
    }
}
