/*
 * Starts the launcher against host providers for contacts and pictures. It checks how the people
 * and gallery tiles turn live as storage and contacts grants arrive before or after the start, and
 * that rebuilt tiles end the old slideshow thread and flips. It also covers the clock and calendar
 * tiles, the rate dialog's resume counters, the interstitial and banner requests, and the gallery
 * loader's array size. Each test starts through HostApps, answers the permission request with
 * answer, and finds tiles by their type tag with tile. host resets the static row counts and ad
 * request counters before each test.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AnalogClock;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.settingsactivity.CustomTilesActivity;
import com.flaviofaria.kenburnsview.KenBurnsView;
import com.google.android.gms.ads.AdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

/** The live tiles (J35-J37, J0's permission path), the rate dialog (J38) and the ads stand-in (J39). */
@RunWith(RobolectricTestRunner.class)
// Robolectric's MediaStore.Images.Media.getBitmap makes a blank bitmap named after the Uri without
// reading it; legacy graphics keep that name, so the test can see which photo a cell shows.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class LiveTilesTest {

    /** The host's contacts: rows with a photo Uri each. */
    public static class HostContacts extends ContentProvider {
        /**
         * Number of rows query returns, with ids 1 to count; host sets it before each test.
         */
        static int count;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "photo_uri"});
            for (int i = 1; i <= count; i++) {
                cursor.addRow(new Object[]{i, "Person " + i, "content://com.android.contacts/contacts/" + i + "/photo"});
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The host's pictures: rows of _id and _data (a picture file each). */
    public static class HostMedia extends HostContacts {
        /**
         * Number of picture rows; the gallery sizing test changes it between cases.
         */
        static int pictures;

        /**
         * Replaces the contact rows with ids from 0 and the path of a real PNG file per row.
         * onCreate and the other members come from HostContacts.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data"});
            for (int i = 0; i < pictures; i++) {
                try {
                    cursor.addRow(new Object[]{i, picture(i).getPath()});
                } catch (IOException e) {
                    // query cannot throw IOException, so a failed picture write ends the query
                    // unchecked.
                    throw new IllegalStateException(e);
                }
            }
            return cursor;
        }
    }

    /**
     * Writes an 8x8 RGB PNG into the app cache only when that file is absent, and returns it. The
     * index is part of the name, so the first row is picture0.png, and that ending is what the
     * slideshow checks look for.
     */
    static File picture(int i) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + i + ".png");
        if (!file.exists()) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        }
        return file;
    }

    private Context app;

    @Before
    public void host() {
        app = RuntimeEnvironment.getApplication();
        // With no active network set, connectivity lookups in the launcher find none.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HostApps.installDefaults();
        HostContacts.count = 200; // the photo pool: these and ten grey fillers
        HostMedia.pictures = 25;
        // Registers the two providers under the contacts and media authorities, so the launcher's
        // queries on those Uris reach the classes above.
        Robolectric.setupContentProvider(HostContacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(HostMedia.class, MediaStore.AUTHORITY);
        // The ad classes count requests in static fields, so zeroing them keeps each test's counts
        // its own.
        com.google.android.gms.ads.InterstitialAd.requests = 0;
        AdView.requests = 0;
    }

    @After
    public void stopSlideshows() {
        // The gallery tile's slideshow threads run until their tile leaves the window; a test ends with it shown.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // A thread is interrupted when any frame on its stack names WallpaperSlideshow,
            // whoever started it.
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().contains("WallpaperSlideshow")) thread.interrupt();
            }
        }
    }

    /**
     * Nothing is granted before the start, so all four permissions are asked under the launcher's
     * request code. Granting all of them stores both flags and rebuilds the gallery and people
     * tiles as live tiles.
     */
    @Test // J0
    public void firstStartAsksForStorageAndContactsAndAGrantRebuildsBothTiles() {
        Launcher launcher = HostApps.startLauncher().get();
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), Arrays.asList(asked));
        assertEquals(launcher.permissionRequestCode, shadowOf(launcher).getLastRequestedPermission().requestCode);

        answer(launcher, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertTrue(Launcher.preferences.getBoolean("IS_READ_WRITE_PERMISSION_GRANTED", false));
        assertTrue(Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", false));
        assertTrue(tile("GALLERY_TILE").getChildAt(0) instanceof KenBurnsView);
        assertTrue(tile("PEOPLE").findViewById(R.id.peopletileid) != null);
    }

    @Test // J0, granted before the start (in the system's settings): nothing is asked, both tiles are live
    public void permissionsGrantedBeforeTheStartGiveTheLivePeopleAndGalleryTiles() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Launcher launcher = HostApps.startLauncher().get();
        // Null means the launcher made no permission request at all.
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        assertTrue(Launcher.preferences.getBoolean("IS_READ_WRITE_PERMISSION_GRANTED", false));
        assertTrue(Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", false));
        assertTrue(tile("GALLERY_TILE").getChildAt(0) instanceof KenBurnsView);
        assertTrue(tile("PEOPLE").findViewById(R.id.peopletileid) != null);
    }

    @Test // J0, storage granted before the start, contacts not: contacts are asked and the gallery runs at once
    public void storageGrantedBeforeTheStartRunsTheGalleryWhileContactsAreAsked() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Launcher launcher = HostApps.startLauncher().get();
        assertEquals(Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS),
                Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
        // The slideshow starts on HostMedia's first row, so its bitmap's description ends with
        // picture0.png.
        KenBurnsView slideshow = (KenBurnsView) tile("GALLERY_TILE").getChildAt(0);
        assertTrue(shown(slideshow), shown(slideshow).endsWith("picture0.png"));
    }

    @Test
    public void contactsGrantedBeforeTheStartGiveTheLivePeopleTileWhileStorageIsAsked() {
        // Mirror of the case above: only storage is asked, and the contacts grant builds the
        // people grid at the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Launcher launcher = HostApps.startLauncher().get();
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
        assertNotNull(tile("PEOPLE").findViewById(R.id.peopletileid));
    }

    @Test // J35
    public void peopleTileShowsAndFlipsContactPhotosOnceContactsAreGranted() {
        Launcher launcher = HostApps.startLauncher().get();
        // Before any answer, the people tile is the plain one: an image first and the Contacts
        // label second.
        RelativeLayout people = tile("PEOPLE");
        assertTrue(people.getChildAt(0) instanceof ImageView); // the static tile: icon and label
        assertEquals("Contacts", ((TextView) people.getChildAt(1)).getText().toString());
        ViewGroup frame = (ViewGroup) people.getParent();

        // With storage denied and contacts granted, the people tile is replaced, so it is looked
        // up again. assertSame then shows that the new tile sits in the same grid frame.
        answer(launcher, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        people = tile("PEOPLE");
        assertSame(frame, people.getParent());
        ViewGroup grid = people.findViewById(R.id.peopletileid);
        int photos = 0;
        // The grid is read as three rows of three ImageViews. A cell counts when its bitmap was
        // made from a contact photo Uri rather than a filler.
        for (int row = 0; row < 3; row++) {
            for (int cell = 0; cell < 3; cell++) {
                if (shown((ImageView) ((ViewGroup) grid.getChildAt(row)).getChildAt(cell)).contains("content://com.android.contacts/")) photos++;
            }
        }
        assertTrue("contact photos shown: " + photos, photos > 0);

        // The first row's second cell is the one taken to flip first, after 2 s.
        ImageView second = (ImageView) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        Bitmap before = ((BitmapDrawable) second.getDrawable()).getBitmap();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // cell 2 flips after 2 s
        assertNotSame(before, ((BitmapDrawable) second.getDrawable()).getBitmap());
        // Storage stays denied, so the gallery tile keeps its plain ImageView.
        assertTrue(tile("GALLERY_TILE").getChildAt(0) instanceof ImageView);
        assertFalse(tile("GALLERY_TILE").getChildAt(0) instanceof KenBurnsView);
    }

    @Test // J0, the stored flags set but the grants withdrawn: the grant rebuilds both tiles; the old ones stop
    public void rebuiltGalleryAndPeopleTilesStopTheOldSlideshowAndFlips() throws InterruptedException {
        stopSlideshows(); // any that another test class left running
        // The stored flags say both are granted, though Robolectric holds no grants. The start
        // builds live tiles from the flags and still asks, and the answer then rebuilds both
        // tiles.
        app.getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE).edit()
                .putBoolean("IS_READ_WRITE_PERMISSION_GRANTED", true).putBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", true).commit();
        Launcher launcher = HostApps.startLauncher().get(); // flips started about 1 s ago
        // The cell of the tile built at the start, kept to watch after that tile is replaced.
        ImageView oldCell = (ImageView) ((ViewGroup) ((ViewGroup) tile("PEOPLE").findViewById(R.id.peopletileid)).getChildAt(0)).getChildAt(1);
        answer(launcher, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        ImageView newCell = (ImageView) ((ViewGroup) ((ViewGroup) tile("PEOPLE").findViewById(R.id.peopletileid)).getChildAt(0)).getChildAt(1);
        Bitmap shown = ((BitmapDrawable) newCell.getDrawable()).getBitmap();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the old tile's cell 2 flips, the new one's not yet
        // The same bitmap means the new tile's cell has not flipped yet.
        assertSame(shown, ((BitmapDrawable) newCell.getDrawable()).getBitmap());
        ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.SECONDS); // the old tile's first cycle is over
        for (int i = 0; i < 60; i++) { // a new cycle would flip its cell 2 again within 6 s
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // 60 steps of 100 ms cover the 6 s window. A rotationY held at 360 shows the old cell
            // stays still, with no new cycle of flips.
            assertEquals(360f, oldCell.getRotationY(), 0.1f);
        }

        // Starts above 1 so the loop runs. It polls up to 100 times, 20 ms apart, counting each
        // thread once if its whole stack names WallpaperSlideshow, until at most one is left.
        int slideshows = 2;
        for (int tries = 0; tries < 100 && slideshows > 1; tries++, Thread.sleep(20)) {
            slideshows = 0;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (Arrays.toString(thread.getStackTrace()).contains("WallpaperSlideshow")) slideshows++;
            }
        }
        // Exactly one: the rebuilt gallery tile's slideshow.
        assertEquals(1, slideshows);
    }

    @Test // J36
    public void galleryTileRunsTheSlideshowOnceStorageIsGranted() {
        Launcher launcher = HostApps.startLauncher().get();
        assertFalse(tile("GALLERY_TILE").getChildAt(0) instanceof KenBurnsView); // the app icon

        answer(launcher, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        // HostMedia holds 25 pictures, yet the array holds 20, matching the {25, 20} case of the
        // sizing test.
        assertEquals(20, Launcher.galleryUris.length);
        KenBurnsView slideshow = (KenBurnsView) tile("GALLERY_TILE").getChildAt(0);
        assertTrue(shown(slideshow), shown(slideshow).endsWith("picture0.png"));
        // Contacts were denied, so the people tile has no photo grid.
        assertNull(tile("PEOPLE").findViewById(R.id.peopletileid));
    }

    @Test // J37
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // TextClock keeps its text empty under legacy graphics
    public void clockAnalogClockAndCalendarTilesShowTimeAndDate() {
        // Three extra tiles are written to the theme database before the start, so the launcher
        // lays them out. tile later finds each one by the type string given here.
        ThemeDatabase db = new ThemeDatabase(app);
        db.open();
        db.insertTile(new TileInfo(11, "DIGITALCLOCK", 0, 6, 4, 2, 1, 1, 1, "#FF1BA1E2", "Clock", "com.android.deskclock", "CENTER", ""));
        db.insertTile(new TileInfo(12, "ANALOGCLOCK", 4, 6, 2, 2, 1, 1, 1, "#FF1BA1E2", "Analog", "com.android.deskclock", "CENTER", ""));
        db.insertTile(new TileInfo(13, "CALENDER", 0, 8, 2, 2, 1, 1, 1, "#FF1BA1E2", "Calendar", "com.android.calendar", "CENTER", ""));
        db.close();
        HostApps.startLauncher();
        // Host time for the date texts, read right after the tiles are built.
        Date now = new Date();

        ViewGroup clock = (ViewGroup) tile("DIGITALCLOCK").getChildAt(0);
        TextClock time = (TextClock) clock.getChildAt(0);
        // TextClock reads the device clock (Robolectric's), the tiles' Calendar the host's.
        CharSequence format = time.is24HourModeEnabled() ? time.getFormat24Hour() : time.getFormat12Hour();
        // Formats Robolectric's clock with whichever pattern the TextClock uses, 24 or 12 hour, so
        // the check holds in either mode.
        assertEquals(android.text.format.DateFormat.format(format, ShadowSystem.currentTimeMillis()).toString(), time.getText().toString());
        // The digital clock tile's second child shows the host date as dd-MMM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(now), ((TextView) clock.getChildAt(1)).getText().toString());

        AnalogClock analog = (AnalogClock) ((ViewGroup) tile("ANALOGCLOCK").getChildAt(0)).getChildAt(0);
        assertTrue(analog.isAttachedToWindow());

        ViewGroup date = (ViewGroup) tile("CALENDER").getChildAt(0);
        // The calendar tile shows the day of the month first and the weekday name second, and the
        // weekday stays visible.
        assertEquals(new SimpleDateFormat("dd").format(now), ((TextView) date.getChildAt(0)).getText().toString());
        assertEquals(new SimpleDateFormat("EEEE").format(now), ((TextView) date.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, date.getChildAt(1).getVisibility());
    }

    @Test // J38
    public void rateDialogComesAtTheTargetResumeAndRemindLaterThenAStarAnswerIt() {
        ActivityController<Launcher> controller = HostApps.startLauncher();
        shadowOf(controller.get()).clearNextStartedActivities(); // the permission request
        // Two resumes after the start show no dialog; the third does. At that point the running
        // index reads 0 and the target 6.
        resume(controller, 2);
        // Null means no dialog has been made since the start.
        assertNull(ShadowDialog.getLatestDialog());
        resume(controller, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, Launcher.preferences.getInt("APP_RATER_RUNNING_INDEX", -1));
        assertEquals(6, Launcher.preferences.getInt("APP_RATER_TARGET_INDEX", -1));

        resume(controller, 2);
        // The running index keeps counting while the dialog is open: two more resumes give 2.
        assertEquals(2, Launcher.preferences.getInt("APP_RATER_RUNNING_INDEX", -1));
        // Remind later closes the dialog and sets the running index back to 0, leaving the target
        // at 6.
        remindLater(dialog).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, Launcher.preferences.getInt("APP_RATER_RUNNING_INDEX", -1));
        assertEquals(6, Launcher.preferences.getInt("APP_RATER_TARGET_INDEX", -1));

        resume(controller, 6);
        // After six more resumes the latest dialog is still the closed one, so none was shown; the
        // seventh brings it back.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        resume(controller, 1);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping the stars gives the toast, opens the market page and marks the rating done.
        stars(dialog).performClick();
        assertEquals("Rate now Star Click", ShadowToast.getTextOfLatestToast());
        assertMarketOpened(controller.get());
        // Once rated, seven more resumes bring no dialog.
        resume(controller, 7);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test // J39
    public void interstitialIsAskedForAtTheSixthResumeAndTheBannerOnTheHomePage() {
        ActivityController<Launcher> controller = HostApps.startLauncher();
        // The banner on the home page asks once during the start.
        assertEquals(1, AdView.requests);
        HomeFragment home = (HomeFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(home.adView.isAttachedToWindow());
        // Four resumes past the start bring the stored count to 6 with no interstitial asked yet;
        // each later resume asks once.
        resume(controller, 4);
        assertEquals(0, com.google.android.gms.ads.InterstitialAd.requests);
        assertEquals(6, Launcher.preferences.getInt("ADS_COUNT_VALUE_KEY", -1));
        resume(controller, 1);
        assertEquals(1, com.google.android.gms.ads.InterstitialAd.requests);
        assertEquals(6, Launcher.preferences.getInt("ADS_COUNT_VALUE_KEY", -1)); // no ad shown, no reset
        resume(controller, 1);
        assertEquals(2, com.google.android.gms.ads.InterstitialAd.requests);
        // Resumes ask for no new banner; only the start asked.
        assertEquals(1, AdView.requests);

        // The banner pauses and resumes with the page and goes with its views.
        controller.pause();
        // The banner follows the activity: paused on pause, active again on resume, and destroyed
        // when the activity is destroyed.
        assertTrue(home.adView.paused);
        controller.resume();
        assertFalse(home.adView.paused);
        controller.pause().stop().destroy();
        assertTrue(home.adView.destroyed);
    }

    @Test
    public void galleryLoaderSizesItsArrayByThePictureCount() {
        HostApps.startLauncher();
        // Pairs of picture count and expected array length. The length equals the count up to 20,
        // is capped at 20 above it, and is 20 when there are no pictures. For example, 25 pictures
        // keep pictures 0 to 19.
        int[][] cases = {{5, 5}, {19, 19}, {20, 20}, {25, 20}, {0, 20}};
        for (int[] c : cases) {
            HostMedia.pictures = c[0];
            // Each case runs a fresh loader and settles, so its background work ends before the
            // static array is read.
            new Launcher.GalleryLoader().execute();
            HostApps.settle();
            assertEquals("pictures " + c[0], c[1], Launcher.galleryUris.length);
            // With no pictures, the first slot of the 20 stays null. Otherwise slot 0 holds the
            // first picture's path parsed as a Uri.
            assertEquals(c[0] == 0 ? null : Uri.parse(new File(app.getCacheDir(), "picture0.png").getPath()), Launcher.galleryUris[0]);
            if (c[0] > 0) {
                // The last slot holds the last picture kept, e.g. picture19.png when there are 25
                // pictures.
                assertEquals(Uri.parse(new File(app.getCacheDir(), "picture" + (c[1] - 1) + ".png").getPath()), Launcher.galleryUris[c[1] - 1]);
            }
        }
    }

    @Test
    public void raterCountersAndRateNow() {
        Launcher launcher = HostApps.startLauncher().get();
        shadowOf(launcher).clearNextStartedActivities(); // the permission request
        // saveRaterState(3, 0) stores running index 3.
        TileLayoutUtils.saveRaterState(3, 0, Launcher.preferences);
        assertEquals(3, Launcher.preferences.getInt("APP_RATER_RUNNING_INDEX", -1));
        // (0, 2) stores target 15 and sets the running index back to 0.
        TileLayoutUtils.saveRaterState(0, 2, Launcher.preferences);
        assertEquals(15, Launcher.preferences.getInt("APP_RATER_TARGET_INDEX", -1));
        assertEquals(0, Launcher.preferences.getInt("APP_RATER_RUNNING_INDEX", -1));

        // No store app: the market intent fails and the rating is not marked done.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RateDialog.showRateDialog(launcher, Launcher.preferences);
        rateNow(ShadowDialog.getLatestDialog()).performClick();
        // The default passed is true, so false means the flag was stored as false.
        assertFalse(Launcher.preferences.getBoolean("IS_RATING_DONE", true));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        // With checks off, the same click starts the market intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        RateDialog.showRateDialog(launcher, Launcher.preferences);
        rateNow(ShadowDialog.getLatestDialog()).performClick();
        assertMarketOpened(launcher);
    }

    @Test // PeopleTileInfo's label is its name (it once held the colour): the custom tiles screen's preview
    public void peopleTilePreviewIsLabelledWithItsName() {
        Launcher launcher = HostApps.startLauncher().get();
        shadowOf(launcher).clearNextStartedActivities(); // the permission request
        // Each screen is reached through the intent the previous one started, because next builds
        // it from that intent.
        AllAppsFragment.settingsButton.performClick();
        Activity settings = next(launcher, com.alvaria.winlauncher.settingsactivity.SettingsActivity.class);
        ((View) text(settings.getWindow().getDecorView(), app.getString(R.string.customTile)).getParent()).performClick();
        CustomTilesActivity custom = next(settings, CustomTilesActivity.class);
        // Picking the people tile shows a preview; a view reading Contacts must appear in it.
        custom.findViewById(R.id.peopleTileTv).performClick();
        assertTrue(text(custom.getWindow().getDecorView(), "Contacts") != null);
    }

    /**
     * Reads the intent the activity started, checks its target class, and builds and sets up that
     * screen with the same intent so its extras arrive. It fails if nothing was started.
     */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The TextView under root that shows text, or null. */
    private static TextView text(View root, String text) {
        // Searches depth first in child order and returns the first exact text match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Consumes the next started activity, so a call expects the market intent to be the next one
     * started after the permission request was cleared.
     */
    private static void assertMarketOpened(Launcher launcher) {
        Intent market = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.alvaria.winlauncher", market.getDataString());
        assertTrue(Launcher.preferences.getBoolean("IS_RATING_DONE", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Grants or denies storage and contacts, then answers the launcher's request as Android does. */
    private static void answer(Launcher launcher, int storage, int contacts) {
        // Each asked permission gets storage's result if its name contains STORAGE, and contacts'
        // result otherwise. Both storage permissions match, so they always share a result.
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = asked[i].contains("STORAGE") ? storage : contacts;
            // The shadow's grants are set first, so permission checks inside the callback agree
            // with the results passed to it.
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[i]);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked[i]);
            }
        }
        // Calls the callback directly with the launcher's own request code, then settles so the
        // tile rebuilds finish.
        launcher.onRequestPermissionsResult(launcher.permissionRequestCode, asked, results);
        HostApps.settle();
    }

    private static void resume(ActivityController<Launcher> controller, int times) {
        // Each pause followed by a resume counts as one resume for the rater and ad counters.
        // Settling in between lets posted work run.
        for (int i = 0; i < times; i++) {
            controller.pause().resume();
            HostApps.settle();
        }
    }

    private static ViewGroup rateLayout(Dialog dialog) {
        // The dialog's layout is the first child of its content view. stars, rateNow and
        // remindLater find their views by position in it: child 2 is the stars, and child 3 holds
        // Rate now at index 0 and Remind later at index 1.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static View stars(Dialog dialog) {
        return rateLayout(dialog).getChildAt(2);
    }

    private static View rateNow(Dialog dialog) {
        return ((ViewGroup) rateLayout(dialog).getChildAt(3)).getChildAt(0);
    }

    private static View remindLater(Dialog dialog) {
        return ((ViewGroup) rateLayout(dialog).getChildAt(3)).getChildAt(1);
    }

    /** The home tile of a type, as it stands in the grid now. */
    private static RelativeLayout tile(String type) {
        // Returns the tile view, which is the frame's first child, not the frame. If no tile
        // matches, the error lists every home tile.
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            View frame = HomeFragment.tileGrid.getChildAt(i);
            if (frame instanceof RelativeLayout && ((RelativeLayout) frame).getChildCount() > 0
                    && type.equals(((RelativeLayout) frame).getChildAt(0).getTag(R.string.TILE_TYPE))) {
                return (RelativeLayout) ((RelativeLayout) frame).getChildAt(0);
            }
        }
        throw new AssertionError("no " + type + " tile in " + HostApps.homeTiles());
    }

    /** What the view's picture was made from. */
    private static String shown(ImageView view) {
        // Under legacy graphics a bitmap's description names the source it was made from, such as
        // a file path or content Uri.
        return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
    }
}
