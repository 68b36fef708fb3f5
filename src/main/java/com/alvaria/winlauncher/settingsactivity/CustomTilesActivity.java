/*
 * Lets the user pick one special tile, preview it, and add it to the home grid. onCreate works out
 * pixel sizes from the screen width and reads the current tiles and the highest tile number from
 * ThemeDatabase. It then builds one candidate tile per type, all sharing the same new id and grid
 * cell. Each radio tap draws a preview into previewLayout and, for most types, also builds the
 * home-grid view in createdTileLayout and records selectedTileType. OK refuses a type already
 * present in the loaded tile list; otherwise it writes that one tile to the database, adds the
 * built view to HomeFragment.tileGrid, and closes both this screen and SettingsActivity.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.ThemeDatabase;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.tiles.AnalogClockTile;
import com.alvaria.winlauncher.tiles.DateTile;
import com.alvaria.winlauncher.tiles.PeopleTileFactory;
import com.alvaria.winlauncher.tiles.ClockTile;
import com.alvaria.winlauncher.tiles.TileBuilder;
import com.alvaria.winlauncher.tiles.WeatherTile;

import java.util.List;

/**
 * Settings screen for adding one special tile (analog clock, digital clock, calendar, weather,
 * people or gallery) to the home screen. Picking a radio button shows a preview and builds the
 * tile that will be added. Tapping OK stores the tile in the database and places it on the home
 * page. It relies on static launcher state (Launcher.gridSpacing, Launcher.tileSize,
 * HomeFragment.tileGrid) already being set up when it opens.
 */
public class CustomTilesActivity extends Activity implements View.OnClickListener {

    Activity activity;
    RelativeLayout mainLayout;
    /**
     * Static, and set to this activity in onCreate. createTileLayout and onClick use it to build
     * views, show toasts, open the database and check permissions, so neither may run before
     * onCreate.
     */
    static Context appContext;
    /**
     * Opened in onCreate. createTileLayout reads the label size, alignment and style keys from it,
     * and onCreate reads the icon background colour.
     */
    static SharedPreferences prefs;

    /**
     * One sixtieth of the screen width in pixels, set in onCreate. For example, a 1080-pixel-wide
     * screen gives 18, used for the heading margins.
     */
    public static int gridUnit;
    public static int screenWidth;
    /**
     * Half of gridUnit, so 9 on a 1080-pixel screen. It is passed to every home-tile layout and
     * pads the label in createTileLayout.
     */
    public static int tilePadding;

    TextView headingText;
    TextView okText;
    TextView cancelText;
    RadioButton analogClockRadio;
    RadioButton digitalClockRadio;
    RadioButton calendarRadio;
    RadioButton weatherRadio;
    RadioButton peopleRadio;
    RadioButton galleryRadio;
    RelativeLayout tileDemoLayout;
    /**
     * Snapshot of the stored tiles, loaded once in onCreate. The OK handler scans it to refuse a
     * second tile of the same type.
     */
    List<FolderItem> existingTiles;
    RelativeLayout previewLayout;
    /**
     * The view that OK adds to HomeFragment.tileGrid. Each radio branch except people replaces it
     * with a fresh layout. The people case builds it only when OK is pressed, so it is not always
     * paired with selectedTileType until then.
     */
    RelativeLayout createdTileLayout;
    /**
     * Result of TileLayoutUtils.getContentHeight. onCreate divides it by Launcher.gridSpacing to get the
     * row, so it is handled as a pixel offset.
     */
    int freeSlot;
    /**
     * The candidate tiles, all built in onCreate with the same id and cell. Only the selected one
     * is ever inserted into the database.
     */
    TileInfo analogClockTile;
    TileInfo digitalClockTile;
    TileInfo calendarTile;
    TileInfo weatherTile;
    TileInfo galleryTile;
    PeopleTileInfo peopleTile;
    /**
     * Null until a radio tap sets it to one of the type strings that the OK switch handles. With
     * null, OK only shows a toast.
     */
    String selectedTileType = null;

    // Plain icon tile with a label, used when contact data can't be shown
    private RelativeLayout createTileLayout(Context context, PeopleTileInfo info) {
        // The root fills its parent and takes its background from the tile's colour string.
        // Color.parseColor throws IllegalArgumentException if that string is not a valid colour.
        RelativeLayout relativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        relativeLayout.setBackgroundColor(Color.parseColor(info.getColor()));
        relativeLayout.setLayoutParams(relativeLayoutParams);

        // The icon size is computed from the tile's pixel size. For example, a 2x2 tile with
        // gridSpacing 180 passes 360 by 360.
        int size = TileLayoutUtils.computeInnerIconSize(info.getWidth() * Launcher.gridSpacing, info.getHeight() * Launcher.gridSpacing);
        RelativeLayout.LayoutParams imageViewParams = null;
        ImageView iconImage = new ImageView(context);
        // "CENTER" gives a square icon of the computed size. "STRETCH" makes the icon fill the
        // whole tile. The people tile is built with "CENTER".
        if (info.getIconSize().equals("CENTER")) {
            imageViewParams = new RelativeLayout.LayoutParams(size, size);
        } else if (info.getIconSize().equals("STRETCH")) {
            imageViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        imageViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        iconImage.setLayoutParams(imageViewParams);
        TileLayoutUtils.loadIconInto(context, iconImage, info.getPkg());
        relativeLayout.addView(iconImage);

        // A label is added only to tiles wider than one cell. The people tile is two cells wide,
        // so it always gets one.
        if (info.getWidth() != 1) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            textView.setLayoutParams(textViewParams);
            // The left padding is one and a half times tilePadding. For example, tilePadding 9
            // gives 13 on the left and 9 on the other sides.
            textView.setPadding(tilePadding + (tilePadding / 2), tilePadding, tilePadding, tilePadding);
            textView.setTextColor(Color.WHITE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            // TextView.setTextSize(float) is in scaled pixels. The span below shrinks the text
            // further, so the default 16 shows as 16 × 0.84 = 13.44.
            textView.setTextSize(prefs.getInt("TEXT_SIZE", 16));
            // A stored value that matches none of the cases leaves the TextView's default gravity
            // in place.
            switch (prefs.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT")) {
                case "TEXT_ALIGNMENT_CENTER":
                    textView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_LEFT":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    textView.setGravity(Gravity.RIGHT);
                    break;
            }
            // An unrecognised style keeps the sans-serif normal typeface already set above.
            switch (prefs.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL")) {
                case "TEXT_STYLE_NORMAL":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    textView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    textView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }
            SpannableString spannableString = new SpannableString(info.getLabel());
            spannableString.setSpan(new RelativeSizeSpan(0.84F), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
            relativeLayout.addView(textView);
        }
        return relativeLayout;
    }

    @Override
    public void onClick(View v) {
        // The API level picks how the people tile is built, both for the preview and when OK adds
        // it.
        int i = Build.VERSION.SDK_INT;
        if (v == okText) {
            // Dispatch is by view identity. All eight clickable views share this listener, as set
            // in onCreate.
            if (selectedTileType != null) {
                switch (selectedTileType) {
                    case "ANALOGCLOCK":
                        boolean analogExistence = false;
                        // The loop checks every stored tile and keeps going after a match. A
                        // single tile of the same type is enough to refuse the add.
                        for (int j = 0; j < existingTiles.size(); j++) {
                            if (existingTiles.get(j).getTileType().equals("ANALOGCLOCK"))
                                analogExistence = true;
                        }
                        if (analogExistence) {
                            Toast.makeText(appContext, getResources().getString(R.string.cannotAddAnalogClockTile), Toast.LENGTH_LONG).show();
                        } else {
                            // The database row is written first, then the view is placed on the
                            // home grid. The tile therefore persists even if the later view steps
                            // fail.
                            ThemeDatabase db = new ThemeDatabase(appContext);
                            db.open();
                            db.insertTile(analogClockTile);
                            db.close();

                            // createdTileLayout is a separate view from the preview because it
                            // comes from a second builder call. An Android view can have only one
                            // parent, so the preview could not be reused here.
                            HomeFragment.tileGrid.addView(createdTileLayout);
                            TileLayoutUtils.updateGridHeight(false, 0);
                            // Switching the pager to page 0 and then finishing both this screen
                            // and SettingsActivity brings the user straight back to the home page,
                            // where the new tile now sits.
                            Launcher.pager.setCurrentItem(0);
                            finish();
                            SettingsActivity.activity.finish();
                        }
                        break;
                    case "DIGITALCLOCK":
                        boolean digitalExistence = false;
                        for (int j = 0; j < existingTiles.size(); j++) {
                            if (existingTiles.get(j).getTileType().equals("DIGITALCLOCK"))
                                digitalExistence = true;
                        }
                        if (digitalExistence) {
                            Toast.makeText(appContext, getResources().getString(R.string.cannotAddDigitalClockTile), Toast.LENGTH_LONG).show();
                        } else {
                            ThemeDatabase db = new ThemeDatabase(appContext);
                            db.open();
                            db.insertTile(digitalClockTile);
                            db.close();
                            // The row has already been inserted before this check. If no layout
                            // was built, the screen stays open without adding a view.
                            if (createdTileLayout != null) {
                                HomeFragment.tileGrid.addView(createdTileLayout);
                                TileLayoutUtils.updateGridHeight(false, 0);
                                Launcher.pager.setCurrentItem(0);
                                finish();
                                SettingsActivity.activity.finish();
                            }
                        }
                        break;
                    case "CALENDER":
                        boolean calendarExistence = false;
                        for (int j = 0; j < existingTiles.size(); j++) {
                            if (existingTiles.get(j).getTileType().equals("CALENDER"))
                                calendarExistence = true;
                        }
                        if (calendarExistence) {
                            Toast.makeText(appContext, getResources().getString(R.string.cannotAddCalenderTile), Toast.LENGTH_LONG).show();
                        } else {
                            ThemeDatabase db = new ThemeDatabase(appContext);
                            db.open();
                            db.insertTile(calendarTile);
                            db.close();

                            HomeFragment.tileGrid.addView(createdTileLayout);
                            TileLayoutUtils.updateGridHeight(false, 0);
                            Launcher.pager.setCurrentItem(0);
                            finish();
                            SettingsActivity.activity.finish();
                        }
                        break;
                    case "WEATHER":
                        boolean weatherExistence = false;
                        for (int j = 0; j < existingTiles.size(); j++) {
                            if (existingTiles.get(j).getTileType().equals("WEATHER"))
                                weatherExistence = true;
                        }
                        if (weatherExistence) {
                            Toast.makeText(appContext, getResources().getString(R.string.cannotAddWeatherTile), Toast.LENGTH_LONG).show();
                        } else {
                            ThemeDatabase db = new ThemeDatabase(appContext);
                            db.open();
                            db.insertTile(weatherTile);
                            db.close();
                            // Unlike the other types, the view is added only when tileGrid exists.
                            // The database row is written either way, and this screen and settings
                            // still close.
                            if (HomeFragment.tileGrid != null) {
                                HomeFragment.tileGrid.addView(createdTileLayout);
                                TileLayoutUtils.updateGridHeight(false, 0);
                            }
                            finish();
                            SettingsActivity.activity.finish();
                            Launcher.pager.setCurrentItem(0);
                        }
                        break;
                    case "PEOPLE":
                        boolean peopleExistence = false;
                        for (int j = 0; j < existingTiles.size(); j++) {
                            if (existingTiles.get(j).getTileType().equals("PEOPLE"))
                                peopleExistence = true;
                        }
                        if (peopleExistence) {
                            Toast.makeText(appContext, getResources().getString(R.string.cannotAddPeopleTile), Toast.LENGTH_LONG).show();
                        } else {
                            // The people radio branch draws only a preview, so the home view is
                            // built here after the insert, using the same 2 by 2 cell size as the
                            // preview.
                            ThemeDatabase db = new ThemeDatabase(appContext);
                            db.open();
                            db.insertTile(peopleTile);
                            db.close();

                            // Contact data is only shown when contacts may be read
                            if (i >= Build.VERSION_CODES.HONEYCOMB) {
                                if (i >= Build.VERSION_CODES.M) {
                                    // Without READ_CONTACTS on API 23 and up, the generic
                                    // HomeFragment.createTile view is used. With the permission,
                                    // PeopleTileFactory builds the contact tile.
                                    if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                                        createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                                                freeSlot, tilePadding, "SIMPLE");
                                        createdTileLayout.addView(HomeFragment.createTile(appContext, peopleTile));
                                        createdTileLayout.setOnTouchListener(new HomeFragment());
                                    } else {
                                        PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                                        createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                                                freeSlot, tilePadding, "SIMPLE");
                                        createdTileLayout.addView(peopleTileFactory.createPeopleTile(appContext, peopleTile));
                                        createdTileLayout.setOnTouchListener(new HomeFragment());
                                    }
                                } else {
                                    // Between Honeycomb and API 23 the permission is granted at
                                    // install time, so the contact tile is built without a runtime
                                    // check.
                                    PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                                    createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                                            freeSlot, tilePadding, "SIMPLE");
                                    createdTileLayout.addView(peopleTileFactory.createPeopleTile(appContext, peopleTile));
                                    createdTileLayout.setOnTouchListener(new HomeFragment());
                                }
                            } else {
                                // Below Honeycomb the generic tile from HomeFragment.createTile is
                                // used.
                                createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                                        freeSlot, tilePadding, "SIMPLE");
                                createdTileLayout.addView(HomeFragment.createTile(appContext, peopleTile));
                                createdTileLayout.setOnTouchListener(new HomeFragment());
                            }

                            HomeFragment.tileGrid.addView(createdTileLayout);
                            TileLayoutUtils.updateGridHeight(false, 0);
                            Launcher.pager.setCurrentItem(0);
                            finish();
                            SettingsActivity.activity.finish();
                        }
                        break;
                    case "GALLERY_TILE":
                        boolean galleryExistence = false;
                        for (int j = 0; j < existingTiles.size(); j++) {
                            if (existingTiles.get(j).getTileType().equals("GALLERY_TILE"))
                                galleryExistence = true;
                        }
                        if (galleryExistence) {
                            Toast.makeText(appContext, getResources().getString(R.string.cannotAddGalleryTile), Toast.LENGTH_LONG).show();
                        } else {
                            ThemeDatabase db = new ThemeDatabase(appContext);
                            db.open();
                            db.insertTile(galleryTile);
                            db.close();

                            HomeFragment.tileGrid.addView(createdTileLayout);
                            TileLayoutUtils.updateGridHeight(false, 0);
                            Launcher.pager.setCurrentItem(0);
                            finish();
                            SettingsActivity.activity.finish();
                        }
                        break;
                }
            } else {
                // Reached when OK is tapped before any radio tap has set selectedTileType.
                Toast.makeText(appContext, "please select one option after click ok to add tile", Toast.LENGTH_LONG).show();
            }
        } else if (v == cancelText) {
            // Only this activity closes, so the user returns to the settings screen with nothing
            // saved.
            finish();
        } else if (v == analogClockRadio) {
            // If the candidate tile is missing, nothing changes: neither the preview,
            // createdTileLayout nor the selection is updated.
            if (analogClockTile != null) {
                previewLayout.removeAllViews();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The preview matches the tile's 2 by 2 cell size. For example, gridSpacing 180
                // gives 360 by 360 pixels.
                layoutParams.width = 2 * Launcher.gridSpacing;
                layoutParams.height = 2 * Launcher.gridSpacing;
                // CENTER_VERTICAL has no anchor, so RelativeLayout treats any non-zero value as
                // on. The layout's id only serves as that non-zero value here.
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                // setMargins takes raw pixels, so this 20-pixel left inset does not scale with
                // screen density.
                layoutParams.setMargins(20, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);
                // One builder makes two separate views: one for the preview and one for the home
                // grid.
                AnalogClockTile analogClockBuilder = new AnalogClockTile();
                previewLayout.addView(analogClockBuilder.createAnalogClockTile(appContext, analogClockTile));

                createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 2 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                        freeSlot, tilePadding, "SIMPLE");
                createdTileLayout.addView(analogClockBuilder.createAnalogClockTile(appContext, analogClockTile));
                createdTileLayout.setOnTouchListener(new HomeFragment());
                selectedTileType = "ANALOGCLOCK";
            }
        } else if (v == digitalClockRadio) {
            if (digitalClockTile != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The digital clock, calendar, weather and gallery previews are four cells wide
                // and two high. For example, gridSpacing 180 gives 720 by 360 pixels.
                layoutParams.width = 4 * Launcher.gridSpacing;
                layoutParams.height = 2 * Launcher.gridSpacing;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                layoutParams.setMargins(20, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);

                // Clearing the preview after the new layout params are set works the same as
                // clearing it first. Only one preview view is ever shown.
                previewLayout.removeAllViews();
                ClockTile digitalClockBuilder = new ClockTile();
                previewLayout.addView(digitalClockBuilder.createClockTile(appContext, digitalClockTile));

                createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 4 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                        freeSlot, tilePadding, "SIMPLE");
                createdTileLayout.addView(digitalClockBuilder.createClockTile(appContext, digitalClockTile));
                createdTileLayout.setOnTouchListener(new HomeFragment());
                selectedTileType = "DIGITALCLOCK";
            }
        } else if (v == calendarRadio) {
            if (calendarTile != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = 4 * Launcher.gridSpacing;
                layoutParams.height = 2 * Launcher.gridSpacing;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                layoutParams.setMargins(20, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);

                previewLayout.removeAllViews();
                DateTile calendarBuilder = new DateTile();
                previewLayout.addView(calendarBuilder.createDateTile(appContext, calendarTile));

                createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 4 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                        freeSlot, tilePadding, "SIMPLE");
                createdTileLayout.addView(calendarBuilder.createDateTile(appContext, calendarTile));
                createdTileLayout.setOnTouchListener(new HomeFragment());
                selectedTileType = "CALENDER";
            }
        } else if (v == weatherRadio) {
            if (weatherTile != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = 4 * Launcher.gridSpacing;
                layoutParams.height = 2 * Launcher.gridSpacing;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                layoutParams.setMargins(20, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);

                previewLayout.removeAllViews();
                WeatherTile weatherBuilder = new WeatherTile();
                previewLayout.addView(weatherBuilder.createTile(appContext, weatherTile));

                createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 4 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                        freeSlot, tilePadding, "SIMPLE");
                createdTileLayout.addView(weatherBuilder.createTile(appContext, weatherTile));
                createdTileLayout.setOnTouchListener(new HomeFragment());
                selectedTileType = "WEATHER";
            }
        } else if (v == peopleRadio) {
            // The preview mirrors the OK handler's choice. Without READ_CONTACTS on API 23 and up,
            // or below Honeycomb, it shows the plain icon tile from createTileLayout. Otherwise it
            // shows PeopleTileFactory's static contact tile.
            if (i >= Build.VERSION_CODES.HONEYCOMB) {
                if (i >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                        previewLayout.removeAllViews();
                        previewLayout.addView(createTileLayout(appContext, peopleTile));
                    } else {
                        previewLayout.removeAllViews();
                        PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                        previewLayout.addView(peopleTileFactory.createStaticPeopleTile(appContext, peopleTile));
                    }

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = 2 * Launcher.gridSpacing;
                    layoutParams.height = 2 * Launcher.gridSpacing;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                    layoutParams.setMargins(20, 0, 0, 0);
                    previewLayout.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.width = 2 * Launcher.gridSpacing;
                    layoutParams.height = 2 * Launcher.gridSpacing;
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                    layoutParams.setMargins(20, 0, 0, 0);
                    previewLayout.setLayoutParams(layoutParams);
                    previewLayout.removeAllViews();
                    PeopleTileFactory peopleTileFactory = new PeopleTileFactory();
                    previewLayout.addView(peopleTileFactory.createStaticPeopleTile(appContext, peopleTile));
                }
            } else {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = 2 * Launcher.gridSpacing;
                layoutParams.height = 2 * Launcher.gridSpacing;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                layoutParams.setMargins(20, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);
                previewLayout.removeAllViews();
                previewLayout.addView(createTileLayout(appContext, peopleTile));
            }
            // Set on every people tap, with no null check, because peopleTile is always built in
            // onCreate. createdTileLayout keeps whatever an earlier radio tap built until OK
            // replaces it.
            selectedTileType = "PEOPLE";
        } else if (v == galleryRadio) {
            if (galleryTile != null) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.width = 4 * Launcher.gridSpacing;
                layoutParams.height = 2 * Launcher.gridSpacing;
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
                layoutParams.setMargins(20, 0, 0, 0);
                previewLayout.setLayoutParams(layoutParams);

                previewLayout.removeAllViews();
                TileBuilder galleryTileBuilder = new TileBuilder();
                previewLayout.addView(galleryTileBuilder.createTileView(appContext, galleryTile));

                createdTileLayout = TileLayoutUtils.createTileLayout(appContext, 4 * Launcher.gridSpacing, 2 * Launcher.gridSpacing, Launcher.tileSize,
                        freeSlot, tilePadding, "SIMPLE");
                createdTileLayout.addView(galleryTileBuilder.createTileView(appContext, galleryTile));
                createdTileLayout.setOnTouchListener(new HomeFragment());
                selectedTileType = "GALLERY_TILE";
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView. The framework rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int i = Build.VERSION.SDK_INT;
        if (i >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.custom_tiles);
        // The static context and prefs are set here, before any click can arrive. Both click
        // handling and the label styling in createTileLayout depend on them.
        appContext = this;
        activity = this;

        prefs = appContext.getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);

        DisplayMetrics displaymetrics = appContext.getResources().getDisplayMetrics();
        screenWidth = displaymetrics.widthPixels;
        // Integer division drops any remainder. For example, a 1080-pixel width gives gridUnit 18
        // and tilePadding 9, while 1000 pixels gives 16 and 8.
        gridUnit = screenWidth / 60;
        tilePadding = gridUnit / 2;

        if (i >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        TileLayoutUtils.setupWindow(activity);

        mainLayout = this.findViewById(R.id.mainRlCustomTile);
        mainLayout.setBackgroundColor(Color.BLACK);

        headingText = this.findViewById(R.id.headingLayoutText);
        RelativeLayout.LayoutParams headingLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Gives a gridUnit left inset and twice gridUnit above and below. For example, 18, 36 and
        // 36 pixels on a 1080-pixel screen.
        headingLayoutParams.setMargins(gridUnit, 2 * gridUnit, 0, 2 * gridUnit);
        headingText.setLayoutParams(headingLayoutParams);

        tileDemoLayout = this.findViewById(R.id.tileDemoLL);
        // The demo strip is three cells tall, for example 540 pixels with gridSpacing 180. This
        // leaves room around the two-cell-high previews.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                Launcher.gridSpacing * 3);
        layoutParams.addRule(RelativeLayout.BELOW, headingText.getId());
        tileDemoLayout.setLayoutParams(layoutParams);

        // The preview starts at the four-by-two size. Each radio tap resets its params to the
        // selected tile's size.
        previewLayout = new RelativeLayout(appContext);
        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        previewLayoutParams.width = 4 * Launcher.gridSpacing;
        previewLayoutParams.height = 2 * Launcher.gridSpacing;
        previewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, tileDemoLayout.getId());
        previewLayoutParams.setMargins(20, 0, 0, 0);
        previewLayout.setLayoutParams(previewLayoutParams);
        tileDemoLayout.addView(previewLayout);

        okText = this.findViewById(R.id.okTv);
        cancelText = this.findViewById(R.id.cancelTv);
        okText.setOnClickListener(this);
        cancelText.setOnClickListener(this);

        analogClockRadio = this.findViewById(R.id.analogClockTileTv);
        analogClockRadio.setOnClickListener(this);
        digitalClockRadio = this.findViewById(R.id.digitalClockTileTv);
        digitalClockRadio.setOnClickListener(this);
        calendarRadio = this.findViewById(R.id.calenderTileTv);
        calendarRadio.setOnClickListener(this);
        weatherRadio = this.findViewById(R.id.weatherTileTv);
        weatherRadio.setOnClickListener(this);
        peopleRadio = this.findViewById(R.id.peopleTileTv);
        peopleRadio.setOnClickListener(this);
        galleryRadio = this.findViewById(R.id.galleryTileTv);
        galleryRadio.setOnClickListener(this);

        // Stored tiles and the highest tile number are read once, here. Tiles added elsewhere
        // after this are not seen by the duplicate check.
        ThemeDatabase db = new ThemeDatabase(appContext);
        db.open();
        existingTiles = db.getCurrentTiles();
        // The new tile's number is one past the stored maximum. For example, a maximum of 7 gives
        // id 8, shared by every candidate below.
        int id = 1 + db.getMaxTileNo();
        db.close();

        // Grid position on the home screen where the new tile will be placed
        freeSlot = TileLayoutUtils.getContentHeight(HomeFragment.tileGrid.getChildCount(), false, HomeFragment.tileGrid);
        // The column is always derived from tileSize alone. For example, tileSize 0 with
        // gridSpacing 180 gives cellX 0.
        int cellX = Launcher.tileSize / Launcher.gridSpacing;
        // The row is the free slot's offset past tileSize, in whole cells. For example, freeSlot
        // 540, tileSize 0 and gridSpacing 180 give cellY 3.
        int cellY = (freeSlot - Launcher.tileSize) / Launcher.gridSpacing;

        // The default colour is used when nothing is stored. A malformed stored value would make
        // Color.parseColor throw here and in createTileLayout.
        String iconBgColor = prefs.getString("ICON_BACKGROUND_COLOR", "#d3d3d3");
        previewLayout.setBackgroundColor(Color.parseColor(iconBgColor));
        // The 2, 2 here match the 2 by 2 cell layout onClick builds for this type. The four-wide
        // candidates below use 4, 2 to match their 4 by 2 layouts.
        analogClockTile = new TileInfo(id, "ANALOGCLOCK", cellX, cellY, 2, 2, 1, 1, 1,
                iconBgColor, "Clock", "com.android.deskclock", "CENTER", "");
        digitalClockTile = new TileInfo(id, "DIGITALCLOCK", cellX, cellY, 4, 2, 1, 1, 1,
                iconBgColor, "Clock", "com.android.deskclock", "CENTER", "");
        // The package field can hold several package names joined by "|", as in this and the
        // gallery and people candidates.
        calendarTile = new TileInfo(id, "CALENDER", cellX, cellY, 4, 2, 1, 1, 1,
                iconBgColor, "Calendar", "com.android.calendar|com.google.android.calendar", "CENTER", "");
        weatherTile = new TileInfo(id, "WEATHER", cellX, cellY, 4, 2, 1, 1, 1,
                iconBgColor, "Settings", "com.android.settings", "CENTER", "");
        galleryTile = new TileInfo(id, "GALLERY_TILE", cellX, cellY, 4, 2, 1, 1, 1,
                iconBgColor, "Gallery", "com.miui.gallery|com.cyngn.gallerynext|com.sec.android.gallery3d", "CENTER", "");
        // The people candidate is a PeopleTileInfo, so it can go to PeopleTileFactory and to
        // createTileLayout, which take that type.
        peopleTile = new PeopleTileInfo(id, "PEOPLE", cellX, cellY, 2, 2, 1, 1, 0,
                iconBgColor, "Contacts", "com.android.contacts|com.android.dialer", "CENTER", "");

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the framework's state is restored. A recreated activity runs onCreate again, and
        // selectedTileType starts as null.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // No field of this class is written to the bundle, so the selected tile and the built
        // layout are not kept across recreation.
        super.onSaveInstanceState(outState);
    }


}
