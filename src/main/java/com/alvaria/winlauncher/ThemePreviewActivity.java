/*
 * Shows a scrollable preview of a stored theme and, on request, makes it the launcher's running
 * theme. onCreate reads the theme's tiles and settings from ThemeDatabase, paints the background,
 * and places one view per tile in a tall RelativeLayout by converting grid units to pixels. The
 * apply button reads the tiles and folders again, copies them and four settings into the current
 * theme, then closes both theme screens and recreates Launcher. The layout depends on static sizes
 * and preferences held by Launcher, which must already be set up before this activity starts.
 */
package com.alvaria.winlauncher;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.settingsactivity.themeActivity.ThemesActivity;
import com.alvaria.winlauncher.tiles.AnalogClockTile;
import com.alvaria.winlauncher.tiles.DateTile;
import com.alvaria.winlauncher.tiles.PeopleTileFactory;
import com.alvaria.winlauncher.tiles.ClockTile;
import com.alvaria.winlauncher.tiles.TileLayouts;
import com.alvaria.winlauncher.tiles.TileBuilder;
import com.alvaria.winlauncher.tiles.StandardTileFactory;
import com.alvaria.winlauncher.tiles.WeatherTile;

import java.util.ArrayList;
import java.util.Map;

public class ThemePreviewActivity extends Activity {
    Context context;
    Activity activity;
    /**
     * Stored tiles of the previewed theme; cleared once the preview is built, so the apply
     * listener reads them again from the database.
     */
    ArrayList<FolderItem> items;

    LinearLayout mainLayout;
    LinearLayout applyThemeLayout;
    /**
     * Theme id passed to every ThemeDatabase query; it defaults to 1 when the intent has no
     * "position" extra.
     */
    int themeNo;
    /**
     * Index into ThemesActivity.themes; it defaults to 6 when the intent has no "listPosition"
     * extra.
     */
    int listPosition;
    /**
     * Padding for people-tile titles, computed from the screen width in onCreate.
     */
    int padding;

    /**
     * Used when the theme has no stored background; it also picks the arrow colour further down.
     */
    String backgroundColor = "#000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_preview);
        context = this;
        activity = this;
        int screenWidth = TileLayoutUtils.getScreenWidth(this);
        TileLayoutUtils.getScreenHeight(context);

        // A 1080 px wide screen gives 1080 / 60 / 2 = 9 px, using integer division at each step.
        padding = screenWidth / 60 / 2;

        if (sdk >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }
        TileLayoutUtils.setupWindow(activity);

        themeNo = getIntent().getIntExtra("position", 1);
        listPosition = getIntent().getIntExtra("listPosition", 6);

        // Opening the preview of a locked theme unlocks it for good and asks ThemesActivity to
        // reload its list so the lock no longer shows.
        if (ThemesActivity.themes.get(listPosition).getLockFlag() == 1) {
            ThemeDatabase themeDatabase = new ThemeDatabase(context);
            themeDatabase.open();
            themeDatabase.clearThemeLock(themeNo);
            themeDatabase.close();
            ThemesActivity.needsReload = true;
        }

        mainLayout = findViewById(R.id.mainLay);
        // The whole preview is scaled slightly, so every tile position below is stretched by these
        // factors on screen.
        mainLayout.setScaleX(1.07f);
        mainLayout.setScaleY(1.035f);
        ImageView setThemeIv = findViewById(R.id.setThemeIv);
        applyThemeLayout = findViewById(R.id.setThemeLayout);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(scrollView);

        RelativeLayout baseLayout = new RelativeLayout(context);

        // The base is a quarter taller than the screen so the ScrollView has room to scroll. A
        // 1920 px screen gives 1920 + 480 = 2400 px.
        int length = Launcher.screenHeight + Launcher.screenHeight / 4;
        RelativeLayout.LayoutParams baseParam = new RelativeLayout.LayoutParams(Launcher.screenWidth, length);
        baseLayout.setLayoutParams(baseParam);
        scrollView.addView(baseLayout);

        ThemeDatabase database = new ThemeDatabase(context);
        database.open();
        // Raw cast; each element is later cast to TileInfo, FolderTile or PeopleTileInfo according
        // to its tile type string, so the stored type must match the object's class.
        items = (ArrayList) database.getThemeTiles(themeNo);
        database.close();

        ThemeDatabase database1 = new ThemeDatabase(context);
        database1.open();
        Map<String, String> themeSettings = database1.getThemeConfig(themeNo);
        database1.close();

        // Without stored settings or background the background stays at the default black.
        if (themeSettings != null && themeSettings.get("BACKGROUND_COLOR") != null) {
            backgroundColor = themeSettings.get("BACKGROUND_COLOR");
        }

        // Three cases: "Wallpaper" uses the system wallpaper, a name starting with lowercase
        // "wallpaper" is looked up as a drawable of this package, and anything else is parsed as a
        // colour. Below Jelly Bean only values starting with "#" are parsed as colours, and an
        // unmatched value leaves the background unset.
        if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            if (backgroundColor.equals("Wallpaper")) {
                baseLayout.setBackground(WallpaperManager.getInstance(context).getDrawable());
            } else if (backgroundColor.startsWith("wallpaper")) {
                // getIdentifier resolves the stored string by resource name, so it must be the
                // exact name of a drawable in the app package.
                baseLayout.setBackgroundResource(Launcher.appContext.getResources().getIdentifier(backgroundColor, "drawable", Launcher.appContext.getPackageName()));
            } else {
                baseLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            }
        } else {
            if (backgroundColor.startsWith("#")) {
                baseLayout.setBackgroundColor(Color.parseColor(backgroundColor));
            } else if (backgroundColor.equals("Wallpaper")) {
                baseLayout.setBackgroundDrawable(WallpaperManager.getInstance(context).getDrawable());
            } else if (backgroundColor.startsWith("wallpaper")) {
                baseLayout.setBackgroundResource(Launcher.appContext.getResources().getIdentifier(backgroundColor, "drawable", Launcher.appContext.getPackageName()));
            }

        }

        // The apply steps run in order: tiles, then folders, then settings are saved. Both theme
        // screens are then finished and Launcher is recreated so it rebuilds from the saved data.
        // The theme id and list position are written afterwards.
        applyThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ThemeDatabase database2 = new ThemeDatabase(context);
                database2.open();
                // Read again here because items is cleared at the end of onCreate.
                items = (ArrayList) database2.getThemeTiles(themeNo);
                database2.saveCurrentTheme(items);
                database2.close();

                ThemeDatabase database3 = new ThemeDatabase(context);
                database3.open();
                database3.saveCurrentFolder((ArrayList) database3.getFolderTiles(themeNo, null));
                database3.close();

                // Only these four keys are copied. An empty or missing settings map leaves the
                // launcher's current values unchanged. A key missing from a non-empty map is
                // written as null, which SharedPreferences treats as removing the key.
                if (themeSettings != null && themeSettings.size() > 0) {
                    Launcher.preferences.edit().putString("ICON_BACKGROUND_COLOR", themeSettings.get("ICON_BACKGROUND_COLOR")).apply();
                    Launcher.preferences.edit().putString("BACKGROUND_COLOR", themeSettings.get("BACKGROUND_COLOR")).apply();
                    Launcher.preferences.edit().putString("TEXT_ALIGNMENT", themeSettings.get("TEXT_ALIGNMENT")).apply();
                    Launcher.preferences.edit().putString("ALL_TILE_TRANSPARENCY", themeSettings.get("ALL_TILE_TRANSPARENCY")).apply();
                }


                ThemesActivity.activity.finish();
                finish();

                Launcher.activity.recreate();
                Launcher.preferences.edit().putInt("RUNNING_THEME_NO", themeNo).apply();
                Launcher.preferences.edit().putInt("CURRENT_THEME_LIST_POS", listPosition).apply();
                Toast.makeText(context, context.getResources().getString(R.string.themeApplied), Toast.LENGTH_SHORT).show();
            }
        });

        if (items != null){
            // Each tile gets a positioned frame first; its content view is then chosen by the tile
            // type string.
            for (int i =0;i<items.size();i++){
                // Grid units are converted to pixels with Launcher.gridSpacing. A 2x1 tile with a
                // gridSpacing of 90 becomes 180 x 90 px.
                int width = items.get(i).getWidth() * Launcher.gridSpacing;
                int height = items.get(i).getHeight() * Launcher.gridSpacing;
                // The x offset adds the full Launcher.tileSize. With tileSize 180 and gridSpacing
                // 90, a tile at grid (2, 3) lands at x = 180 + 180 = 360 and y = 45 + 270 = 315.
                int x_point = Launcher.tileSize + items.get(i).getTileX() * Launcher.gridSpacing;
                // Both offsets come from Launcher.tileSize: x uses all of it and y only a quarter.
                int y_point = Launcher.tileSize / 4 + items.get(i).getTileY() * Launcher.gridSpacing;

                RelativeLayout tile= TileLayoutUtils.createTileLayout(context, width, height, x_point, y_point, Launcher.unitSize, items.get(i).getTileType());
                // A type that matches none of these strings still gets its empty frame added
                // below.
                if("SIMPLE".equals(items.get(i).getTileType())){
                    View tileView = new StandardTileFactory().createStandardTile(context, (TileInfo) items.get(i));
                    tile.addView(tileView);
                } else if("FOLDER".equals(items.get(i).getTileType())){
                    View folderView = TileLayouts.createTile(context, (FolderTile) items.get(i),true);
                    tile.addView(folderView);
                } else if ("PEOPLE".equals(items.get(i).getTileType())) {
                    View peopleTileView;
                    // The full people tile is built only where contacts can be read: always from
                    // ICE_CREAM_SANDWICH_MR1 up to before M, and from M on only when READ_CONTACTS
                    // is granted. Older releases and a refused permission fall back to
                    // buildPeopleTile, which reads no contacts.
                    if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                peopleTileView = new PeopleTileFactory().createPeopleTile(context,(PeopleTileInfo) items.get(i));
                                tile.addView(peopleTileView);
                            } else {
                                peopleTileView = buildPeopleTile(context,(PeopleTileInfo) items.get(i));
                                tile.addView(peopleTileView);
                            }
                        } else {
                            peopleTileView = new PeopleTileFactory().createPeopleTile(context,(PeopleTileInfo) items.get(i));
                            tile.addView(peopleTileView);
                        }
                    } else {
                        peopleTileView = buildPeopleTile(context,(PeopleTileInfo) items.get(i));
                        tile.addView(peopleTileView);
                    }
                }else if ("DIGITALCLOCK".equals(items.get(i).getTileType())) {
                    View digitalClockView = new ClockTile().createClockTile(context, (TileInfo) items.get(i));
                    tile.addView(digitalClockView);
                }else if ("ANALOGCLOCK".equals(items.get(i).getTileType())) {
                    View analogClockView = new AnalogClockTile().createAnalogClockTile(context, (TileInfo) items.get(i));
                    tile.addView(analogClockView);
                }else if ("CALENDER".equals(items.get(i).getTileType())) {
                    View calendarView = new DateTile().createDateTile(context, (TileInfo) items.get(i));
                    tile.addView(calendarView);
                }else if ("WEATHER".equals(items.get(i).getTileType())) {
                    View weatherView = new WeatherTile().createTile(context, (TileInfo) items.get(i));
                    tile.addView(weatherView);
                }else if ("GALLERY_TILE".equals(items.get(i).getTileType())) {
                    View galleryView = new TileBuilder().createTileView(context, (TileInfo) items.get(i));
                    tile.addView(galleryView);
                }
                baseLayout.addView(tile);
            }
            // The arrow row sits at the bottom of a strip screenHeight * 6/5 tall. With 1920 x
            // 1080 the strip is 2304 px, the row height is 180 px, and the row top is 2124 px,
            // which fits inside the 2400 px base.
            int baseTileHeight = Launcher.screenHeight + (Launcher.screenHeight / 5);
            int cellHeight = Launcher.screenWidth / 6;
            baseTileHeight = baseTileHeight - cellHeight;
            RelativeLayout arrowLayout = TileLayoutUtils.createTileLayout(context, Launcher.screenWidth, cellHeight, 0, baseTileHeight, Launcher.unitSize, "");
            ImageView arrowRightImageView = new ImageView(context);
            RelativeLayout.LayoutParams arrowRightImageViewParam = new RelativeLayout.LayoutParams(Launcher.screenWidth / 12, Launcher.screenWidth / 12);
            // Right margin of three unit sizes keeps the arrow off the screen edge.
            arrowRightImageViewParam.setMargins(0, 0, Launcher.unitSize * 3, 0);
            arrowRightImageViewParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowRightImageView.setLayoutParams(arrowRightImageViewParam);
            arrowLayout.addView(arrowRightImageView);
            // Only the exact string "#FFFFFFFF" gets the black arrow; a white background stored as
            // "#FFFFFF" still gets the white one.
            if (backgroundColor.equals("#FFFFFFFF")) {
                arrowRightImageView.setImageResource(R.drawable.arrow_right_black);
            } else {
                arrowRightImageView.setImageResource(R.drawable.arrow_right_white);
            }
            baseLayout.addView(arrowLayout);

            // Frees the tile list once the views exist; the apply listener does not depend on it.
            items.clear();
        }

    }

    //People tile
    private RelativeLayout buildPeopleTile(Context context, PeopleTileInfo tileInfo) {
        int tileIconSize;
        // Builds a people tile without contact data: a coloured box with an icon and, for wider
        // tiles, a label.
        RelativeLayout contactLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        // The tile colour must be a string that Color.parseColor accepts.
        contactLayout.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        contactLayout.setLayoutParams(layoutParams);
        // The icon size is computed from the tile's pixel size, using the same grid-to-pixel
        // conversion as onCreate.
        tileIconSize = TileLayoutUtils.computeInnerIconSize(tileInfo.getWidth() * Launcher.gridSpacing, tileInfo.getHeight() * Launcher.gridSpacing);

        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams imageParams = null;
        // "CENTER" gives a square icon of the computed size; "STRETCH" fills the whole tile. In
        // both cases the icon is centred.
        if (tileInfo.getIconSize().equals("CENTER")) {
            imageParams = new RelativeLayout.LayoutParams(tileIconSize, tileIconSize);
        } else if (tileInfo.getIconSize().equals("STRETCH")) {
            imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        imageView.setLayoutParams(imageParams);
        // The icon is loaded from the tile's package value.
        TileLayoutUtils.loadIconInto(context, imageView, tileInfo.getPkg());
        contactLayout.addView(imageView);

        // Tiles one grid unit wide show only the icon and get no title.
        if (tileInfo.getWidth() != 1) {
            TextView tileTitle = new TextView(context);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tileTitle.setLayoutParams(textParams);
            // The left padding is 1.5 times the base value, so with 9 px it becomes 13 px on the
            // left and 9 px elsewhere.
            tileTitle.setPadding(padding + padding / 2, padding, padding, padding);
            tileTitle.setTextColor(Color.WHITE);
            tileTitle.setEllipsize(TextUtils.TruncateAt.END);
            tileTitle.setSingleLine(true);
            // Size in sp from the launcher preferences, defaulting to 16.
            int textSize = Launcher.preferences.getInt("TEXT_SIZE", 16);
            tileTitle.setTextSize(textSize);

            // Alignment and style come from the launcher's current preferences, not the previewed
            // theme's settings. An unknown alignment value keeps the TextView's default gravity.
            String textAlign = Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT");
            switch (textAlign) {
                case "TEXT_ALIGNMENT_LEFT":
                    tileTitle.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    tileTitle.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    tileTitle.setGravity(Gravity.RIGHT);
                    break;

            }

            // An unknown style keeps the plain sans-serif typeface set earlier.
            String textStyle = Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL");
            switch (textStyle) {
                case "TEXT_STYLE_NORMAL":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    tileTitle.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_BOLD":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    tileTitle.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    tileTitle.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
            }

            SpannableString spannableString = new SpannableString(tileInfo.getLabel());
            // The label is drawn at 84% of the set size, so 16 sp shows as about 13.4 sp.
            RelativeSizeSpan s = new RelativeSizeSpan(0.84f);
            spannableString.setSpan(s, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tileTitle.setText(spannableString);
            contactLayout.addView(tileTitle);
        }
        // The caller adds this layout into the tile frame created in onCreate.
        return contactLayout;

    }
}
