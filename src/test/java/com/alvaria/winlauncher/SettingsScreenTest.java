/*
 * Exercises the launcher's settings screens under Robolectric with JUnit. Before each test, a
 * Launcher is started with default apps installed. A test opens settings through the all-apps
 * page's settings button, taps rows found by their visible titles, then checks the value stored in
 * Launcher.preferences and its visible effect on home tiles, the pager background or the all-apps
 * list. A click records an intent on the activity's shadow; start pops the oldest such intent,
 * asserts its target class and builds the next screen from it, so reads must follow the clicks in
 * the same order. Static views such as Launcher.pager, HomeFragment.tileGrid and
 * AllAppsFragment.settingsButton are read directly, and two nested classes supply a wallpaper
 * drawable and a gallery picture.
 */
package com.alvaria.winlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.settingsactivity.BackgroundColorChangeActivity;
import com.alvaria.winlauncher.settingsactivity.CustomTilesActivity;
import com.alvaria.winlauncher.settingsactivity.IconColorChangeActivity;
import com.alvaria.winlauncher.settingsactivity.LanguageActivity;
import com.alvaria.winlauncher.settingsactivity.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/** The settings jobs (J19-J32, J41, J42), each run from the all-apps page's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /**
     * Controller of the Launcher built in startLauncher; tests use it to get the live activity, to
     * pause and resume it, and to press back.
     */
    private ActivityController<Launcher> controller;
    /**
     * The Robolectric application, used for string lookups, the cache directory and system
     * services.
     */
    private Context app;

    /**
     * Runs before every test; the network is switched off before the apps are installed and the
     * launcher is started, so the launcher starts with no active network.
     */
    @Before
    public void startLauncher() {
        app = RuntimeEnvironment.getApplication();
        // No network: the weather tile then contacts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        HostApps.installDefaults();
        controller = HostApps.startLauncher();
    }

    @Test // J19
    public void transparencySliderChangesEveryTileAndIsSaved() {
        // Drags the transparency slider to 50 %: starting the drag hides three rows, and stopping
        // writes the new alpha to the preference, the tile tags, the tile backgrounds and the
        // stored tiles.
        SettingsActivity settings = openSettings();
        SeekBar bar = HostApps.find(settings.getWindow().getDecorView(), SeekBar.class, null);
        assertEquals(100, bar.getProgress()); // theme 6 stores "FF"
        String oldColor = (String) tileFaces().get(0).getTag(R.string.TILE_COLOR);
        // setProgress on its own fires only onProgressChanged, so the touch start and stop
        // callbacks are called by hand around it.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        for (int title : new int[] {R.string.selectSettingIconColor, R.string.removeAdv, R.string.privacy_policy}) {
            assertEquals(View.INVISIBLE, row(settings, title).getVisibility());
        }
        bar.setProgress(50);
        listener.onStopTrackingTouch(bar);

        // 50 % is stored as the hex alpha "80", which is 128 of 255.
        assertEquals("80", pref("ALL_TILE_TRANSPARENCY"));
        // Tile colours are "#AARRGGBB" strings; substring(3) keeps RRGGBB, so only the alpha
        // changes, for example "#FF0050EF" becomes "#800050EF".
        assertEquals("#80" + oldColor.substring(3), tileFaces().get(0).getTag(R.string.TILE_COLOR));
        for (View face : tileFaces()) {
            // The unsigned shift leaves just the alpha byte; a signed shift would sign-extend 0x80
            // into a negative int.
            assertEquals(0x80, ((ColorDrawable) face.getBackground()).getColor() >>> 24);
        }
        // The database copy must agree with the views, and the tile's colour string serves as the
        // failure message.
        for (FolderItem tile : HostApps.storedTiles()) {
            assertTrue(tile.getColor(), tile.getColor().startsWith("#80"));
        }
    }

    @Test // J20
    @Config(shadows = HostWallpaper.class)
    public void swatchWallpaperAndGalleryPictureBecomeTheHomeBackground() throws Exception {
        // Tries three background sources in turn, each through a fresh background screen: a white
        // swatch, the system wallpaper, then a gallery picture.
        SettingsActivity settings = openSettings();
        Activity colors = open(settings, R.string.background, BackgroundColorChangeActivity.class);
        HostApps.find(colors.getWindow().getDecorView(), RelativeLayout.class, "#FFFFFFFF").performClick();
        assertEquals("#FFFFFFFF", pref("BACKGROUND_COLOR"));
        assertEquals(0xFFFFFFFF, ((ColorDrawable) Launcher.pager.getBackground()).getColor());
        // On a white background, the settings icon switches to its black drawable.
        assertEquals(R.drawable.settings_black, settingsIcon());

        colors = open(settings, R.string.background, BackgroundColorChangeActivity.class);
        click(colors, R.string.useSystemWallpaper);
        assertEquals("Wallpaper", pref("BACKGROUND_COLOR"));
        // 0xFF123456 is the colour HostWallpaper returns, which shows that the system wallpaper
        // was used.
        assertEquals(0xFF123456, ((ColorDrawable) Launcher.pager.getBackground()).getColor());
        assertEquals(app.getString(R.string.systemWallpaper), SettingsActivity.backgroundPreview.getText().toString());
        assertEquals(R.drawable.settings_white, settingsIcon());

        // The read permission is granted before the gallery row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        colors = open(settings, R.string.background, BackgroundColorChangeActivity.class);
        click(colors, R.string.selectWallFromGallery);
        assertEquals("galleryWallpaper", pref("BACKGROUND_COLOR"));
        // The picker intent is popped first because receiveResult needs the intent that asked for
        // the result.
        Intent picker = started(colors);
        // A 6 by 4 picture is written to the cache directory, where HostPictures serves it for any
        // Uri.
        ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", new File(app.getCacheDir(), "picked.png"));
        // Registers HostPictures under the authority "media", so the content Uri below resolves to
        // it.
        Robolectric.setupContentProvider(HostPictures.class, "media");
        // Android's pickers answer with a content: Uri, which names no file.
        shadowOf(colors).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/24")));
        // A width of 6 shows that the picked picture itself was decoded into the background.
        assertEquals(6, ((BitmapDrawable) Launcher.pager.getBackground()).getBitmap().getWidth());
        // After a fresh launcher start the picture is still the background, so the choice was
        // persisted and not just held in memory.
        HostApps.startLauncher();
        assertEquals(6, ((BitmapDrawable) Launcher.pager.getBackground()).getBitmap().getWidth());
    }

    @Test // J21, J22
    public void iconBackgroundAndAppListTextColoursShowOnTheAllAppsPage() {
        // Picks a blue icon background and a red list text colour, then checks an all-apps row
        // against both.
        SettingsActivity settings = openSettings();
        Activity colors = open(settings, R.string.changeIconColor, IconColorChangeActivity.class);
        HostApps.find(colors.getWindow().getDecorView(), RelativeLayout.class, "#FF0050EF").performClick();
        colors = open(settings, R.string.changeAppListTextColor, IconColorChangeActivity.class);
        HostApps.find(colors.getWindow().getDecorView(), RelativeLayout.class, "#FFE51400").performClick();
        assertEquals("#FF0050EF", pref("ICON_BACKGROUND_COLOR"));
        assertEquals("#FFE51400", pref("ICON_FONT_TEXT_COLOR"));

        // The row checks below follow a pause and a resume of the launcher.
        controller.pause().resume();
        HostApps.settle();
        // Fragment index 1 is the all-apps page.
        ListView list = ((AllAppsFragment) controller.get().getSupportFragmentManager().getFragments().get(1)).getListView();
        // Builds row 1 afresh from the adapter, so it reflects the colours now stored.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals(0xFF0050EF, ((ColorDrawable) row.findViewById(R.id.allappsicon).getBackground()).getColor());
        assertEquals(0xFFE51400, ((TextView) row.findViewById(R.id.appNameTextView)).getCurrentTextColor());

        // Started without its CalledFrom extra, either version closes on a tap.
        for (Class<? extends Activity> screen : Arrays.asList(IconColorChangeActivity.class, com.alvaria.winlauncher.settings.IconColorChangeActivity.class)) {
            colors = Robolectric.buildActivity(screen).setup().get();
            HostApps.find(colors.getWindow().getDecorView(), RelativeLayout.class, "#FF0050EF").performClick();
            assertTrue(colors.isFinishing());
        }
    }

    @Test // J23
    public void textAlignmentDialogRealignsTheTileLabels() {
        // Choosing centre in the alignment dialog stores the choice, centres a SIMPLE tile's
        // label, updates the summary text and shows a toast.
        click(openSettings(), R.string.textAlignment);
        clickInDialog(RadioButton.class, R.string.center);
        assertEquals("TEXT_ALIGNMENT_CENTER", pref("TEXT_ALIGNMENT"));
        assertEquals(Gravity.CENTER, simpleLabel().getGravity());
        assertTrue(SettingsActivity.textAlignmentValue.getText().toString().endsWith(app.getString(R.string.center)));
        assertEquals(app.getString(R.string.textAlignedMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test // J24
    public void textSizeDialogResizesTheTileLabels() {
        // Progress 95 on the dialog's slider gives size 25, and progress 40 gives 18.
        click(openSettings(), R.string.textSize);
        HostApps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class, null).setProgress(95);
        clickInDialog(TextView.class, R.string.ok);
        assertEquals(25, Launcher.preferences.getInt("TEXT_SIZE", 0));
        // getTextSize returns pixels, so the stored sp value is scaled by scaledDensity; the delta
        // absorbs float rounding.
        assertEquals(25 * app.getResources().getDisplayMetrics().scaledDensity, simpleLabel().getTextSize(), 0.01);
        assertTrue(SettingsActivity.textSizeValue.getText().toString().endsWith(": 25"));

        // A thumb stopped on the edge between two bands gives the upper band's size.
        click(openSettings(), R.string.textSize);
        HostApps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SeekBar.class, null).setProgress(40);
        clickInDialog(TextView.class, R.string.ok);
        assertEquals(18, Launcher.preferences.getInt("TEXT_SIZE", 0));
    }

    @Test // J25
    public void textStyleDialogRestylesTheTileLabels() {
        // Bold in the style dialog only takes effect once OK is pressed, and the label's typeface
        // then reports the BOLD style.
        click(openSettings(), R.string.textStyle);
        clickInDialog(RadioButton.class, R.string.textBold);
        clickInDialog(TextView.class, R.string.ok);
        assertEquals("TEXT_STYLE_BOLD", pref("TEXT_STYLE"));
        assertEquals(Typeface.BOLD, simpleLabel().getTypeface().getStyle());
        assertTrue(SettingsActivity.textStyleValue.getText().toString().endsWith(app.getString(R.string.textBold)));
    }

    @Test // J25, the condensed option: a face of its own, not the normal one
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics give every family name a face of its own
    public void textStyleDialogCondensedOptionGivesACondensedFace() {
        click(openSettings(), R.string.textStyle);
        clickInDialog(RadioButton.class, R.string.textRobotoCond);
        clickInDialog(TextView.class, R.string.ok);
        assertEquals("TEXT_STYLE_ROBOTO_COND", pref("TEXT_STYLE"));
        // Only the inequality is asserted: the condensed face must differ from plain sans-serif at
        // normal weight.
        assertNotEquals(Typeface.create("sans-serif", Typeface.NORMAL), simpleLabel().getTypeface());
    }

    @Test // J26
    public void settingsIconColourDialogTurnsTheIconsBlack() {
        // Choosing black swaps the settings button to its black drawable, and the summary text
        // ends with the chosen colour name.
        click(openSettings(), R.string.selectSettingIconColor);
        clickInDialog(RadioButton.class, R.string.black);
        assertEquals("ICON_COLOR_BLACK", pref("ICON_COLOR"));
        assertEquals(R.drawable.settings_black, settingsIcon());
        assertTrue(SettingsActivity.settingIconColorValue.getText().toString().endsWith(app.getString(R.string.black)));
    }

    @Test // J27
    public void languageIsStoredAppliedAndLauncherRecreated() {
        // The default locale is JVM-wide and is changed by the language choice, so it is restored
        // in the finally block to keep it from leaking into later tests.
        Locale before = Locale.getDefault();
        Launcher launcher = controller.get();
        SettingsActivity settings = openSettings();
        LanguageActivity languages = open(settings, R.string.language, LanguageActivity.class);
        ListView list = languages.findViewById(R.id.listViewLanguage);
        try {
            // The new all-apps page's AppIndexTask loads the apps before the page restores its search text.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            // List position 4 is the entry the assertions below expect to be French.
            list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
            try {
                HostApps.settle();
            } catch (NullPointerException e) {
                // Robolectric's recreate gives the new window focus before its first frame, which the paused
                // choreographer (see HostApps) has not run yet; the new Launcher is already resumed.
                assertTrue(Arrays.toString(e.getStackTrace()).contains("ActivityController.windowFocusChanged"));
            }
            // A second settle finishes the work left pending when the first one stopped on the
            // exception.
            HostApps.settle();
            assertEquals("fr", pref("LANGUAGE_CODE"));
            assertEquals("fr", Locale.getDefault().getLanguage());
        } finally {
            Locale.setDefault(before);
        }
        // Choosing a language closes both settings screens and replaces Launcher.activity with a
        // new Launcher in French, which still shows its home tiles.
        assertTrue(languages.isFinishing() && settings.isFinishing());
        assertTrue(Launcher.activity != launcher);
        assertEquals("fr", Launcher.activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(HostApps.homeTiles().contains("SIMPLE Phone"));
    }

    @Test // J28 and its one-of-each rule; theme 6 already holds a people, a weather and a gallery tile.
    public void customTileIsAddedOnceAndASecondOfAKindIsRefused() {
        // The first calendar tile is added and closes the screen; a second attempt at each kind
        // the home page already holds is refused with that kind's toast.
        CustomTilesActivity custom = openCustomTiles();
        tap(custom, R.id.calenderTileTv);
        assertTrue(custom.isFinishing());
        assertTrue(HostApps.homeTiles().contains("CALENDER Calendar"));

        custom = openCustomTiles();
        // Each pair is a tile kind's radio id and the toast text expected when that kind is
        // refused.
        int[][] refused = {{R.id.calenderTileTv, R.string.cannotAddCalenderTile}, {R.id.weatherTileTv, R.string.cannotAddWeatherTile},
                {R.id.peopleTileTv, R.string.cannotAddPeopleTile}, {R.id.galleryTileTv, R.string.cannotAddGalleryTile}};
        for (int[] kind : refused) {
            tap(custom, kind[0]);
            assertEquals(app.getString(kind[1]), ShadowToast.getTextOfLatestToast());
        }
        // Refusals leave the screen open, and the store still holds exactly one calendar and one
        // weather tile.
        assertFalse(custom.isFinishing());
        assertEquals(Arrays.asList(1, 1), Arrays.asList(countStored("CALENDER"), countStored("WEATHER")));

        // Theme 6's people tile deleted, a new one (contacts not granted) carries its tile data into the next edit.
        TileControlsTest.longPress(TileControlsTest.homeTile("Contacts"));
        // Deleting the Contacts tile frees the people slot so that a new people tile can be added.
        HomeFragment.deleteControl.performClick();
        TileControlsTest.answer(DialogInterface.BUTTON_POSITIVE);
        tap(openCustomTiles(), R.id.peopleTileTv);
        TileControlsTest.longPress(TileControlsTest.homeTile("Settings"));
        controller.get().onBackPressed(); // leaves edit mode: every tile is saved from its tags
        assertTrue(HostApps.homeTiles().contains("PEOPLE Contacts"));
        assertEquals(1, countStored("PEOPLE"));
    }

    @Test // J29, J30, J31, J32
    public void storeShareRateAndFeedbackRowsSendTheirIntents() {
        // Rate, feedback and share each start an intent from the same settings screen; share also
        // finishes it, so the remove-ads row needs a new screen.
        SettingsActivity settings = openSettings();
        click(settings, R.string.rateUs);
        // Rating is also remembered in the IS_RATING_DONE flag.
        assertEquals(Uri.parse("market://details?id=com.alvaria.winlauncher"), started(settings).getData());
        assertTrue(Launcher.preferences.getBoolean("IS_RATING_DONE", false));
        click(settings, R.string.feedback);
        // The mail intent travels inside the started intent's EXTRA_INTENT, as a chooser carries
        // it.
        Intent mail = started(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("plain/text", mail.getType());
        assertEquals("feedback@launcher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(settings, R.string.share);
        Intent share = started(settings).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.alvaria.winlauncher"));
        assertTrue(settings.isFinishing());

        settings = openSettings();
        click(settings, R.string.removeAdv);
        assertEquals(Uri.parse("market://details?id=com.alvaria.winlauncher.pro"), started(settings).getData());
        assertTrue(settings.isFinishing());
    }

    @Test // J41, J42
    public void defaultLauncherRowOnlyWhileAnotherAppIsHomeAndPrivacyRow() throws Exception {
        // The make-default row is absent while this launcher is the only home app, and it appears
        // once a second home activity is registered.
        SettingsActivity settings = openSettings();
        assertNull(HostApps.find(settings.getWindow().getDecorView(), TextView.class, app.getString(R.string.make_default_launcher)));
        // The last row lies below the bottom of the screen until the user scrolls to it.
        View privacy = (View) HostApps.find(settings.getWindow().getDecorView(), TextView.class, app.getString(R.string.privacy_policy)).getParent();
        Rect seen = new Rect();
        // Settling first gives the rows their layout, so the visibility checks have real sizes to
        // compare.
        HostApps.settle();
        assertFalse(privacy.getGlobalVisibleRect(seen));
        // Asks the scrolling parent to bring the whole row on screen; the following checks show
        // that all of its height is then visible.
        privacy.requestRectangleOnScreen(new Rect(0, 0, privacy.getWidth(), privacy.getHeight()), true);
        assertTrue(privacy.getGlobalVisibleRect(seen));
        assertEquals(privacy.getHeight(), seen.height());
        assertEquals(2, ((android.view.ViewGroup) privacy).getChildCount()); // its title and its message
        click(settings, R.string.privacy_policy);
        assertEquals(Uri.parse("https://launcher.example/privacy-policy/"), started(settings).getData());

        // A second installed app with a MAIN, HOME and DEFAULT filter counts as another home
        // activity.
        HostApps.install("com.example.home", "Other home");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(1);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.home", "com.example.home.Main"), home);
        // Settings is opened again after that app is registered, and now shows the row, which
        // leads to the system home settings.
        settings = openSettings();
        click(settings, R.string.make_default_launcher);
        assertEquals(Settings.ACTION_HOME_SETTINGS, started(settings).getAction());
    }

    @Test // The main version's settings screen still works when started and opens the joined background screen.
    public void mainSettingsScreenOpensTheBackgroundScreen() {
        // The settings package's SettingsActivity is built directly, and its background row opens
        // the same BackgroundColorChangeActivity.
        Activity settings = Robolectric.buildActivity(com.alvaria.winlauncher.settings.SettingsActivity.class).setup().get();
        Activity colors = open(settings, R.string.background, BackgroundColorChangeActivity.class);
        HostApps.find(colors.getWindow().getDecorView(), RelativeLayout.class, "#FF60A917").performClick();
        assertEquals("#FF60A917", pref("BACKGROUND_COLOR"));
        View preview = com.alvaria.winlauncher.settings.SettingsActivity.backgroundColorView;
        // The preview is a GradientDrawable, so its colour is read through its ColorStateList.
        assertEquals(0xFF60A917, ((GradientDrawable) preview.getBackground()).getColor().getDefaultColor());
    }

    @Test // The main version's custom tiles screen: a people tile added without contacts carries its tile data.
    public void mainCustomTilesScreenAddsAPeopleTileWithItsTileData() {
        // Deletes the Contacts tile first so that the people kind is free, then adds it from the
        // settings package's CustomTilesSettings.
        TileControlsTest.longPress(TileControlsTest.homeTile("Contacts"));
        HomeFragment.deleteControl.performClick();
        TileControlsTest.answer(DialogInterface.BUTTON_POSITIVE);
        Activity settings = Robolectric.buildActivity(com.alvaria.winlauncher.settings.SettingsActivity.class).setup().get();
        tap(open(settings, R.string.customTile, com.alvaria.winlauncher.settings.CustomTilesSettings.class), R.id.peopleTileTv);
        assertTrue(HostApps.homeTiles().contains("PEOPLE Contacts"));
    }

    @Test // The main version's slider on a home page whose tiles have all been removed.
    public void mainSettingsSliderWithoutTilesHidesTheRowsAndKeepsTheStoredValue() {
        // With every tile removed, starting a drag still hides the rows; setProgress alone, with
        // no stop callback, leaves the stored "FF" as it was.
        HomeFragment.tileGrid.removeAllViews();
        Activity settings = Robolectric.buildActivity(com.alvaria.winlauncher.settings.SettingsActivity.class).setup().get();
        SeekBar bar = HostApps.find(settings.getWindow().getDecorView(), SeekBar.class, null);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        for (int title : new int[] {R.string.selectSettingIconColor, R.string.removeAdv}) {
            assertEquals(View.INVISIBLE, row(settings, title).getVisibility());
        }
        bar.setProgress(50);
        assertEquals("FF", pref("ALL_TILE_TRANSPARENCY"));
    }

    @Test // The alpha helpers behind the slider: 5 % steps, and their two directions agree.
    public void alphaHelpersMapPercentStepsBothWays() {
        // Each 5 % step from 5 to 100 converts to hex alpha and back to the same percent.
        for (int percent = 5; percent <= 100; percent += 5) {
            assertEquals(percent, TileLayoutUtils.hexAlphaToPercent(TileLayoutUtils.percentToHexAlpha(percent)));
        }
        // 48 % also maps to "80", the same alpha as 50 %.
        assertEquals("80", TileLayoutUtils.percentToHexAlpha(48));
        // Percentages above 100 give "FF".
        assertEquals("FF", TileLayoutUtils.percentToHexAlpha(101));
        // "7F", one below "80", reads back as 0, not 50.
        assertEquals(0, TileLayoutUtils.hexAlphaToPercent("7F"));
    }

    /** The system wallpaper: Robolectric 4.18.1's own WallpaperManager shadow needs a class of SDK 36. */
    @Implements(WallpaperManager.class)
    public static class HostWallpaper {
        /**
         * Returns a fixed opaque colour so the wallpaper background can be recognised by its
         * value.
         */
        @Implementation
        protected Drawable getDrawable() {
            return new ColorDrawable(0xFF123456);
        }
    }

    /** The host's media provider: serves the picked picture for any Uri. */
    public static class HostPictures extends ContentProvider {
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "picked.png"), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Taps the all-apps page's settings button and builds the SettingsActivity from the intent the
     * launcher then started.
     */
    private SettingsActivity openSettings() {
        AllAppsFragment.settingsButton.performClick();
        return start(controller.get(), SettingsActivity.class);
    }

    private CustomTilesActivity openCustomTiles() {
        return open(openSettings(), R.string.customTile, CustomTilesActivity.class);
    }

    /** Taps the row titled title and starts the screen it asks for. */
    private <T extends Activity> T open(Activity from, int title, Class<T> screen) {
        click(from, title);
        return start(from, screen);
    }

    /**
     * Pops the next started intent, checks that it targets the expected class, then builds and
     * sets up that screen with the same intent so its extras arrive.
     */
    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when nothing was
     * started.
     */
    private static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    /** Picks a kind of tile and taps OK. */
    private static void tap(Activity custom, int radio) {
        custom.findViewById(radio).performClick();
        custom.findViewById(R.id.okTv).performClick();
    }

    /** Taps the row (or button) whose title is the given string. */
    private void click(Activity activity, int title) {
        row(activity, title).performClick();
    }

    /**
     * The clickable row is the parent of the TextView showing the title.
     */
    private View row(Activity activity, int title) {
        return (View) HostApps.find(activity.getWindow().getDecorView(), TextView.class, app.getString(title)).getParent();
    }

    /**
     * Searches only the most recently shown dialog for a view of the given type with the given
     * text, and taps it.
     */
    private void clickInDialog(Class<? extends TextView> type, int text) {
        HostApps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), type, app.getString(text)).performClick();
    }

    /**
     * Returns null when the key was never stored.
     */
    private static String pref(String key) {
        return Launcher.preferences.getString(key, null);
    }

    /**
     * Reads the resource id that the settings button's current drawable was created from, which
     * tells the black icon from the white one.
     */
    private static int settingsIcon() {
        return shadowOf(AllAppsFragment.settingsButton.getDrawable()).getCreatedFromResId();
    }

    /** The coloured face (first child) of each home tile. */
    private static List<View> tileFaces() {
        List<View> faces = new ArrayList<>();
        for (int i = 0; i < HomeFragment.tileGrid.getChildCount(); i++) {
            if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                faces.add(((RelativeLayout) HomeFragment.tileGrid.getChildAt(i)).getChildAt(0));
            }
        }
        return faces;
    }

    /** The label of the first SIMPLE home tile. */
    private static TextView simpleLabel() {
        for (View face : tileFaces()) {
            if ("SIMPLE".equals(face.getTag(R.string.TILE_TYPE))) {
                return (TextView) ((RelativeLayout) face).getChildAt(1);
            }
        }
        throw new AssertionError("no SIMPLE tile");
    }

    /**
     * Counts stored tiles whose tile type equals the given string exactly.
     */
    private static int countStored(String type) {
        int count = 0;
        for (FolderItem tile : HostApps.storedTiles()) {
            count += type.equals(tile.getTileType()) ? 1 : 0;
        }
        return count;
    }
}
