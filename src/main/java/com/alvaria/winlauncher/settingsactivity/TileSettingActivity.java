/*
 * Builds, entirely in code, a settings screen for the tile held in HomeFragment.selectedTile, and
 * writes each change straight back to that tile's views and tags. onCreate measures the screen and
 * reads the tile's colour, type and name from the tags on its first child. buildView then lays out
 * a preview and the sections that fit the type: icon position and bind app for simple tiles, a
 * name row for folders, bind app for several widget types, bind app plus weather for weather
 * tiles, and background colour and transparency for every type. Icon position and transparency
 * changes update both the preview and the real tile. They are then saved through
 * TileLayoutUtils.saveTileState, or, for a tile inside a folder, through applyFolderColor or
 * applyFolderIconSize, which first edit the folder's FolderItem list. Several views sit in static
 * fields that other classes can reach without an instance, and onDestroy clears them.
 */
package com.alvaria.winlauncher.settingsactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaria.winlauncher.Launcher;
import com.alvaria.winlauncher.TileLayoutUtils;
import com.alvaria.winlauncher.R;
import com.alvaria.winlauncher.dialog.FolderRenameDialog;
import com.alvaria.winlauncher.tiles.TileLayouts;
import com.alvaria.winlauncher.HomeFragment;
import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.settingsactivity.bindappactivity.BindAppActivity;
import com.alvaria.winlauncher.weather.WeatherActivity;

import java.util.ArrayList;

public class TileSettingActivity extends Activity {
    /**
     * Number of grid units across the screen. onCreate divides the usable width by it to get
     * tileUnit.
     */
    public static int columnCount = 6;
    /**
     * Display width in pixels, set in onCreate. The preview row and the square preview are each a
     * third of it.
     */
    public static int screenWidth;
    /**
     * Common margin and padding, one sixtieth of screenWidth with integer division. For example,
     * 1080 px gives 18.
     */
    public static int spacing;
    /**
     * Width of one grid unit in pixels. tileSpan is compared with exact multiples of it, so only a
     * tileWid extra of exactly one, two or four units reaches those branches.
     */
    public static int tileUnit;

    Context activityContext;
    Activity activity;
    /**
     * Kept static so it can be reached without a reference to this activity. Each of the three
     * bind-app blocks in buildView assigns it, and at most one of them runs for a given tile type.
     */
    public static TextView bindAppText;
    static TextView colorPreview;
    TextView centerText;
    TextView stretchText;
    public static ImageView iconView;
    public static TextView folderNameText;
    /**
     * These defaults are always replaced in onCreate from the selected tile's tags before
     * buildView reads them. Because they are static, every instance of this activity shares them.
     */
    static String tileColor = "#FFFFFF00";
    static String tileName = "";
    static String tileType = "SIMPLE";
    static RelativeLayout previewLayout;
    /**
     * Colour string built by the transparency slider. It stays null until the user drags the
     * thumb, and onStopTrackingTouch returns early in that case.
     */
    String selectedColor;
    public static TextView transparencyText;
    static SeekBar transparencySeekBar;
    public static TextView weatherText;
    /**
     * Shared by the center and stretch listeners. A value of 0 means only the current mode's
     * option is visible, and 1 means both options are listed. For example, the first tap on center
     * shows stretch and sets 1; a tap on stretch then hides center and sets 0 again.
     */
    int alignState = 0;
    /**
     * Tile width passed in the tileWid extra, or 0 when the activity was started without extras.
     */
    int tileSpan;
    /**
     * Set in buildView and reused by the center listener, so the real tile's icon gets the same
     * pixel size as the preview icon.
     */
    int iconSize;
    /**
     * Preview width handed to the folder grid builders: four units for a wide tile and two units
     * otherwise.
     */
    int tileWidth;

    /**
     * Must run after onCreate has set screenWidth, spacing, tileUnit, tileSpan and the static tile
     * fields, because every size and branch below reads them. Sections are added to rootLayout top
     * to bottom, so their order on screen follows the order of the blocks here.
     */
    private View buildView(Context context) {
        // Root layout
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.BLACK);

        // Scroll view: the root layout is returned inside it, so a tall page scrolls
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Fill-viewport stretches the content to the full scroll view height even when it is
        // shorter, so the black background covers the whole screen.
        scrollView.setFillViewport(true);
        LinearLayout scrollContent = new LinearLayout(context);
        scrollContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        scrollContent.setBackgroundColor(Color.BLACK);
        scrollView.addView(scrollContent);

        // Title text
        TextView titleText = new TextView(context);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(spacing, spacing * 2, 0, spacing * 2);
        titleText.setLayoutParams(titleParams);
        titleText.setText(context.getResources().getString(R.string.tileSetting));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(50F);
        rootLayout.addView(titleText);

        // Tile preview layout
        LinearLayout tilePreviewLayout = new LinearLayout(context);
        // The preview row is a third of the screen width tall. For example, it is 360 px on a 1080
        // px screen.
        tilePreviewLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 3));
        tilePreviewLayout.setOrientation(LinearLayout.HORIZONTAL);
        rootLayout.addView(tilePreviewLayout);

        // Tile outer container
        iconSize = TileLayoutUtils.computeInnerIconSize(tileUnit * 2, tileUnit * 2);
        RelativeLayout tileOuter = new RelativeLayout(context);
        // Only a span of exactly four units gets the wide rectangle preview. Every other value,
        // including 0 from a missing extra, falls to the square branch.
        if (tileSpan == tileUnit * 4) {
            tileWidth = tileUnit * 4;
            RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(tileWidth, screenWidth / 3);
            outerParams.setMargins(spacing, 0, 0, 0);
            tileOuter.setLayoutParams(outerParams);
            tileOuter.setPadding(spacing, spacing, spacing, spacing);

            RelativeLayout tileInner = new RelativeLayout(context);
            // The inner texture is one spacing smaller on each axis than the outer box. For
            // example, with tileUnit 170 and spacing 18 on a 1080 px screen, the outer box is 680
            // by 360 and the inner texture is 662 by 342.
            tileInner.setLayoutParams(new RelativeLayout.LayoutParams(tileWidth - spacing, (screenWidth / 3) - spacing));
            tileInner.setBackgroundResource(R.drawable.texture_rect);
            tileOuter.addView(tileInner);
        } else {
            tileWidth = tileUnit * 2;
            // The square case sizes both boxes from screenWidth / 3 rather than tileWidth.
            // tileWidth is still set to two units, because the folder grids below use it.
            RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenWidth / 3);
            outerParams.setMargins(spacing, 0, 0, 0);
            tileOuter.setLayoutParams(outerParams);
            tileOuter.setPadding(spacing, spacing, spacing, spacing);

            RelativeLayout tileInner = new RelativeLayout(context);
            tileInner.setLayoutParams(new RelativeLayout.LayoutParams((screenWidth / 3) - spacing, (screenWidth / 3) - spacing));
            tileInner.setBackgroundResource(R.drawable.texture_square);
            tileOuter.addView(tileInner);
        }
        tilePreviewLayout.addView(tileOuter);

        // Preview layout and icon
        if ("FOLDER".equals(tileType)) {
            // Added to tileOuter after the texture, so it draws on top of it. This is the view the
            // transparency slider recolours.
            previewLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewLayout.setLayoutParams(previewParams);
            previewLayout.setBackgroundColor(Color.parseColor(tileColor));
            tileOuter.addView(previewLayout);

            // The folder's nested tiles come from the TILE_FOLDER_LIST tag on the selected tile's
            // first child. The cast assumes that tag holds an ArrayList of FolderItem.
            ArrayList<FolderItem> nestedTiles = (ArrayList<FolderItem>) HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_LIST);
            // The span picks the grid: one unit gives four icons, two units give nine, and any
            // other span gives eighteen, with half of tileWidth passed as the extra size.
            if (tileSpan == tileUnit) {
                TileLayouts.addFourIconGrid(previewLayout, tileWidth, nestedTiles);
            } else if (tileSpan == tileUnit * 2) {
                TileLayouts.addNineIconGrid(previewLayout, tileWidth, nestedTiles);
            } else {
                TileLayouts.addEighteenIconGrid(previewLayout, tileWidth, tileWidth / 2, nestedTiles);
            }
        } else {
            // Same colour layer as in the folder branch, but it holds a single app icon instead of
            // a grid.
            previewLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewLayout.setLayoutParams(previewParams);
            previewLayout.setBackgroundColor(Color.parseColor(tileColor));
            tileOuter.addView(previewLayout);

            // iconView is created only on this non-folder path. The SIMPLE section below is never
            // FOLDER, so it always finds iconView set.
            iconView = new ImageView(context);
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
            iconView.setLayoutParams(iconParams);
            // A dialer drawable is set first. loadIconInto is then called with the package name
            // taken from the tile's TILE_PKG_NAME tag.
            iconView.setImageResource(R.drawable.com_android_dialer);
            TileLayoutUtils.loadIconInto(activityContext, iconView, String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_PKG_NAME)));
            previewLayout.addView(iconView);

            // This layout is added beside the tile in the preview row, not inside it, and no
            // children are added to it here.
            LinearLayout textLayout = new LinearLayout(context);
            textLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            textLayout.setOrientation(LinearLayout.VERTICAL);
            textLayout.setPadding(spacing, 0, spacing, 0);
            textLayout.setGravity(Gravity.TOP);
            tilePreviewLayout.addView(textLayout);
        }

        // Position settings for simple tiles
        if (tileType.equals("SIMPLE")) {
            TextView positionText = new TextView(context);
            positionText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            positionText.setText(context.getResources().getString(R.string.position));
            positionText.setTextColor(Color.WHITE);
            positionText.setGravity(Gravity.CENTER_VERTICAL);
            positionText.setTextSize(20F);
            positionText.setPadding(spacing * 2, spacing, spacing * 2, spacing);
            rootLayout.addView(positionText);

            LinearLayout positionLayout = new LinearLayout(context);
            LinearLayout.LayoutParams positionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            positionParams.setMargins(spacing * 2, 0, spacing * 2, 0);
            positionLayout.setLayoutParams(positionParams);
            positionLayout.setOrientation(LinearLayout.VERTICAL);
            positionLayout.setPadding(spacing, 0, spacing, 0);
            positionLayout.setBackgroundResource(R.drawable.border_white_square);
            positionLayout.setGravity(Gravity.TOP);
            rootLayout.addView(positionLayout);

            // Center option
            centerText = new TextView(context);
            LinearLayout.LayoutParams centerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            centerText.setLayoutParams(centerParams);
            centerText.setText(context.getResources().getString(R.string.center));
            centerText.setTextColor(Color.WHITE);
            centerText.setPadding(spacing, spacing, spacing, spacing);
            positionLayout.addView(centerText);

            // Stretch option
            stretchText = new TextView(context);
            LinearLayout.LayoutParams stretchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            stretchText.setLayoutParams(stretchParams);
            stretchText.setText(context.getResources().getString(R.string.stretch));
            stretchText.setTextColor(Color.WHITE);
            stretchText.setPadding(spacing, spacing, spacing, spacing);
            stretchText.setVisibility(View.GONE);
            positionLayout.addView(stretchText);

            // Only the exact text STRETCH changes the starting state. Any other value, including
            // the text "null" that String.valueOf gives for a missing tag, leaves center shown at
            // the computed size.
            String iconSizeMode = String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_ICON_SIZE));
            if ("STRETCH".equals(iconSizeMode)) {
                stretchText.setVisibility(View.VISIBLE);
                centerText.setVisibility(View.GONE);
                // In stretch mode the preview icon fills the whole colour layer instead of the
                // iconSize square.
                RelativeLayout.LayoutParams stretchedIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                stretchedIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                iconView.setLayoutParams(stretchedIconParams);
            }

            centerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview icon goes back to the iconSize square in the middle of the tile.
                    RelativeLayout.LayoutParams centerIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    centerIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    iconView.setLayoutParams(centerIconParams);

                    // Each tap alternates between listing stretch too and collapsing to center
                    // only, tracked by alignState.
                    if (alignState == 0) {
                        stretchText.setVisibility(View.VISIBLE);
                        alignState++;
                    } else {
                        stretchText.setVisibility(View.GONE);
                        alignState = 0;
                    }

                    // The tag is written before either save path below runs, so both of them run
                    // with CENTER already stored on the tile.
                    HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_ICON_SIZE, "CENTER");
                    // The cast assumes the real tile's first child is a RelativeLayout whose first
                    // child is the icon ImageView.
                    ImageView targetIcon = (ImageView) ((RelativeLayout) HomeFragment.selectedTile.getChildAt(0)).getChildAt(0);
                    RelativeLayout.LayoutParams targetIconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
                    targetIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    targetIcon.setLayoutParams(targetIconParams);

                    // The raw tag object is compared with the empty string. A tile whose folder id
                    // is anything else is handled through the folder's item list.
                    if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                        applyFolderIconSize("CENTER");
                    } else {
                        TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                    }
                }
            });

            stretchText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mirrors the center listener, but makes the icon fill its parent on both the
                    // preview and the real tile.
                    RelativeLayout.LayoutParams stretchedIconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    stretchedIconParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    iconView.setLayoutParams(stretchedIconParams);

                    // When both options are listed, this tap collapses to stretch only. Otherwise
                    // it lists center again.
                    if (alignState > 0) {
                        centerText.setVisibility(View.GONE);
                        alignState = 0;
                    } else {
                        centerText.setVisibility(View.VISIBLE);
                        alignState++;
                    }

                    // Stored before saving, as in the center listener, so the saved state carries
                    // STRETCH.
                    HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_ICON_SIZE, "STRETCH");
                    ImageView targetIcon = (ImageView) ((RelativeLayout) HomeFragment.selectedTile.getChildAt(0)).getChildAt(0);
                    RelativeLayout.LayoutParams stretchedIconParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    stretchedIconParams2.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
                    targetIcon.setLayoutParams(stretchedIconParams2);

                    if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                        applyFolderIconSize("STRETCH");
                    } else {
                        TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                    }
                }
            });

            // Bind app option
            LinearLayout bindAppLayout = new LinearLayout(context);
            bindAppLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindAppLayout.setOrientation(LinearLayout.VERTICAL);
            bindAppLayout.setGravity(Gravity.TOP);
            rootLayout.addView(bindAppLayout);

            TextView bindAppLabel = new TextView(context);
            bindAppLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindAppLabel.setText(context.getResources().getString(R.string.bindApp));
            bindAppLabel.setTextColor(Color.WHITE);
            bindAppLabel.setTextSize(20F);
            bindAppLabel.setGravity(Gravity.CENTER_VERTICAL);
            bindAppLabel.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
            bindAppLayout.addView(bindAppLabel);

            bindAppText = new TextView(context);
            LinearLayout.LayoutParams bindAppParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bindAppText.setLayoutParams(bindAppParams);
            // Shows the tile's TILE_NAME tag as the app it is currently bound to.
            bindAppText.setText(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME)));
            bindAppText.setTextColor(Color.parseColor("#808080"));
            bindAppText.setGravity(Gravity.CENTER_VERTICAL);
            bindAppText.setPadding(spacing * 2, 0, spacing, spacing);
            bindAppLayout.addView(bindAppText);

            bindAppLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // BindAppActivity opens on top of this screen, and this activity stays on the
                    // back stack.
                    startActivity(new Intent(TileSettingActivity.this, BindAppActivity.class));
                }
            });
        }

        // Folder name setting
        if ("FOLDER".equals(tileType)) {
            // Shown only for folders: a row that shows the folder's name and opens a rename
            // dialog.
            LinearLayout folderNameLayout = new LinearLayout(context);
            folderNameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            folderNameLayout.setOrientation(LinearLayout.VERTICAL);
            folderNameLayout.setGravity(Gravity.TOP);
            rootLayout.addView(folderNameLayout);

            TextView folderNameLabel = new TextView(context);
            folderNameLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            folderNameLabel.setText(context.getResources().getString(R.string.folderName));
            folderNameLabel.setTextColor(Color.WHITE);
            folderNameLabel.setTextSize(20F);
            folderNameLabel.setGravity(Gravity.CENTER_VERTICAL);
            folderNameLabel.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
            folderNameLayout.addView(folderNameLabel);

            folderNameText = new TextView(context);
            LinearLayout.LayoutParams folderNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            folderNameText.setLayoutParams(folderNameParams);
            // Shows tileName as it was read from the tile's tag in onCreate.
            folderNameText.setText(tileName);
            folderNameText.setTextColor(Color.parseColor("#808080"));
            folderNameText.setGravity(Gravity.CENTER_VERTICAL);
            folderNameText.setPadding(spacing * 2, 0, spacing, spacing);
            folderNameLayout.addView(folderNameText);

            folderNameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog receives the current name and this activity.
                    Dialog dialog = new FolderRenameDialog(tileName, TileSettingActivity.this);
                    Window window = dialog.getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.CENTER;
                    // Clearing only the dim-behind bit with AND-NOT leaves every other window flag
                    // as it was, so the screen behind the dialog is not dimmed.
                    lp.flags = lp.flags & ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                    window.setAttributes(lp);
                    dialog.show();
                }
            });
        }

        // Bind app for specific tile types
        if ("PEOPLE".equals(tileType) || "GALLERY_TILE".equals(tileType) || "CALENDER".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "DIGITALCLOCK".equals(tileType)) {
            LinearLayout bindAppLayout = new LinearLayout(context);
            bindAppLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindAppLayout.setOrientation(LinearLayout.VERTICAL);
            bindAppLayout.setGravity(Gravity.TOP);
            rootLayout.addView(bindAppLayout);

            TextView bindAppLabel = new TextView(context);
            bindAppLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindAppLabel.setText(context.getResources().getString(R.string.bindApp));
            bindAppLabel.setTextColor(Color.WHITE);
            bindAppLabel.setTextSize(20F);
            bindAppLabel.setGravity(Gravity.CENTER_VERTICAL);
            bindAppLabel.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
            bindAppLayout.addView(bindAppLabel);

            bindAppText = new TextView(context);
            LinearLayout.LayoutParams bindAppParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bindAppText.setLayoutParams(bindAppParams);
            bindAppText.setText(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME)));
            bindAppText.setTextColor(Color.parseColor("#808080"));
            bindAppText.setGravity(Gravity.CENTER_VERTICAL);
            bindAppText.setPadding(spacing * 2, 0, spacing, spacing);
            bindAppLayout.addView(bindAppText);

            bindAppLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TileSettingActivity.this, BindAppActivity.class));
                }
            });
        }

        // Weather setting
        if ("WEATHER".equals(tileType)) {
            // Weather tiles get their own bind-app row, the same as the one above, followed by a
            // row that opens the weather screen.
            LinearLayout bindAppLayout = new LinearLayout(context);
            bindAppLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindAppLayout.setOrientation(LinearLayout.VERTICAL);
            bindAppLayout.setGravity(Gravity.TOP);
            rootLayout.addView(bindAppLayout);

            TextView bindAppLabel = new TextView(context);
            bindAppLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            bindAppLabel.setText(context.getResources().getString(R.string.bindApp));
            bindAppLabel.setTextColor(Color.WHITE);
            bindAppLabel.setTextSize(20F);
            bindAppLabel.setGravity(Gravity.CENTER_VERTICAL);
            bindAppLabel.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
            bindAppLayout.addView(bindAppLabel);

            bindAppText = new TextView(context);
            LinearLayout.LayoutParams bindAppParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bindAppText.setLayoutParams(bindAppParams);
            bindAppText.setText(String.valueOf(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_NAME)));
            bindAppText.setTextColor(Color.parseColor("#808080"));
            bindAppText.setGravity(Gravity.CENTER_VERTICAL);
            bindAppText.setPadding(spacing * 2, 0, spacing, spacing);
            bindAppLayout.addView(bindAppText);

            bindAppLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TileSettingActivity.this, BindAppActivity.class));
                }
            });

            LinearLayout weatherLayout = new LinearLayout(context);
            weatherLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            weatherLayout.setOrientation(LinearLayout.VERTICAL);
            weatherLayout.setGravity(Gravity.TOP);
            rootLayout.addView(weatherLayout);

            TextView weatherLabel = new TextView(context);
            weatherLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            weatherLabel.setText(context.getResources().getString(R.string.weatherSetting));
            weatherLabel.setTextColor(Color.WHITE);
            weatherLabel.setTextSize(20F);
            weatherLabel.setGravity(Gravity.CENTER_VERTICAL);
            weatherLabel.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
            weatherLayout.addView(weatherLabel);

            weatherText = new TextView(context);
            LinearLayout.LayoutParams weatherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            weatherText.setLayoutParams(weatherParams);
            // A fixed prompt from resources, not the current weather setting.
            weatherText.setText(context.getResources().getString(R.string.clickToChangeWeather));
            weatherText.setTextColor(Color.parseColor("#808080"));
            weatherText.setGravity(Gravity.CENTER_VERTICAL);
            weatherText.setPadding(spacing * 2, 0, spacing, spacing);
            weatherLayout.addView(weatherText);

            weatherLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WeatherActivity on top of this screen.
                    startActivity(new Intent(TileSettingActivity.this, WeatherActivity.class));
                }
            });
        }

        // Background color setting
        LinearLayout bgColorLayout = new LinearLayout(context);
        bgColorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bgColorLayout.setOrientation(LinearLayout.VERTICAL);
        bgColorLayout.setGravity(Gravity.TOP);
        rootLayout.addView(bgColorLayout);

        TextView bgColorLabel = new TextView(context);
        bgColorLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        bgColorLabel.setText(context.getResources().getString(R.string.backgroundColor));
        bgColorLabel.setTextColor(Color.WHITE);
        bgColorLabel.setTextSize(20F);
        bgColorLabel.setGravity(Gravity.CENTER_VERTICAL);
        bgColorLabel.setPadding(spacing * 2, spacing * 2, spacing * 2, 0);
        bgColorLayout.addView(bgColorLabel);

        colorPreview = new TextView(context);
        // The colour swatch is 40 by 40 raw pixels, not scaled for screen density.
        LinearLayout.LayoutParams colorPreviewParams = new LinearLayout.LayoutParams(40, 40);
        colorPreviewParams.setMargins(spacing * 2, spacing, spacing, spacing);
        colorPreview.setLayoutParams(colorPreviewParams);
        // Shows tileColor as read in onCreate, including its alpha.
        colorPreview.setBackgroundColor(Color.parseColor(tileColor));
        colorPreview.setGravity(Gravity.CENTER_VERTICAL);
        bgColorLayout.addView(colorPreview);

        bgColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TileSettingActivity.this, ColorChangeActivity.class));
            }
        });

        // Transparency setting
        TextView transparencyLabel = new TextView(context);
        transparencyLabel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        transparencyLabel.setText(context.getResources().getString(R.string.transparency));
        transparencyLabel.setTextColor(Color.WHITE);
        transparencyLabel.setTextSize(20F);
        transparencyLabel.setGravity(Gravity.CENTER_VERTICAL);
        transparencyLabel.setPadding(spacing * 2, spacing, 0, 0);
        rootLayout.addView(transparencyLabel);

        transparencyText = new TextView(context);
        LinearLayout.LayoutParams transparencyTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        transparencyText.setLayoutParams(transparencyTextParams);
        // Temporary text, replaced below once the alpha has been read from tileColor.
        transparencyText.setText("0");
        transparencyText.setTextColor(Color.parseColor("#808080"));
        transparencyText.setGravity(Gravity.CENTER_VERTICAL);
        transparencyText.setPadding(spacing * 2, 0, spacing, spacing);
        rootLayout.addView(transparencyText);

        transparencySeekBar = new SeekBar(context);
        LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        seekBarParams.setMargins(spacing, 0, 0, spacing);
        transparencySeekBar.setLayoutParams(seekBarParams);
        // The style and thumb drawables replace the slider's default look.
        transparencySeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.style));
        transparencySeekBar.setThumb(getResources().getDrawable(R.drawable.thumb));
        rootLayout.addView(transparencySeekBar);

        // tileColor is expected in "#AARRGGBB" form, so characters 1..2 are the alpha byte. For
        // example, "#80FF0000" gives "80", which is 50 percent, and that becomes the slider's
        // starting position and the number shown.
        int transparency = TileLayoutUtils.hexAlphaToPercent(tileColor.substring(1, 3));
        // The starting progress is set before the listener is attached below, so it does not fire
        // onProgressChanged and selectedColor stays null until the user drags.
        transparencySeekBar.setProgress(transparency);
        transparencyText.setText(transparency + "");

        // onProgressChanged does not check fromUser, so a progress change made from code after
        // this point would also rebuild selectedColor and recolour the preview.
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This rebuilds the colour by swapping only the alpha byte and keeping tileColor's
                // RGB part. For example, progress 50 with tileColor "#33FF0000" gives "#80" +
                // "FF0000". Color.parseColor needs exactly 8 hex digits here, so percentToHexAlpha
                // must return two digits.
                selectedColor = "#" + TileLayoutUtils.percentToHexAlpha(progress) + tileColor.substring(3);
                // Only the preview changes while dragging. The real tile is updated when the
                // finger lifts.
                previewLayout.setBackgroundColor(Color.parseColor(selectedColor));
                transparencyText.setText(progress + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The alpha chosen while dragging is applied to the real tile and stored in its
                // TILE_COLOR tag. Later reads of that tag see the new value. A touch that never
                // moved the thumb built no colour, so the tile stays as it is.
                if (selectedColor == null) return;
                HomeFragment.selectedTile.getChildAt(0).setBackgroundColor(Color.parseColor(selectedColor));
                HomeFragment.selectedTile.getChildAt(0).setTag(R.string.TILE_COLOR, selectedColor);

                // A tile with a folder id lives inside a folder. Its colour is also written into
                // the folder's FolderItem list, and that branch saves with the folder id instead of
                // saving the top-level tiles.
                if (!"".equals(HomeFragment.selectedTile.getChildAt(0).getTag(R.string.TILE_FOLDER_ID))) {
                    applyFolderColor(selectedColor);
                } else {
                    TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, null);
                }
            }
        });

        // rootLayout is placed inside the scroll content only after every section has been added.
        // The returned scroll view becomes the content view in onCreate.
        scrollContent.addView(rootLayout);
        return scrollView;
    }

    /**
     * This copies a new colour into the matching FolderItem inside the folder that holds the
     * selected tile, then saves that folder. Only the first folder with the same id and type
     * "FOLDER" is changed, and only the first nested item with the same tile number. If no item
     * matches, the list is saved unchanged.
     */
    public void applyFolderColor(String selectedColor) {
        // The TILE_NO tag is unboxed into an int, so it must hold an Integer.
        int tileNo = (int) (HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_NO);
        // The folder id tells which folder on the home grid holds the selected tile.
        String folderId = String.valueOf((HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_FOLDER_ID));
        if (!"".equals(folderId)) {
            // Each child of tileGrid that is a RelativeLayout is checked. Its first child is the
            // container that carries the tile tags.
            for (int row = 0; row < HomeFragment.tileGrid.getChildCount(); row++) {
                if (HomeFragment.tileGrid.getChildAt(row) instanceof RelativeLayout) {
                    RelativeLayout tileContainer = (RelativeLayout) ((RelativeLayout) HomeFragment.tileGrid.getChildAt(row)).getChildAt(0);
                    // Writing the constant first means a missing type or folder id tag simply
                    // fails to match instead of throwing.
                    if ("FOLDER".equals(tileContainer.getTag(R.string.TILE_TYPE)) && folderId.equals(tileContainer.getTag(R.string.TILE_FOLDER_ID))) {
                        ArrayList<FolderItem> folderTiles = (ArrayList<FolderItem>) tileContainer.getTag(R.string.TILE_FOLDER_LIST);
                        for (int tile = 0; tile < folderTiles.size(); tile++) {
                            // Nested tiles are matched by tile number, and the loop stops at the
                            // first match.
                            if (tileNo == folderTiles.get(tile).getTileNo()) {
                                folderTiles.get(tile).setColor(selectedColor);
                                break;
                            }
                        }
                        // The list was edited in place. Storing it again keeps the folder's tag
                        // pointing at that edited list.
                        tileContainer.setTag(R.string.TILE_FOLDER_LIST, folderTiles);
                        break;
                    }
                }
            }
            // The save runs with the folder id even when no folder or item matched.
            TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderId);
        }
    }

    /**
     * This works like applyFolderColor but writes the icon size mode ("CENTER" or "STRETCH") into
     * the matching nested FolderItem. The same matching and saving rules apply: the first matching
     * folder, the first matching tile number, and a save with the folder id.
     */
    public void applyFolderIconSize(String iconSize) {
        int tileNo = (int) (HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_NO);
        String folderId = String.valueOf((HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_FOLDER_ID));
        if (!"".equals(folderId)) {
            for (int row = 0; row < HomeFragment.tileGrid.getChildCount(); row++) {
                if (HomeFragment.tileGrid.getChildAt(row) instanceof RelativeLayout) {
                    RelativeLayout tileContainer = (RelativeLayout) ((RelativeLayout) HomeFragment.tileGrid.getChildAt(row)).getChildAt(0);
                    if ("FOLDER".equals(tileContainer.getTag(R.string.TILE_TYPE)) && folderId.equals(tileContainer.getTag(R.string.TILE_FOLDER_ID))) {
                        ArrayList<FolderItem> folderTiles = (ArrayList<FolderItem>) tileContainer.getTag(R.string.TILE_FOLDER_LIST);
                        for (int tile = 0; tile < folderTiles.size(); tile++) {
                            if (tileNo == folderTiles.get(tile).getTileNo()) {
                                // Only the icon size mode of the matching item changes; its colour
                                // is left as it was.
                                folderTiles.get(tile).setIconSize(iconSize);
                                break;
                            }
                        }
                        tileContainer.setTag(R.string.TILE_FOLDER_LIST, folderTiles);
                        break;
                    }
                }
            }
            // As in applyFolderColor, the save passes the folder id whether or not a match was
            // found.
            TileLayoutUtils.saveTileState(HomeFragment.selectedTile, HomeFragment.isFolderMode, folderId);
        }
    }

    /**
     * Only the platform's default state is saved. The tile fields are read again from
     * HomeFragment.selectedTile in onCreate, not from the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle inState) {
        super.onRestoreInstanceState(inState);
    }

    /**
     * Default back handling finishes the activity. Slider and position changes have already been
     * written to the tile by then.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The context check makes sure only the instance that built the current static views
        // clears them, because a newer instance of this activity may already have replaced them
        // with its own.
        super.onDestroy();
        // Once the screen that built these views has finished, ColorChangeActivity no longer writes
        // to them, so the static references are dropped and the view tree can be freed.
        if (isFinishing() && previewLayout.getContext() == this) {
            bindAppText = null;
            colorPreview = null;
            iconView = null;
            folderNameText = null;
            previewLayout = null;
            transparencyText = null;
            transparencySeekBar = null;
            weatherText = null;
        }
    }

    /**
     * Order matters here: the sizes are computed and the tile tags are read before buildView,
     * which depends on all of them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext  = this;
        activity  = this;
        screenWidth  = getResources().getDisplayMetrics().widthPixels;
        // Worked example: a 1080 px wide screen gives spacing 18. If Launcher.tileSize were 30,
        // tileUnit would be (1080 - 60) / 6 = 170, using integer division.
        spacing  = screenWidth /60;
        tileUnit = (screenWidth  - (Launcher.tileSize * 2)) / columnCount;

        TileLayoutUtils.setupWindow(activity);
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor("#000000"));
        }

        // A window feature has to be requested before content is added, and setContentView comes
        // at the end of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            // The status bar colour takes effect only when the window draws the system bar
            // backgrounds, so this flag is added before the colour is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        Bundle extras  = getIntent().getExtras();
        if (extras  == null) {
            tileSpan  = 0;
        } else {
            // getInt returns 0 when the tileWid key is absent, which is the same as having no
            // extras.
            tileSpan  = extras.getInt("tileWid");
        }

        // The three tags are read from the selected tile's first child into the static fields.
        // buildView branches on tileType and parses tileColor, so these reads must come before
        // setContentView.
        tileColor = String.valueOf((HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_COLOR));
        tileType = String.valueOf((HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_TYPE));
        tileName = String.valueOf((HomeFragment.selectedTile.getChildAt(0)).getTag(R.string.TILE_NAME));

        setContentView(buildView(this));
    }
}
