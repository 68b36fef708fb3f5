/*
 * Shows a full-screen, scrollable mock-up of one stored theme and lets the user apply it. onCreate
 * reads the theme number and list position from the launching intent and unlocks the theme in
 * ThemeDatabase if its list entry is locked. It then loads the theme's tiles and config, paints
 * the background, and places each tile at its grid position using the factory for its type, ending
 * with a bottom strip holding an arrow. The apply button reloads the tiles from the database,
 * because the loaded list is cleared once drawn, then copies tiles, folders and chosen settings
 * into the current launcher state, closes the theme screens and recreates Launcher.
 */
package com.alvaria.winlauncher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.settings.Themes;
import com.alvaria.winlauncher.tiles.AnalogClockTile;
import com.alvaria.winlauncher.tiles.ClockTile;
import com.alvaria.winlauncher.tiles.DateTile;
import com.alvaria.winlauncher.tiles.PeopleTileFactory;
import com.alvaria.winlauncher.tiles.StandardTileFactory;
import com.alvaria.winlauncher.tiles.TileBuilder;
import com.alvaria.winlauncher.tiles.TileLayouts;
import com.alvaria.winlauncher.tiles.WeatherTile;

import java.util.ArrayList;
import java.util.Map;

public class ThemePreview extends Activity
{
    /**
     * Tiles of the previewed theme: filled in onCreate, emptied after drawing, and filled again by
     * the apply click.
     */
    ArrayList<FolderItem> themeTiles;
    Context context;
    LinearLayout mainLayout;
    int themeNo;
    int listPosition;
    /**
     * Background value from the theme config: a "#" colour, "Wallpaper", or a drawable name
     * starting with "wallpaper".
     */
    String backgroundColor = "#000000";
    LinearLayout setThemeLayout;
    ImageView setThemeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_preview);

        context = this;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#000000"));
        }
        // Missing extras fall back to theme 1 and list position 6. listPosition indexes
        // Themes.themes, while themeNo keys the database rows.
        themeNo = getIntent().getIntExtra("position", 1);
        listPosition = getIntent().getIntExtra("listPosition", 6);
        // A lock flag of 1 clears the database lock for this theme as soon as it is previewed, and
        // sets Themes.reload to true.
        if(Themes.themes.get(listPosition).getLockFlag() == 1)
        {
            ThemeDatabase themeDbAdapter = new ThemeDatabase(context);
            themeDbAdapter.open();
            themeDbAdapter.clearThemeLock(themeNo);
            themeDbAdapter.close();
            Themes.reload = true;
        }

        mainLayout = findViewById(R.id.mainLay);
        mainLayout.setScaleX(1.07f);
        mainLayout.setScaleY(1.035f);
        setThemeImage = findViewById(R.id.setThemeIv);
        setThemeLayout = findViewById(R.id.setThemeLayout);

        final ScrollView mainScrollView = new ScrollView(context);
        mainScrollView.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        mainLayout.addView(mainScrollView);

        final RelativeLayout scrollViewRl = new RelativeLayout(Launcher.appContext);
        // The canvas is 1.25 screen heights tall, for example 2400 pixels on a 1920-pixel screen,
        // so the scroll view has room below the first screen of tiles.
        scrollViewRl.setLayoutParams(new RelativeLayout.LayoutParams(Launcher.screenWidth, Launcher.screenHeight + Launcher.screenHeight/4));
        mainScrollView.addView(scrollViewRl);

        ThemeDatabase themeDbAdapter = new ThemeDatabase(context);
        themeDbAdapter.open();
        // A ThemeDatabase is opened and closed around each read; a separate instance handles the
        // config read below.
        themeTiles = (ArrayList<FolderItem>)themeDbAdapter.getThemeTiles(themeNo);
        themeDbAdapter.close();

        ThemeDatabase themeSettingTable = new ThemeDatabase(context);
        themeSettingTable.open();
        Map<String, String> themeSettings = themeSettingTable.getThemeConfig(themeNo);
        themeSettingTable.close();
        // backgroundColor keeps "#000000" when the theme has no config rows or no background.
        if(themeSettings != null && themeSettings.get("BACKGROUND_COLOR") != null)
            backgroundColor = themeSettings.get("BACKGROUND_COLOR");

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            // "Wallpaper" with a capital W uses the system wallpaper, and it does not match the
            // lower-case "wallpaper" prefix test. That test looks up a drawable of exactly that
            // name in this package. Any other value is parsed as a colour, and Color.parseColor
            // throws if it is not one.
            if(backgroundColor.equals("Wallpaper"))
            {
                scrollViewRl.setBackground(WallpaperManager.getInstance(context).getDrawable());
            }
            else if(backgroundColor.startsWith("wallpaper"))
            {
                scrollViewRl.setBackgroundResource(Launcher.appContext.getResources().getIdentifier(backgroundColor, "drawable", Launcher.appContext.getPackageName()));
            }
            else
                scrollViewRl.setBackgroundColor(Color.parseColor(backgroundColor));

        }
        else
        {
            // Before Jelly Bean the colour test comes first, and a value matching none of the
            // three forms leaves the background unset.
            if(backgroundColor.startsWith("#"))
                scrollViewRl.setBackgroundColor(Color.parseColor(backgroundColor));
            else if(backgroundColor.equals("Wallpaper"))
                scrollViewRl.setBackgroundDrawable(WallpaperManager.getInstance(context).getDrawable());
            else if(backgroundColor.startsWith("wallpaper"))
                scrollViewRl.setBackgroundResource(Launcher.appContext.getResources().getIdentifier(backgroundColor, "drawable", Launcher.appContext.getPackageName()));
        }

        setThemeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ThemeDatabase themeTileTable = new ThemeDatabase(context);
                themeTileTable.open();
                // themeTiles was cleared at the end of onCreate, so the tiles are read again
                // before being saved as the current layout.
                themeTiles = (ArrayList<FolderItem>)themeTileTable.getThemeTiles(themeNo);
                themeTileTable.saveCurrentTheme(themeTiles);
                themeTileTable.close();

                ThemeDatabase folderTileTable = new ThemeDatabase(context);
                folderTileTable.open();
                // Folder contents for this theme are copied the same way, with null passed as the
                // second argument to getFolderTiles.
                ArrayList<FolderItem> folderTileList = (ArrayList<FolderItem>)folderTileTable.getFolderTiles(themeNo, null);
                folderTileTable.saveCurrentFolder(folderTileList);
                folderTileTable.close();

                // A null or empty config leaves the preferences untouched. Otherwise only these
                // four keys are copied, and a key missing from the config becomes a null
                // putString, which removes that preference.
                if(themeSettings != null && themeSettings.size()>0)
                {
                    Launcher.preferences.edit().putString("ICON_BACKGROUND_COLOR", themeSettings.get("ICON_BACKGROUND_COLOR")).apply();
                    Launcher.preferences.edit().putString("BACKGROUND_COLOR", themeSettings.get("BACKGROUND_COLOR")).apply();
                    Launcher.preferences.edit().putString("TEXT_ALIGNMENT", themeSettings.get("TEXT_ALIGNMENT")).apply();
                    Launcher.preferences.edit().putString("ALL_TILE_TRANSPARENCY", themeSettings.get("ALL_TILE_TRANSPARENCY")).apply();
                }

                // Closes the theme list and this preview and requests a Launcher recreate.
                // RUNNING_THEME_NO and CURRENT_THEME_LIST_POS are written after that request.
                Themes.instance.finish();
                finish();
                Launcher.activity.recreate();
                Launcher.preferences.edit().putInt("RUNNING_THEME_NO", themeNo).apply();
                Launcher.preferences.edit().putInt("CURRENT_THEME_LIST_POS", listPosition).apply();
                Toast.makeText(context, context.getResources().getString(R.string.themeApplied), Toast.LENGTH_SHORT).show();
            }
        });

        if(themeTiles!=null)
        {
            for(int i=0;i<themeTiles.size();i++)
            {
                // width and height come from the span values, while x and y come from column and
                // row. These are passed to createTileLayout in that order.
                int width = (themeTiles.get(i).getWidth() * Launcher.gridSpacing);
                int height = (themeTiles.get(i).getHeight() * Launcher.gridSpacing);

                // With gridSpacing 100 and tileSize 200, for instance, a 2 by 1 tile at column 1,
                // row 0 gets a 200 by 100 box at x = 200 + 100 = 300 and y = 50. The grid is thus
                // shifted right by one tileSize and down by a quarter of it.
                int x = Launcher.tileSize + (themeTiles.get(i).getTileX() * Launcher.gridSpacing);
                int y = Launcher.tileSize/4 + (themeTiles.get(i).getTileY() * Launcher.gridSpacing);

                RelativeLayout tileLayout = TileLayoutUtils.createTileLayout(context, width, height, x, y, Launcher.unitSize, themeTiles.get(i).getTileType());

                // Types are compared as exact strings. A tile whose type matches none of these
                // branches still adds its empty tileLayout to the canvas.
                if("SIMPLE".equals(themeTiles.get(i).getTileType()))
                {
                    View tileView = new StandardTileFactory().createStandardTile(context, ((TileInfo)themeTiles.get(i)));
                    tileLayout.addView(tileView);
                }
                else if("FOLDER".equals(themeTiles.get(i).getTileType()))
                {
                    View tileView = TileLayouts.createTile(context, ((FolderTile) themeTiles.get(i)), true);
                    tileLayout.addView(tileView);
                }
                else if("PEOPLE".equals(themeTiles.get(i).getTileType()))
                {
                    // On Marshmallow and later, a live people tile is built only when the stored
                    // permission flag is true. Otherwise, and below Honeycomb, the plain icon tile
                    // from createTileView is shown instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        {
                            if(Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", false))
                                tileLayout.addView(new PeopleTileFactory().createPeopleTile(context, ((PeopleTileInfo)themeTiles.get(i))));
                            else
                                tileLayout.addView(createTileView(context, ((PeopleTileInfo)themeTiles.get(i))));
                        }
                        else
                            tileLayout.addView(new PeopleTileFactory().createPeopleTile(context, ((PeopleTileInfo)themeTiles.get(i))));
                    }
                    else
                        tileLayout.addView(createTileView(context, ((PeopleTileInfo)themeTiles.get(i))));
                }
                else if("DIGITALCLOCK".equals(themeTiles.get(i).getTileType()))
                {
                    ClockTile clockTile = new ClockTile();
                    View clockView = clockTile.createClockTile(context, (TileInfo)themeTiles.get(i));
                    tileLayout.addView(clockView);
                }
                else if("ANALOGCLOCK".equals(themeTiles.get(i).getTileType()))
                {
                    AnalogClockTile clockTile = new AnalogClockTile();
                    View clockView = clockTile.createAnalogClockTile(context, (TileInfo)themeTiles.get(i));
                    tileLayout.addView(clockView);
                }
                else if("CALENDER".equals(themeTiles.get(i).getTileType()))
                {
                    DateTile calenderTile = new DateTile();
                    View calenderView = calenderTile.createDateTile(context, (TileInfo)themeTiles.get(i));
                    tileLayout.addView(calenderView);
                }
                else if("WEATHER".equals(themeTiles.get(i).getTileType()))
                {
                    WeatherTile weatherTile = new WeatherTile();
                    View weatherView = weatherTile.createTile(context, (TileInfo)themeTiles.get(i));
                    tileLayout.addView(weatherView);
                }
                else if("GALLERY_TILE".equals(themeTiles.get(i).getTileType()))
                {
                    View tileView = new TileBuilder().createTileView(context, ((TileInfo)themeTiles.get(i)));
                    tileLayout.addView(tileView);
                }

                scrollViewRl.addView(tileLayout);
            }

            int xStart = 0;
            int width = Launcher.screenWidth;
            int height = Launcher.screenWidth/6;
            // The arrow strip is placed 1.2 screen heights down, minus its own height of
            // screenWidth/6.
            int yStart = (Launcher.screenHeight + Launcher.screenHeight/5) - Launcher.screenWidth/6;

            RelativeLayout tileLayout = TileLayoutUtils.createTileLayout(context, width, height, xStart, yStart, Launcher.unitSize, "");
            ImageView rightArrowIv = new ImageView(context);
            RelativeLayout.LayoutParams arrowParam = new RelativeLayout.LayoutParams(Launcher.screenWidth/12, Launcher.screenWidth/12);
            // The arrow is a square a twelfth of the screen width wide, aligned to the strip's
            // right edge and pulled in by three unit sizes.
            arrowParam.setMargins(0,0,Launcher.unitSize*3,0);
            arrowParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            rightArrowIv.setLayoutParams(arrowParam);
            tileLayout.addView(rightArrowIv);
            // Only an exact "#FFFFFFFF" background gets the black arrow. Every other value,
            // including "#FFFFFF" or a wallpaper, gets the white one.
            if(backgroundColor.equals("#FFFFFFFF"))
                rightArrowIv.setImageResource(R.drawable.arrow_right_black);
            else
                rightArrowIv.setImageResource(R.drawable.arrow_right_white);
            scrollViewRl.addView(tileLayout);

            themeTiles.clear();
        }
    }

    /**
     * Builds a plain people tile: a box in the tile's colour showing the app icon for tileInfo's
     * package, plus a one-line label when the tile is wider than one cell.
     */
    private RelativeLayout createTileView(final Context context, PeopleTileInfo tileInfo) {

        RelativeLayout tileV = new RelativeLayout(context);
        RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        itemLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        tileV.setBackgroundColor(Color.parseColor(tileInfo.getColor()));
        tileV.setLayoutParams(itemLp);

        // The icon size is computed from the tile's pixel size, the same span times gridSpacing
        // used when placing the tile.
        int tileIconSize = TileLayoutUtils.computeInnerIconSize(
                ((tileInfo.getWidth())* Launcher.gridSpacing),
                ((tileInfo.getHeight())*Launcher.gridSpacing));

        ImageView imgView = new ImageView(context);
        RelativeLayout.LayoutParams imgLp = null;
        // CENTER gives a square icon of the computed size and STRETCH fills the tile; both are
        // centred.
        if(tileInfo.getIconSize().equals("CENTER"))
            imgLp = new RelativeLayout.LayoutParams(tileIconSize, tileIconSize);
        else if(tileInfo.getIconSize().equals("STRETCH"))
            imgLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        imgLp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        imgView.setLayoutParams(imgLp);

        TileLayoutUtils.loadIconInto(context, imgView, tileInfo.getPkg());

        tileV.addView(imgView);

        // A tile of width 1 shows the icon alone, with no label.
        if(tileInfo.getWidth() != 1)
        {
            TextView tileText = new TextView(context);
            RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            tileText.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
            tileText.setLayoutParams(textLp);

            tileText.setPadding(Launcher.halfUnitSize+Launcher.halfUnitSize/2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            tileText.setTextColor(Color.WHITE);
            tileText.setEllipsize(TextUtils.TruncateAt.END);
            tileText.setSingleLine(true);
            // TEXT_SIZE defaults to 16 and is applied in scaled pixels. The span below then draws
            // the label at 0.84 of that size, about 13.4 with the default.
            tileText.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            // Alignment or style values not listed keep the gravity and the sans-serif normal
            // typeface already set.
            switch(Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT"))
            {
                case "TEXT_ALIGNMENT_RIGHT":
                    tileText.setGravity(Gravity.RIGHT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    tileText.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_LEFT":
                    tileText.setGravity(Gravity.LEFT);
                    break;
            }

            switch(Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL"))
            {
                case "TEXT_STYLE_ITALIC":
                    tileText.setTypeface(Typeface.create("sans-serif", Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_NORMAL":
                    tileText.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    tileText.setTypeface(Typeface.create("sans-serif",Typeface.BOLD));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    tileText.setTypeface(Typeface.create("sans-serif",Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    tileText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    tileText.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
                    break;
            }

            Spannable spn = new SpannableString(tileInfo.getLabel());
            spn.setSpan(new RelativeSizeSpan(0.84f), 0, spn.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tileText.setText(spn);
            tileV.addView(tileText);
        }

        return tileV;
    }
}
