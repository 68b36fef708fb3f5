package com.alvaria.winlauncher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvaria.winlauncher.model.FolderItem;
import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.dialog.AppNotFoundView;
import com.alvaria.winlauncher.tiles.TileLayouts;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every member is static and the class keeps no fields of its own; shared state lives in
 * HomeFragment and Launcher.
 */
public class TileLayoutUtils {

    /**
     * Maps 1 to top-right, 2 to top-left and 3 to bottom-right; every other value, including 0 and
     * negatives, falls through to bottom-left. randomFloatingIndex yields exactly the 1 to 4 range
     * used here. The animation is loaded through Launcher.appContext, so that must already be set.
     */
    public static Animation getFloatingAnimation(int floatIndex) {
        if (floatIndex == 1) {
            return AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_top_right_floating);
        } else if (floatIndex == 2) {
            return AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_top_left_floating);
        } else if (floatIndex == 3) {
            return AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_bottom_right_floating);
        } else {
            return AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_bottom_left_floating);
        }
    }

    /**
     * Reports only whether the system has an active network; getActiveNetworkInfo returns null
     * when there is none, and a non-null result does not prove the network reaches the internet.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return conManager.getActiveNetworkInfo() != null;
    }

    public static int celsiusToFahrenheit(int celsius) {
        // celsius * 9 is integer arithmetic, then the division by 5f is done in float, so
        // fractions survive until Math.round. Example: 21 gives 189 / 5 = 37.8, plus 32 is 69.8,
        // rounded to 70; -3 gives -5.4 + 32 = 26.6, rounded to 27.
        return Math.round(celsius * 9 / 5f + 32);
    }

    /**
     * The day's range shown by the weather screen, taken as two degrees either side of the
     * current temperature.
     */
    public static int getMinTemp(int temp) {
        return temp - 2;
    }

    public static int getMaxTemp(int temp) {
        // Upper end of the same range: a temperature of 20 gives 22 here and 18 from getMinTemp.
        return temp + 2;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own "status_bar_height" dimension by name; getIdentifier returns
        // 0 when that resource does not exist, so the method then returns 0 instead of throwing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void setFullscreen(Activity activity) {
        // Passing the same flag as value and mask turns on only FLAG_FULLSCREEN and leaves the
        // window's other flags as they were.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Text size in pixels, and the typeface in the given style.
     */
    public static void applyFont(TextView textView, int sizePx, Typeface typeface, int style) {
        // COMPLEX_UNIT_PX makes the size raw pixels, so it is not scaled by screen density or the
        // user's font scale.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        textView.setTypeface(typeface, style);
    }

    public static int randomFloatingIndex() {
        // nextInt(4) returns 0 to 3, so adding 1 gives 1 to 4, the four cases that
        // animateTilesForEdit and getFloatingAnimation branch on. A new Random is made on each
        // call.
        return (1 + new Random().nextInt(4));
    }

    /**
     * Shows each edit control at one corner of the tile only when its flag tag is 1: settings
     * top-left, delete top-right, expand bottom-right. The controls are gridSpacing / 2 square, so
     * pulling them back by gridSpacing / 4 centres each on its corner. Example with gridSpacing
     * 200, a tile at (10, 410), 400 wide and 200 high: settings at (-40, 360), delete at (360,
     * 360), expand at (360, 560).
     */
    public static void positionTileControls(View tileView) {
        if (tileView == null) {
            return;
        }
        // Size comes from the layout params, the grid's intended size, not the measured size, so
        // it is valid before a layout pass.
        int width = tileView.getLayoutParams().width;
        int height = tileView.getLayoutParams().height;
        int hasSettings = 0;
        int hasDelete = 0;
        int hasExpand = 0;
        // The flag tags are unboxed from Object, so on a RelativeLayout tile all three must be set
        // as Integers or the cast throws. Any other view keeps all three flags at 0, which hides
        // every control below.
        if (tileView instanceof RelativeLayout) {
            hasSettings = (int) ((RelativeLayout) tileView).getChildAt(0).getTag(R.string.HAS_SETTINGS);
            hasDelete = (int) ((RelativeLayout) tileView).getChildAt(0).getTag(R.string.HAS_DELETE);
            hasExpand = (int) ((RelativeLayout) tileView).getChildAt(0).getTag(R.string.HAS_EXPAND);
        }
        if (HomeFragment.settingsControl != null && hasSettings == 1) {
            HomeFragment.settingsControl.setVisibility(View.VISIBLE);
            HomeFragment.settingsControl.setX(tileView.getX() - Launcher.gridSpacing / 4);
            HomeFragment.settingsControl.setY(tileView.getY() - Launcher.gridSpacing / 4);
        } else if (HomeFragment.settingsControl != null) {
            // INVISIBLE keeps the control in the layout, unlike hideTileControls, which uses GONE.
            HomeFragment.settingsControl.setVisibility(View.INVISIBLE);
        }
        if (HomeFragment.deleteControl != null && hasDelete == 1) {
            HomeFragment.deleteControl.setVisibility(View.VISIBLE);
            HomeFragment.deleteControl.setX(tileView.getX() + width - Launcher.gridSpacing / 4);
            HomeFragment.deleteControl.setY(tileView.getY() - Launcher.gridSpacing / 4);
        } else if (HomeFragment.deleteControl != null) {
            HomeFragment.deleteControl.setVisibility(View.INVISIBLE);
        }
        if (HomeFragment.expandControl != null && hasExpand == 1) {
            HomeFragment.expandControl.setVisibility(View.VISIBLE);
            rotateExpandIcon(width, height);
            HomeFragment.expandControl.setX(tileView.getX() + width - Launcher.gridSpacing / 4);
            HomeFragment.expandControl.setY(tileView.getY() + height - Launcher.gridSpacing / 4);
        } else if (HomeFragment.expandControl != null) {
            HomeFragment.expandControl.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Picks the expand arrow's rotation from the tile's shape in grid units: one cell wide gives
     * 45, two by two gives 235, four wide by two high gives 180. Any other shape leaves the
     * rotation it had before. The caller checks expandControl for null first; this method does
     * not.
     */
    public static void rotateExpandIcon(int w, int h) {
        if (Launcher.gridSpacing == w) {
            HomeFragment.expandControl.setRotation(45);
        } else if (Launcher.gridSpacing * 2 == w && Launcher.gridSpacing * 2 == h) {
            HomeFragment.expandControl.setRotation(235);
        } else if (Launcher.gridSpacing * 2 == h && Launcher.gridSpacing * 4 == w) {
            HomeFragment.expandControl.setRotation(180);
        }
    }

    /**
     * Each control may still be null if edit mode has not created it yet, hence the separate
     * checks.
     */
    public static void hideTileControls() {
        if (HomeFragment.settingsControl != null) {
            HomeFragment.settingsControl.setVisibility(View.GONE);
        }
        if (HomeFragment.deleteControl != null) {
            HomeFragment.deleteControl.setVisibility(View.GONE);
        }
        if (HomeFragment.expandControl != null) {
            HomeFragment.expandControl.setVisibility(View.GONE);
        }
    }

    /**
     * Works from the smaller of the two sides, s, and returns s - s/2 - s/7 with integer division,
     * about five fourteenths of s. Example: 140 by 200 uses 140 and gives 140 - 70 - 20 = 50. When
     * both sides are equal the height branch is taken, with the same result.
     */
    public static int computeInnerIconSize(int perWidth, int perHeight) {
        int size = 0;
        if (perWidth < perHeight) {
            size = perWidth - (perWidth / 2) - (perWidth / 7);
        } else {
            size = perHeight - (perHeight / 2) - (perHeight / 7);
        }
        return size;
    }

    public static void launchAppOrFallback(Context context, String pkgName) {
        // The package name may list alternatives separated by "|". The first installed one is
        // used. If none is installed, the whole joined string is passed on, which then fails to
        // launch, and the store link names the first.
        String[] pkgArr = pkgName.split("\\|");
        // With no "|" the split yields one element and the loop is skipped, so a single name is
        // launched as given.
        if (pkgArr.length > 1) {
            for (int i = 0; i < pkgArr.length; i++) {
                if (isPackageInstalled(pkgArr[i], context)) {
                    pkgName = pkgArr[i];
                    break;
                }
            }
        }
        // False covers both a package with no launch intent and a start that throws
        // ActivityNotFoundException; only the second case also shows a toast.
        boolean checkInstall = startPackageActivity(context, context.getPackageManager(), pkgName);
        // When no launch intent is found or the start fails, the message overlay is reused to show
        // the app-not-found view, and rearranging is flagged.
        if (!checkInstall) {
            HomeFragment.isRearranging = true;
            // The message layout's first child must be a RelativeLayout; its previous content is
            // dropped before the not-found view for the first listed package is added.
            RelativeLayout wrapper = (RelativeLayout) WeatherSettings.messageLayout.getChildAt(0);
            wrapper.removeAllViews();
            wrapper.addView(AppNotFoundView.createView(context, Launcher.screenWidth, Launcher.screenHeight, pkgArr[0]));
            WeatherSettings.messageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true only when a launch intent exists and startActivity does not throw
     * ActivityNotFoundException; other exceptions reach the caller. FLAG_ACTIVITY_NEW_TASK is set
     * because the context need not be an Activity, and starting an activity from any other context
     * requires a new task.
     */
    public static boolean startPackageActivity(Context context, PackageManager packageManager, String pkg) {
        boolean isPackageExists = false;
        Intent intent = packageManager.getLaunchIntentForPackage(pkg);
        if (intent != null) {
            try {
                // Set before the start so that only the catch below can turn a found intent back
                // into false.
                isPackageExists = true;
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                isPackageExists = false;
                Toast.makeText(context, context.getResources().getString(R.string.application_not_found), Toast.LENGTH_LONG).show();
            }
        }
        return isPackageExists;
    }
    /**
     * Reads the versionCode of the package named "com.alvaria.winlauncher", the same name
     * getPreferences uses for its file. If the package manager does not know that name, the
     * exception is swallowed and 0 is returned.
     */
    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo("com.alvaria.winlauncher", 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
        }
        return versionCode;
    }

    /**
     * Returns the lowest bottom edge, y plus layout height, among the first childCount children
     * that are RelativeLayouts; other views such as the control icons are ignored. Example: tiles
     * ending at 600 and 820 give 820, and with hasMargins and tileSize 20 the result is 840. With
     * no tiles it returns 0, or tileSize when margins are asked for.
     */
    public static int getContentHeight(int childCount, boolean hasMargins, RelativeLayout parentView) {
        int contentHeight = 0;
        int lastYPosition = contentHeight;

        for (int i = 0; i < childCount; i++) {
            if (parentView.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout childView = (RelativeLayout) parentView.getChildAt(i);
                lastYPosition = (int) childView.getY() + childView.getLayoutParams().height;
                contentHeight = contentHeight < lastYPosition ? lastYPosition : contentHeight;
            }
        }
        return hasMargins ? contentHeight + Launcher.tileSize : contentHeight;
    }

    public static void updateGridHeight(boolean hasExtraMargin, int margin) {
        int childCount = HomeFragment.tileGrid.getChildCount();
        // Passing true adds one tileSize of space below the lowest tile.
        int contentHeight = getContentHeight(childCount, true, HomeFragment.tileGrid);
        // Keeps the page at least screenHeight - screenWidth / 5 tall even when few tiles exist.
        // Example: on a 1080 by 1920 screen the floor is 1920 - 216 = 1704, so content of 840
        // becomes 1704.
        contentHeight = contentHeight < Launcher.screenHeight - Launcher.screenWidth / 5 ? Launcher.screenHeight - Launcher.screenWidth / 5 :
                contentHeight;
        // pageHeight is stored before the three views are sized, and compactTiles reads it as the
        // limit of its row scan, so a call from there shrinks that scan as rows are removed.
        HomeFragment.pageHeight = hasExtraMargin ? contentHeight + margin : contentHeight;
        HomeFragment.scrollView.getLayoutParams().height = HomeFragment.pageHeight;
        HomeFragment.pageLayout.getLayoutParams().height = HomeFragment.pageHeight;
        HomeFragment.tileGrid.getLayoutParams().height = HomeFragment.pageHeight;
    }

    // Moves tiles up into grid rows that no tile occupies.
    public static void compactTiles(RelativeLayout wrapper) {
        int length = wrapper.getChildCount();
        // Steps one grid row at a time from the top of the grid down to the current pageHeight.
        for (int i = 0; i < HomeFragment.pageHeight; i = i + Launcher.gridSpacing) {
            // The probe rectangle is inset by tileSize on every side, so a tile that only touches
            // the row's edge does not count as occupying it. Its width spans gridSpacing times
            // gridColumns columns.
            Rect emptyRow = new Rect(Launcher.tileSize, i + Launcher.tileSize,
                    Launcher.gridSpacing * Launcher.gridColumns - Launcher.tileSize, (i + Launcher.gridSpacing) - Launcher.tileSize);
            // Starts as empty, and the scan stops at the first tile that meets the probe
            // rectangle.
            boolean isRowEmpty = true;
            for (int j = 0; j < length; j++) {
                if (wrapper.getChildAt(j) instanceof RelativeLayout) {
                    RelativeLayout child = (RelativeLayout) wrapper.getChildAt(j);
                    Rect bounds = new Rect((int) child.getX(), (int) child.getY(),
                            (int) child.getX() + child.getLayoutParams().width,
                            (int) child.getY() + child.getLayoutParams().height);
                    // Rect.intersect needs a strictly positive overlap, so edges that merely touch
                    // do not count; once any tile hits, the row stays marked occupied.
                    isRowEmpty = bounds.intersect(emptyRow) ? false : isRowEmpty;
                }
                if (!isRowEmpty) {
                    break;
                }
            }
            boolean isDirty = false;
            // Every tile whose top lies below the start of the empty row moves up one row. Tiles
            // sit at tileSize plus a multiple of gridSpacing, so with gridSpacing 200 and tileSize
            // 20, an empty row at i = 400 probes y 420 to 580, and a tile at y 620 moves to 420.
            // The page height is then recomputed from the new positions.
            if (isRowEmpty) {
                for (int k = 0; k < length; k++) {
                    if (wrapper.getChildAt(k) instanceof RelativeLayout) {
                        RelativeLayout child = (RelativeLayout) wrapper.getChildAt(k);
                        if (child.getY() > i) {
                            child.setY(child.getY() - Launcher.gridSpacing);
                            isDirty = true;
                        }
                    }
                }
                updateGridHeight(false, 0);
            }
            // After any move the whole scan starts again from the top. Empty rows below the last
            // tile move nothing, so the recursion ends once a pass finds no empty row with tiles
            // beneath it.
            if (isDirty) {
                compactTiles(wrapper);
            }
        }
    }

    // Pushes tiles down until the selected tile no longer overlaps another tile.
    public static void pushTilesDown(RelativeLayout wrapper) {
        // Without a selected tile there is nothing to make room for.
        if (wrapper == null || HomeFragment.selectedTile == null) {
            return;
        }
        int length = wrapper.getChildCount();
        // Bounds come from x, y and the layout params, the same way the other tiles' bounds are
        // built below.
        Rect overlapArea = new Rect((int) HomeFragment.selectedTile.getX(), (int) HomeFragment.selectedTile.getY(),
                (int) HomeFragment.selectedTile.getX() + HomeFragment.selectedTile.getLayoutParams().width,
                (int) HomeFragment.selectedTile.getY() + HomeFragment.selectedTile.getLayoutParams().height);
        boolean isOverlapingBoxFound = false;
        for (int i = 0; i < length; i++) {
            if (wrapper.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout child = (RelativeLayout) wrapper.getChildAt(i);
                Rect bounds = new Rect((int) child.getX(), (int) child.getY(),
                        (int) child.getX() + child.getLayoutParams().width,
                        (int) child.getY() + child.getLayoutParams().height);
                // The selected tile is skipped by identity, and only the first overlapping tile
                // found is handled in each pass.
                if (child != HomeFragment.selectedTile && bounds.intersect(overlapArea)) {
                    isOverlapingBoxFound = true;
                    // If the tile in the way starts higher up, the selected tile itself drops one
                    // row below its current place; otherwise it stays put and the tile in the way
                    // is pushed below it.
                    if (child.getY() < HomeFragment.selectedTile.getY()) {
                        HomeFragment.selectedTile.setY(HomeFragment.selectedTile.getY() + Launcher.gridSpacing);
                    }
                    break;
                }
            }
        }
        if (isOverlapingBoxFound) {
            // Every other tile whose top is at or below the selected tile's top moves down one
            // row, which opens the rows the selected tile now covers. Example with gridSpacing
            // 200: a selected tile at y 420 hits a two-row tile at y 220, so it moves to 620, and
            // tiles at 620 or lower move to 820.
            for (int j = 0; j < length; j++) {
                if (wrapper.getChildAt(j) instanceof RelativeLayout) {
                    RelativeLayout child = (RelativeLayout) wrapper.getChildAt(j);
                    if (child != HomeFragment.selectedTile && child.getY() >= HomeFragment.selectedTile.getY()) {
                        child.setY(child.getY() + Launcher.gridSpacing);
                    }
                }
            }
            // Repeats until a pass finds no overlap, since one push can create a new overlap
            // further down.
            pushTilesDown(wrapper);
        }
    }

    /**
     * A null or non-RelativeLayout view saves nothing. The database is opened and closed for each
     * call. With isResave the tile's record is passed to updateFolderTile under folderId;
     * otherwise it is handed to saveTile.
     */
    public static void saveTileState(View tileView, boolean isResave, String folderId) {
        if (tileView == null) {
            return;
        }
        if (tileView instanceof RelativeLayout) {
            ThemeDatabase db = new ThemeDatabase(Launcher.appContext);
            db.open();
            if (isResave) {
                db.updateFolderTile(createTileData(tileView, null), folderId);
            } else {
                db.saveTile(createTileData(tileView, null));
            }
            db.close();
        }
    }

    /**
     * Converts the tile's pixel geometry into grid units with truncating division. Example with
     * gridSpacing 200 and tileSize 20: a tile at (420, 620), 400 wide and 200 high, gets spot (2,
     * 3) and span (2, 1). The type comes from the first child's tag unless tileTypeParam overrides
     * it, and the type "FOLDER" gets a FolderTile with the folder list tag attached. Returns null
     * for a view that is not a RelativeLayout.
     */
    public static FolderItem createTileData(View tileView, String tileTypeParam) {
        FolderItem tile = null;
        if (tileView instanceof RelativeLayout) {
            RelativeLayout childView = (RelativeLayout) ((RelativeLayout) tileView).getChildAt(0);
            // Every tag read here must be present with the cast type; a missing integer tag throws
            // on unboxing.
            int tileNo = (int) childView.getTag(R.string.TILE_NO);
            String tileType = tileTypeParam == null ? (String) childView.getTag(R.string.TILE_TYPE) : tileTypeParam;
            int spanX = tileView.getLayoutParams().width / Launcher.gridSpacing;
            int spanY = tileView.getLayoutParams().height / Launcher.gridSpacing;
            int spotX = (int) ((tileView.getX() - Launcher.tileSize) / Launcher.gridSpacing);
            int spotY = (int) ((tileView.getY() - Launcher.tileSize) / Launcher.gridSpacing);
            int hasSettings = (int) childView.getTag(R.string.HAS_SETTINGS);
            int hasDelete = (int) childView.getTag(R.string.HAS_DELETE);
            int hasExpand = (int) childView.getTag(R.string.HAS_EXPAND);
            String tileBgColor = (String) childView.getTag(R.string.TILE_COLOR);
            String tileName = (String) childView.getTag(R.string.TILE_NAME);
            String pkgName = (String) childView.getTag(R.string.TILE_PKG_NAME);
            String tileIconSize = (String) childView.getTag(R.string.TILE_ICON_SIZE);
            String folderId = (String) childView.getTag(R.string.TILE_FOLDER_ID);
            if ("FOLDER".equals(tileType)) {
                List<FolderItem> folderList = (List<FolderItem>) childView.getTag(R.string.TILE_FOLDER_LIST);
                tile = new FolderTile(tileNo, tileType, spotX, spotY, spanX, spanY, hasSettings, hasDelete, hasExpand, tileBgColor,
                        tileName, pkgName, tileIconSize, folderId, folderList);
            } else {
                tile = new TileInfo(tileNo, tileType, spotX, spotY, spanX, spanY, hasSettings, hasDelete, hasExpand, tileBgColor,
                        tileName, pkgName, tileIconSize, folderId);
            }
        }
        return tile;
    }

    /**
     * Unlike createTileData, the caller supplies the position, tile number and folder id, and they
     * are stored as given without pixel conversion. The span is fixed at 2 by 2, the expand flag
     * at 0, and the result is a TileInfo even when the type is "FOLDER". Returns null for a view
     * that is not a RelativeLayout.
     */
    public static FolderItem createTileItemAt(View tileView, String tileTypeParam, int x, int y, int tileNo, String folderId) {
        TileInfo tile = null;
        if (tileView instanceof RelativeLayout) {
            RelativeLayout childView = (RelativeLayout) ((RelativeLayout) tileView).getChildAt(0);
            String tileType = tileTypeParam == null ? (String) childView.getTag(R.string.TILE_TYPE) : tileTypeParam;
            int hasSettings = (int) childView.getTag(R.string.HAS_SETTINGS);
            int hasDelete = (int) childView.getTag(R.string.HAS_DELETE);
            String tileBgColor = (String) childView.getTag(R.string.TILE_COLOR);
            String tileName = (String) childView.getTag(R.string.TILE_NAME);
            String pkgName = (String) childView.getTag(R.string.TILE_PKG_NAME);
            String tileIconSize = (String) childView.getTag(R.string.TILE_ICON_SIZE);
            tile = new TileInfo(tileNo, tileType, x, y, 2, 2, hasSettings, hasDelete,
                    0, tileBgColor, tileName, pkgName, tileIconSize, folderId);
        }
        return tile;
    }

    /**
     * Rewrites every tile in the grid. Tile numbers are reassigned from 1 in child order, and each
     * tile's TILE_NO tag takes its new number, so later saves and deletes find its row.
     */
    public static void saveAllTiles() {
        List<FolderItem> tileList = new ArrayList<>();
        // Only RelativeLayout children are counted, so edit controls or other views in the grid
        // neither get a record nor use up a number.
        int length = HomeFragment.tileGrid.getChildCount();
        int tileIndex = 1;
        for (int i = 0; i < length; i++) {
            if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout childView = (RelativeLayout) ((RelativeLayout) HomeFragment.tileGrid.getChildAt(i)).getChildAt(0);
                String tileType = (String) childView.getTag(R.string.TILE_TYPE);
                // Spans and spots use the same pixel-to-grid conversion as createTileData, so
                // records written either way agree.
                int spanX = HomeFragment.tileGrid.getChildAt(i).getLayoutParams().width / Launcher.gridSpacing;
                int spanY = HomeFragment.tileGrid.getChildAt(i).getLayoutParams().height / Launcher.gridSpacing;
                int spotX = (int) ((HomeFragment.tileGrid.getChildAt(i).getX() - Launcher.tileSize) / Launcher.gridSpacing);
                int spotY = (int) ((HomeFragment.tileGrid.getChildAt(i).getY() - Launcher.tileSize) / Launcher.gridSpacing);
                int tileNo = tileIndex;
                childView.setTag(R.string.TILE_NO, tileNo);
                int hasSettings = (int) childView.getTag(R.string.HAS_SETTINGS);
                int hasDelete = (int) childView.getTag(R.string.HAS_DELETE);
                int hasExpand = (int) childView.getTag(R.string.HAS_EXPAND);
                String tileBgColor = (String) childView.getTag(R.string.TILE_COLOR);
                String tileName = (String) childView.getTag(R.string.TILE_NAME);
                String pkgName = (String) childView.getTag(R.string.TILE_PKG_NAME);
                String tileIconSize = (String) childView.getTag(R.string.TILE_ICON_SIZE);
                String folderId = (String) childView.getTag(R.string.TILE_FOLDER_ID);
                FolderItem tile;
                if ("FOLDER".equals(tileType)) {
                    List<FolderItem> folderList = (List<FolderItem>) childView.getTag(R.string.TILE_FOLDER_LIST);
                    tile = new FolderTile(tileNo, tileType, spotX, spotY, spanX, spanY, hasSettings, hasDelete, hasExpand, tileBgColor,
                            tileName, pkgName, tileIconSize, folderId, folderList);
                } else {
                    tile = new TileInfo(tileNo, tileType, spotX, spotY, spanX, spanY, hasSettings, hasDelete, hasExpand, tileBgColor,
                            tileName, pkgName, tileIconSize, folderId);
                }
                tileList.add(tile);
                tileIndex++;
            }
        }
        // The full list is handed over in one call after the loop, with the database opened once.
        ThemeDatabase db = new ThemeDatabase(Launcher.appContext);
        db.open();
        db.saveAllTiles(tileList);
        db.close();
    }

    /**
     * Three cases by flags: a deletion removes the tile's row from the folder given by folderId
     * only; a non-deletion with a folderId removes it from that folder and from the top-level
     * tiles; a non-deletion without a folderId removes the top-level row only. The number comes
     * from the TILE_NO tag, which saveAllTiles keeps current. A view that is not a RelativeLayout
     * does nothing.
     */
    public static void updateTileInDb(View tileView, boolean isDeletion, String folderId) {
        if (tileView instanceof RelativeLayout) {
            RelativeLayout childView = (RelativeLayout) ((RelativeLayout) tileView).getChildAt(0);
            int tileNo = (int) childView.getTag(R.string.TILE_NO);
            ThemeDatabase db = new ThemeDatabase(Launcher.appContext);
            db.open();
            if (isDeletion) {
                db.deleteFolderTile(tileNo, folderId);
            } else if (!isDeletion && folderId != null) {
                db.deleteFolderTile(tileNo, folderId);
                db.deleteTile(tileNo);
            } else {
                db.deleteTile(tileNo);
            }
            db.close();
        }
    }

    /**
     * Rounds a percentage up to the top of its five-point band and returns that band's two-digit
     * hex alpha. Example: 12 falls in 11 to 15 and gives "26", which hexAlphaToPercent turns into
     * 15. 0 gives "0D", so a round trip from 0 returns 5. Values below 0 or above 100 keep the
     * default "FF". 25 meets the 21 to 25 branch first and gives "40".
     */
    public static String percentToHexAlpha(int hex) {
        String alpha = "FF";
        if (hex >= 0 && hex <= 5) {
            alpha = "0D";
        } else if (hex >= 6 && hex <= 10) {
            alpha = "1A";
        } else if (hex >= 11 && hex <= 15) {
            alpha = "26";
        } else if (hex >= 16 && hex <= 20) {
            alpha = "33";
        } else if (hex >= 21 && hex <= 25) {
            alpha =  "40";
        } else if (hex >= 25 && hex <= 30) {
            alpha =  "4D";
        } else if (hex >= 31 && hex <= 35) {
            alpha =  "59";
        } else if (hex >= 36 && hex <= 40) {
            alpha =  "66";
        } else if (hex >= 41 && hex <= 45) {
            alpha =  "73";
        } else if (hex >= 46 && hex <= 50) {
            alpha =  "80";
        } else if (hex >= 51 && hex <= 55) {
            alpha =  "8C";
        } else if (hex >= 56 && hex <= 60) {
            alpha =  "99";
        } else if (hex >= 61 && hex <= 65) {
            alpha =  "A6";
        } else if (hex >= 66 && hex <= 70) {
            alpha =  "B3";
        } else if (hex >= 71 && hex <= 75) {
            alpha =  "BF";
        } else if (hex >= 76 && hex <= 80) {
            alpha =  "CC";
        } else if (hex >= 81 && hex <= 85) {
            alpha =  "D9";
        } else if (hex >= 86 && hex <= 90) {
            alpha =  "E6";
        } else if (hex >= 91 && hex <= 95) {
            alpha =  "F2";
        } else if (hex >= 96 && hex <= 100) {
            alpha =  "FF";
        }
        return alpha;
    }

    /**
     * Accepts only the exact upper-case strings listed; any other string, including lower-case
     * hex, gives 0. A null argument throws, because equals is called on it. Each listed string
     * maps back to the percentage that percentToHexAlpha produces it for, and "00" gives 0.
     */
    public static int hexAlphaToPercent(String hexAlpha) {
        int percentage = 0;
        if (hexAlpha.equals("00")) {
            percentage =  0;
        } else if (hexAlpha.equals("0D")) {
            percentage =  5;
        } else if (hexAlpha.equals("1A")) {
            percentage = 10;
        } else if (hexAlpha.equals("26")) {
            percentage = 15;
        } else if (hexAlpha.equals("33")) {
            percentage = 20;
        }else if (hexAlpha.equals("40")) {
            percentage = 25;
        } else if (hexAlpha.equals("4D")) {
            percentage = 30;
        } else if (hexAlpha.equals("59")) {
            percentage = 35;
        } else if (hexAlpha.equals("66")) {
            percentage = 40;
        }else if (hexAlpha.equals("73")) {
            percentage = 45;
        } else if (hexAlpha.equals("80")) {
            percentage = 50;
        } else if (hexAlpha.equals("8C")) {
            percentage = 55;
        } else if (hexAlpha.equals("99")) {
            percentage = 60;
        }else if (hexAlpha.equals("A6")) {
            percentage = 65;
        } else if (hexAlpha.equals("B3")) {
            percentage = 70;
        } else if (hexAlpha.equals("BF")) {
            percentage = 75;
        } else if (hexAlpha.equals("CC")) {
            percentage = 80;
        }else if (hexAlpha.equals("D9")) {
            percentage = 85;
        } else if (hexAlpha.equals("E6")) {
            percentage = 90;
        } else if (hexAlpha.equals("F2")) {
            percentage = 95;
        }else if (hexAlpha.equals("FF")) {
            percentage = 100;
        }
        return percentage;
    }

    public static void loadIconInto(Context context, ImageView icon, String pkgName) {
        try {
            // Alternatives are resolved as in launchAppOrFallback: the first installed name wins,
            // and if none is installed the joined string is kept.
            String[] tempPkgName = pkgName.split("\\|");
            if (tempPkgName.length > 1) {
                for (int i = 0; i < tempPkgName.length; i++) {
                    if (isPackageInstalled(tempPkgName[i], context)) {
                        pkgName = tempPkgName[i];
                        break;
                    }
                }
            }
            // A bundled drawable named after the package takes priority over the installed app's
            // icon. Example: "com.example.mail" is looked up as "@drawable/com_example_mail".
            String pkgBasedName = pkgName.replace(".", "_");
            String resName = "@drawable/" + pkgBasedName.toLowerCase();
            int resId = context.getResources().getIdentifier(resName, null, context.getPackageName());
            if (resId != 0) {
                icon.setImageResource(resId);
            } else {
                // A "|" still present means no alternative is installed; the first alternative's
                // bundled drawable is tried, and if it is absent the icon is left as it was,
                // without asking the package manager.
                if (pkgBasedName.contains("|")) {
                    String resNameSec = "@drawable/" + tempPkgName[0].replace(".", "_").toLowerCase();
                    int resIdSec = context.getResources().getIdentifier(resNameSec, null, context.getPackageName());
                    if (resIdSec != 0) {
                        icon.setImageResource(resIdSec);
                    }
                    return;
                }
                // Underscores are turned back into dots to rebuild the package name for
                // getApplicationIcon; an unknown package throws NameNotFoundException, which is
                // printed and leaves the icon unchanged.
                pkgBasedName = pkgBasedName.replace("_", ".");
                icon.setImageDrawable(context.getPackageManager().getApplicationIcon(pkgBasedName));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Treats a successful getPackageInfo lookup as installed and NameNotFoundException as not
     * installed; the metadata requested by the flag is not read.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Builds the outer view of a tile: size w by h, placed absolutely at posX, posY, with
     * halfUnitSize padding on each side, the same padding exitEditMode restores when leaving edit
     * mode.
     */
    public static RelativeLayout createTileLayout(Context context, int w, int h, int posX, int posY, int unitSize, String tileType) {
        RelativeLayout parent = new RelativeLayout(context);
        parent.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
        parent.setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
        parent.setX(posX);
        parent.setY(posY);
        return parent;
    }

    /**
     * Sizes the folder's inner layout and centres it, then picks a grid by width: up to
     * gridSpacing + unitSize gives 2 by 2, up to 2 * gridSpacing + unitSize gives 3 by 3, up to 4
     * * gridSpacing + unitSize gives six columns by three rows. The unitSize slack lets the shrunk
     * sizes from animateTilesForEdit land in the same class. Example with gridSpacing 200 and
     * unitSize 10: 200 or 190 gives 2 by 2, 400 gives 3 by 3, 800 the wide grid. Wider tiles get
     * no inner layout.
     */
    public static void layoutTileChildren(int width, int height, RelativeLayout wrapper) {
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(width, height);
        parentParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        wrapper.setLayoutParams(parentParams);
        if (width <= Launcher.gridSpacing + Launcher.unitSize) {
            layoutGrid2x2(wrapper, width);
        } else if (width > Launcher.gridSpacing && width <= Launcher.gridSpacing * 2 + Launcher.unitSize) {
            layoutGrid3x3(wrapper, width);
        } else if (width > Launcher.gridSpacing * 2 && width <= Launcher.gridSpacing * 4 + Launcher.unitSize) {
            layoutGrid5x3(wrapper, width, height);
        }
    }

    /**
     * Needs at least six children. Children 0 and 1 are moved to the right edge of the first
     * column and the bottom of the first row; children 2 to 5 become square cells with a 2 pixel
     * gap. Example with width 200 and halfUnitSize 5: inner size (200 - 10) / 2 = 95, cells at x 0
     * and 97, y 0 and 97.
     */
    public static void layoutGrid2x2(RelativeLayout wrapper, int width) {
        int innerTileSize = (width - Launcher.halfUnitSize * 2) / 2;
        wrapper.getChildAt(0).setX(innerTileSize);
        wrapper.getChildAt(1).setY(innerTileSize);
        // One LayoutParams object is shared by all four cells, so they all take the same size.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(innerTileSize, innerTileSize);
        wrapper.getChildAt(2).setLayoutParams(layout);
        wrapper.getChildAt(2).setX(0);
        wrapper.getChildAt(3).setLayoutParams(layout);
        wrapper.getChildAt(3).setX(innerTileSize + 2);
        wrapper.getChildAt(4).setLayoutParams(layout);
        wrapper.getChildAt(4).setX(0);
        wrapper.getChildAt(4).setY(innerTileSize + 2);
        wrapper.getChildAt(5).setLayoutParams(layout);
        wrapper.getChildAt(5).setX(innerTileSize + 2);
        wrapper.getChildAt(5).setY(innerTileSize + 2);
    }

    /**
     * Needs at least thirteen children. Children 0 to 3 go to the right edges of the first two
     * columns and the bottoms of the first two rows; children 4 to 12 fill three rows of three
     * cells, each step inner size plus 2. Example with width 400 and halfUnitSize 5: inner size
     * 130, columns and rows at 0, 132 and 264.
     */
    public static void layoutGrid3x3(RelativeLayout wrapper, int width) {
        int innerTileSize = (width - Launcher.halfUnitSize * 2) / 3;
        wrapper.getChildAt(0).setX(innerTileSize);
        wrapper.getChildAt(1).setX((innerTileSize) + 2 + innerTileSize);
        wrapper.getChildAt(2).setY(innerTileSize);
        wrapper.getChildAt(3).setY((innerTileSize) + 2 + innerTileSize);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(innerTileSize, innerTileSize);
        wrapper.getChildAt(4).setLayoutParams(layout);
        wrapper.getChildAt(4).setX(0);
        wrapper.getChildAt(5).setLayoutParams(layout);
        wrapper.getChildAt(5).setX((innerTileSize) + 2);
        wrapper.getChildAt(6).setLayoutParams(layout);
        wrapper.getChildAt(6).setX((innerTileSize) + 2 + ((innerTileSize) + 2));
        wrapper.getChildAt(7).setLayoutParams(layout);
        wrapper.getChildAt(7).setX(0);
        wrapper.getChildAt(7).setY((innerTileSize) + 2);
        wrapper.getChildAt(8).setLayoutParams(layout);
        wrapper.getChildAt(8).setX((innerTileSize) + 2);
        wrapper.getChildAt(8).setY((innerTileSize) + 2);
        wrapper.getChildAt(9).setLayoutParams(layout);
        wrapper.getChildAt(9).setX((innerTileSize) + 2 + ((innerTileSize) + 2));
        wrapper.getChildAt(9).setY((innerTileSize) + 2);
        wrapper.getChildAt(10).setLayoutParams(layout);
        wrapper.getChildAt(10).setX(0);
        wrapper.getChildAt(10).setY((innerTileSize) + 2 + ((innerTileSize) + 2));
        wrapper.getChildAt(11).setLayoutParams(layout);
        wrapper.getChildAt(11).setX((innerTileSize) + 2);
        wrapper.getChildAt(11).setY((innerTileSize) + 2 + ((innerTileSize) + 2));
        wrapper.getChildAt(12).setLayoutParams(layout);
        // 2 * inner + 4 equals the 2 * (inner + 2) used for the other third-column cells, so the
        // last cell lines up with them.
        wrapper.getChildAt(12).setX((innerTileSize * 2) + 4);
        wrapper.getChildAt(12).setY(((innerTileSize) + ((innerTileSize) + 2)) + 2);
    }

    /**
     * Needs at least twenty-five children. The width is cut into six columns after removing four
     * halfUnitSize margins, and the height into three rows. Children 0 to 4 go to the right edges
     * of the first five columns, 5 and 6 to the bottoms of the first two rows, and 7 to 24 fill
     * the 18 cells row by row. Example with 800 by 400 and halfUnitSize 5: cells 130 by 130,
     * columns at 0, 132, 264, 396, 528, 660 and rows at 0, 132, 264.
     */
    public static void layoutGrid5x3(RelativeLayout wrapper, int width, int height) {
        int innerTileSizeW = (width - Launcher.halfUnitSize * 3 - Launcher.halfUnitSize) / 6;
        int innerTileSizeH = (height - Launcher.halfUnitSize * 2) / 3;
        wrapper.getChildAt(0).setX(innerTileSizeW);
        wrapper.getChildAt(1).setX(innerTileSizeW * 2 + 2);
        wrapper.getChildAt(2).setX(innerTileSizeW * 3 + 4);
        wrapper.getChildAt(3).setX(innerTileSizeW * 4 + 6);
        wrapper.getChildAt(4).setX(innerTileSizeW * 5 + 8);
        wrapper.getChildAt(5).setY(innerTileSizeH);
        wrapper.getChildAt(6).setY(innerTileSizeH * 2 + 2);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(innerTileSizeW, innerTileSizeH);
        wrapper.getChildAt(7).setLayoutParams(layout);
        wrapper.getChildAt(7).setX(0);
        wrapper.getChildAt(7).setY(0);
        wrapper.getChildAt(8).setLayoutParams(layout);
        wrapper.getChildAt(8).setX(innerTileSizeW + 2);
        wrapper.getChildAt(8).setY(0);
        wrapper.getChildAt(9).setLayoutParams(layout);
        wrapper.getChildAt(9).setX(innerTileSizeW * 2 + 4);
        wrapper.getChildAt(9).setY(0);
        wrapper.getChildAt(10).setLayoutParams(layout);
        wrapper.getChildAt(10).setX(innerTileSizeW * 3 + 6);
        wrapper.getChildAt(10).setY(0);
        wrapper.getChildAt(11).setLayoutParams(layout);
        wrapper.getChildAt(11).setX(innerTileSizeW * 4 + 8);
        wrapper.getChildAt(11).setY(0);
        wrapper.getChildAt(12).setLayoutParams(layout);
        wrapper.getChildAt(12).setX((innerTileSizeW * 5) + 10);
        wrapper.getChildAt(12).setY(0);
        wrapper.getChildAt(13).setLayoutParams(layout);
        wrapper.getChildAt(13).setX(0);
        wrapper.getChildAt(13).setY((innerTileSizeH) + 2);
        wrapper.getChildAt(14).setLayoutParams(layout);
        wrapper.getChildAt(14).setX(innerTileSizeW + 2);
        wrapper.getChildAt(14).setY((innerTileSizeH) + 2);
        wrapper.getChildAt(15).setLayoutParams(layout);
        wrapper.getChildAt(15).setX(innerTileSizeW * 2 + 4);
        wrapper.getChildAt(15).setY((innerTileSizeH) + 2);
        wrapper.getChildAt(16).setLayoutParams(layout);
        wrapper.getChildAt(16).setX(innerTileSizeW * 3 + 6);
        wrapper.getChildAt(16).setY((innerTileSizeH) + 2);
        wrapper.getChildAt(17).setLayoutParams(layout);
        wrapper.getChildAt(17).setX(innerTileSizeW * 4 + 8);
        wrapper.getChildAt(17).setY((innerTileSizeH) + 2);
        wrapper.getChildAt(18).setLayoutParams(layout);
        wrapper.getChildAt(18).setX((innerTileSizeW * 5) + 10);
        wrapper.getChildAt(18).setY((innerTileSizeH) + 2);
        wrapper.getChildAt(19).setLayoutParams(layout);
        wrapper.getChildAt(19).setX(0);
        wrapper.getChildAt(19).setY((innerTileSizeH * 2) + 4);
        wrapper.getChildAt(20).setLayoutParams(layout);
        wrapper.getChildAt(20).setX((innerTileSizeW) + 2);
        wrapper.getChildAt(20).setY((innerTileSizeH * 2) + 4);
        wrapper.getChildAt(21).setLayoutParams(layout);
        wrapper.getChildAt(21).setX(innerTileSizeW * 2 + 4);
        wrapper.getChildAt(21).setY((innerTileSizeH * 2) + 4);
        wrapper.getChildAt(22).setLayoutParams(layout);
        wrapper.getChildAt(22).setX(innerTileSizeW * 3 + 6);
        wrapper.getChildAt(22).setY((innerTileSizeH * 2) + 4);
        wrapper.getChildAt(23).setLayoutParams(layout);
        wrapper.getChildAt(23).setX(innerTileSizeW * 4 + 8);
        wrapper.getChildAt(23).setY((innerTileSizeH * 2) + 4);
        wrapper.getChildAt(24).setLayoutParams(layout);
        wrapper.getChildAt(24).setX((innerTileSizeW * 5) + 10);
        wrapper.getChildAt(24).setY((innerTileSizeH * 2) + 4);
    }

    /**
     * Uses the same width thresholds as layoutTileChildren, so it empties exactly the cells that
     * layout created: children 2 to 5, 4 to 12, or 7 to 24. A width above the largest class clears
     * nothing.
     */
    public static void clearTileIcons(int width, RelativeLayout wrapper) {
        if (width <= Launcher.gridSpacing + Launcher.unitSize) {
            clearSmallTileIcons(wrapper);
        } else if (width > Launcher.gridSpacing && width <= Launcher.gridSpacing * 2 + Launcher.unitSize) {
            clearMediumTileIcons(wrapper);
        } else if (width > Launcher.gridSpacing * 2 && width <= Launcher.gridSpacing * 4 + Launcher.unitSize) {
            clearLargeTileIcons(wrapper);
        }
    }

    /**
     * Those children must be ImageViews, and setImageResource(0) leaves them with no image.
     */
    public static void clearSmallTileIcons(RelativeLayout wrapper) {
        ((ImageView) wrapper.getChildAt(2)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(3)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(4)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(5)).setImageResource(0);
    }

    public static void clearMediumTileIcons(RelativeLayout wrapper) {
        ((ImageView) wrapper.getChildAt(4)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(5)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(6)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(7)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(8)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(9)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(10)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(11)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(12)).setImageResource(0);
    }

    public static void clearLargeTileIcons(RelativeLayout wrapper) {
        ((ImageView) wrapper.getChildAt(7)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(8)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(9)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(10)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(11)).setImageResource(0);

        ((ImageView) wrapper.getChildAt(12)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(13)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(14)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(15)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(16)).setImageResource(0);

        ((ImageView) wrapper.getChildAt(17)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(18)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(19)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(20)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(21)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(22)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(23)).setImageResource(0);
        ((ImageView) wrapper.getChildAt(24)).setImageResource(0);
    }

    /**
     * Same width classes again; each class fills its cells in child order with folder items from
     * index 0 upward, 4, 9 or 18 of them.
     */
    public static void loadFolderIcons(int width, RelativeLayout wrapper) {
        if (width <= Launcher.gridSpacing + Launcher.unitSize) {
            loadSmallFolderIcons(wrapper);
        } else if (width > Launcher.gridSpacing && width <= Launcher.gridSpacing * 2 + Launcher.unitSize) {
            loadMediumFolderIcons(wrapper);
        } else if (width > Launcher.gridSpacing * 2 && width <= Launcher.gridSpacing * 4 + Launcher.unitSize) {
            loadLargeFolderIcons(wrapper);
        }
    }

    public static void loadSmallFolderIcons(RelativeLayout wrapper) {
        // The folder list is read from the inner layout itself, the same view whose
        // TILE_FOLDER_LIST tag createTileData and saveAllTiles store.
        ArrayList<FolderItem> folderList = (ArrayList<FolderItem>) wrapper.getTag(R.string.TILE_FOLDER_LIST);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(2), 0);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(3), 1);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(4), 2);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(5), 3);
    }

    public static void loadMediumFolderIcons(RelativeLayout wrapper) {
        ArrayList<FolderItem> folderList = (ArrayList<FolderItem>) wrapper.getTag(R.string.TILE_FOLDER_LIST);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(4), 0);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(5), 1);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(6), 2);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(7), 3);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(8), 4);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(9), 5);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(10), 6);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(11), 7);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(12), 8);
    }

    public static void loadLargeFolderIcons(RelativeLayout wrapper) {
        ArrayList<FolderItem> folderList = (ArrayList<FolderItem>) wrapper.getTag(R.string.TILE_FOLDER_LIST);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(7), 0);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(8), 1);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(9), 2);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(10), 3);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(11), 4);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(12), 5);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(13), 6);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(14), 7);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(15), 8);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(16), 9);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(17), 10);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(18), 11);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(19), 12);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(20), 13);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(21), 14);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(22), 15);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(23), 16);
        TileLayouts.setGridIcon(folderList, (ImageView) wrapper.getChildAt(24), 17);
    }

    /**
     * Enters edit mode. An open folder is closed first. Cancelling the spin sets the flag in
     * startRotationAnimation's listener, so its end callback does not restart it. The scroll view
     * then shrinks from 1.07 by 1.04 back to normal scale over 200 ms, the reverse of the
     * enlargement exitEditMode plays.
     */
    public static void startFloatingAnimations() {
        if (HomeFragment.isFolderMode) {
            FolderManager.closeFolder();
        }
        if (HomeFragment.shakeAnimator != null) {
            HomeFragment.shakeAnimator.cancel();
        }
        // The four animations are loaded once here and shared by every tile that picks the same
        // index.
        Animation animation1 = AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_top_right_floating);
        Animation animation2 = AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_top_left_floating);
        Animation animation3 = AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_bottom_right_floating);
        Animation animation4 = AnimationUtils.loadAnimation(Launcher.appContext, R.anim.anim_bottom_left_floating);

        AnimatorSet animatorSetExpand = new AnimatorSet();
        animatorSetExpand.play(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_X, 1.07f, 1f)).with(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_Y, 1.04f, 1f));
        animatorSetExpand.setDuration(200);
        animatorSetExpand.start();

        animateTilesForEdit(animation1, animation2, animation3, animation4, HomeFragment.tileGrid);
    }

    /**
     * The child count is read before the loop, so the three controls appended to the wrapper are
     * not visited. The pressed tile becomes the selected tile, drops its padding to fill its cell
     * and gets fresh settings, expand and delete icons, each gridSpacing / 2 square with a new
     * TileClickListener. Every other tile is inset by unitSize and floats with one of the four
     * animations chosen at random. If the pressed tile is not in this wrapper, no controls are
     * created and isRearranging is not set here.
     */
    public static void animateTilesForEdit(Animation animation1, Animation animation2, Animation animation3, Animation animation4, RelativeLayout wrapper) {
        int grid = Launcher.gridSpacing / 2;
        int length = wrapper.getChildCount();
        for (int i = 0; i < length; i++) {
            if (wrapper.getChildAt(i) instanceof RelativeLayout) {
                RelativeLayout tileView = (RelativeLayout) wrapper.getChildAt(i);
                int animIndex = 0;
                if (HomeFragment.pressedTile == tileView) {
                    HomeFragment.selectedTile = HomeFragment.pressedTile;
                    HomeFragment.isRearranging = true;
                    HomeFragment.settingsControl = new ImageView(Launcher.appContext);
                    RelativeLayout.LayoutParams arrowLayout = new RelativeLayout.LayoutParams(grid, grid);
                    HomeFragment.settingsControl.setLayoutParams(arrowLayout);
                    HomeFragment.settingsControl.setImageResource(R.drawable.setting);
                    wrapper.addView(HomeFragment.settingsControl);
                    HomeFragment.expandControl = new ImageView(Launcher.appContext);
                    RelativeLayout.LayoutParams arrowLayout1 = new RelativeLayout.LayoutParams(grid, grid);
                    HomeFragment.expandControl.setLayoutParams(arrowLayout1);
                    HomeFragment.expandControl.setImageResource(R.drawable.exapnd);
                    wrapper.addView(HomeFragment.expandControl);
                    HomeFragment.deleteControl = new ImageView(Launcher.appContext);
                    RelativeLayout.LayoutParams arrowLayout2 = new RelativeLayout.LayoutParams(grid, grid);
                    HomeFragment.deleteControl.setLayoutParams(arrowLayout2);
                    HomeFragment.deleteControl.setImageResource(R.drawable.delete);
                    wrapper.addView(HomeFragment.deleteControl);
                    HomeFragment.settingsControl.setOnClickListener(new TileClickListener());
                    HomeFragment.expandControl.setOnClickListener(new TileClickListener());
                    HomeFragment.deleteControl.setOnClickListener(new TileClickListener());
                    tileView.setPadding(0, 0,0, 0);
                    String tileType = String.valueOf(tileView.getChildAt(0).getTag(R.string.TILE_TYPE));
                    if ("FOLDER".equals(tileType)) {
                        // Folder contents are laid out again at the full measured size, since the
                        // padding just changed.
                        TileLayoutUtils.layoutTileChildren(tileView.getWidth(), tileView.getHeight(), (RelativeLayout) (tileView.getChildAt(0)));
                    }
                    positionTileControls(tileView);
                } else {
                    tileView.setPadding(Launcher.unitSize, Launcher.unitSize,
                            Launcher.unitSize, Launcher.unitSize);
                    String tileType = String.valueOf(tileView.getChildAt(0).getTag(R.string.TILE_TYPE));
                    if ("FOLDER".equals(tileType)) {
                        // Shrinks the folder grid by unitSize to match the added padding;
                        // layoutTileChildren's unitSize slack keeps the same width class.
                        TileLayoutUtils.layoutTileChildren(tileView.getWidth() - Launcher.unitSize, tileView.getHeight() - Launcher.unitSize, (RelativeLayout) (tileView.getChildAt(0)));
                    }
                    // Clears any earlier animation before the new float starts.
                    tileView.clearAnimation();
                    animIndex = randomFloatingIndex();
                    if (animIndex == 1) {
                        tileView.startAnimation(animation1);
                    } else if (animIndex == 2) {
                        tileView.startAnimation(animation2);
                    } else if (animIndex == 3) {
                        tileView.startAnimation(animation3);
                    } else {
                        tileView.startAnimation(animation4);
                    }
                }

            }
        }
    }

    /**
     * Does nothing unless isRearranging is set, which animateTilesForEdit does and
     * launchAppOrFallback also does when an app cannot be launched. The selection and touch state
     * are cleared and the three controls removed before the tiles get their halfUnitSize padding
     * back and folders are laid out again at their measured size. The scroll view grows to 1.07 by
     * 1.04 over 200 ms, the flag is reset, every tile is renumbered and saved, and the spin starts
     * again.
     */
    public static void exitEditMode() {
        if (HomeFragment.isRearranging) {
            if (HomeFragment.tileGrid == null) {
                return;
            }
            HomeFragment.selectedTile = null;
            HomeFragment.pressedTile = null;
            HomeFragment.touchEvent = null;
            HomeFragment.tileGrid.removeView(HomeFragment.settingsControl);
            HomeFragment.tileGrid.removeView(HomeFragment.deleteControl);
            HomeFragment.tileGrid.removeView(HomeFragment.expandControl);
            int length = HomeFragment.tileGrid.getChildCount();
            for (int i = 0; i < length; i++) {
                if (HomeFragment.tileGrid.getChildAt(i) instanceof RelativeLayout) {
                    HomeFragment.tileGrid.getChildAt(i).clearAnimation();
                    HomeFragment.tileGrid.getChildAt(i).setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
                    String tileType = String.valueOf(((RelativeLayout) HomeFragment.tileGrid.getChildAt(i)).getChildAt(0).getTag(R.string.TILE_TYPE));
                    if ("FOLDER".equals(tileType)) {
                        TileLayoutUtils.layoutTileChildren(HomeFragment.tileGrid.getChildAt(i).getWidth(), HomeFragment.tileGrid.getChildAt(i).getHeight(), (RelativeLayout) ((RelativeLayout) HomeFragment.tileGrid.getChildAt(i)).getChildAt(0));
                    }
                }
            }
            AnimatorSet animatorSetExpand = new AnimatorSet();
            animatorSetExpand.play(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_X, 1.0f, 1.07f)).with(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_Y, 1.0f, 1.04f));
            animatorSetExpand.setDuration(200);
            animatorSetExpand.start();
            HomeFragment.isRearranging = false;
            // Saving here keeps the database in step with any moves made by pushTilesDown or
            // compactTiles during the edit.
            saveAllTiles();
            if (HomeFragment.shakeAnimator != null) {
                HomeFragment.shakeAnimator.start();
            }
        }
    }

    /**
     * The counterpart of exitEditMode for tiles in the overlay layout while dragging: it removes
     * the controls there, restores halfUnitSize padding and plays the same scale-up. Unlike
     * exitEditMode, it neither clears animations nor saves, and it runs only while isDragging is
     * set.
     */
    public static void exitSecondaryEditMode() {
        if (HomeFragment.isDragging) {
            HomeFragment.overlayLayout.removeView(HomeFragment.settingsControl);
            HomeFragment.overlayLayout.removeView(HomeFragment.deleteControl);
            HomeFragment.overlayLayout.removeView(HomeFragment.expandControl);
            int length = HomeFragment.overlayLayout.getChildCount();
            for (int i = 0; i < length; i++) {
                if (HomeFragment.overlayLayout.getChildAt(i) instanceof RelativeLayout) {
                    HomeFragment.overlayLayout.getChildAt(i).setPadding(Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
                }
            }
            AnimatorSet animatorSetExpand = new AnimatorSet();
            animatorSetExpand.play(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_X, 1f, 1.07f)).with(ObjectAnimator.ofFloat(HomeFragment.scrollView, View.SCALE_Y, 1f, 1.04f));
            animatorSetExpand.setDuration(200);
            animatorSetExpand.start();
            HomeFragment.isDragging = false;
        }
    }

    /**
     * Writes the given folder list under folderId through insertFolderTiles, with the database
     * opened and closed around the single call.
     */
    public static void saveFolderTiles(ArrayList<FolderItem> folderList, String folderId) {
        ThemeDatabase dbHelper = new ThemeDatabase(Launcher.appContext);
        dbHelper.open();
        dbHelper.insertFolderTiles(true, folderList, folderId);
        dbHelper.close();
    }

    public static void applyBackgroundColor() {
        // The stored value is either a colour string or a keyword; an unset preference gives
        // black.
        String type = Launcher.preferences.getString("BACKGROUND_COLOR", "#000000");
        // setBackground exists only from Jelly Bean on, which is why older versions take the
        // branch below using setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Matching is case-sensitive: "Wallpaper" selects the system wallpaper, while names
            // starting with lower-case "wallpaper" are bundled drawables looked up by that exact
            // name. A name with no drawable gives id 0, and setBackgroundResource(0) removes the
            // background.
            if (type.equals("Wallpaper")) {
                Drawable wallpaperDrawable = WallpaperManager.getInstance(Launcher.appContext).getDrawable();
                Launcher.pager.setBackground(wallpaperDrawable);
            } else if (type.startsWith("wallpaper")) {
                int resId = Launcher.appContext.getResources().getIdentifier(type, "drawable", Launcher.appContext.getPackageName());
                Launcher.pager.setBackgroundResource(resId);
            } else if (type.equals("galleryWallpaper")) {
                String imagePath = Launcher.preferences.getString("GALLERY_IMAGE_FILE_PATH", "none");
                loadGalleryBackground(imagePath, Launcher.appContext);
            } else {
                // Anything else is parsed as a colour; Color.parseColor throws
                // IllegalArgumentException for a string it cannot read.
                Launcher.pager.setBackgroundColor(Color.parseColor(type));
            }
        } else {
            // On older versions only colours, bundled wallpapers and the system wallpaper are
            // handled; other values such as "galleryWallpaper" leave the background unchanged.
            if (type.startsWith("#")) {
                Launcher.pager.setBackgroundColor(Color.parseColor(type));
            } else if (type.startsWith("wallpaper")) {
                int resId = Launcher.appContext.getResources().getIdentifier(type, "drawable", Launcher.appContext.getPackageName());
                Launcher.pager.setBackgroundResource(resId);
            } else if (type.equals("Wallpaper")) {
                Drawable wallpaperDrawable = WallpaperManager.getInstance(Launcher.appContext).getDrawable();
                Launcher.pager.setBackgroundDrawable(wallpaperDrawable);
            }
        }
    }

    public static void loadGalleryBackground(String imageUri, Context context) {
        int size = 1024;
        // Get the dimensions of the bitmap
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds the first decode returns no bitmap and only fills outWidth and
        // outHeight.
        bmpOptions.inJustDecodeBounds = true;
        decodeGalleryImage(imageUri, context, bmpOptions);

        int photoWidth = bmpOptions.outWidth;
        int photoHeight = bmpOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = 1;
        // Halves both sides until each is under 1024, doubling the sample size each time. Example:
        // a 4000 by 3000 image becomes 2000 by 1500, then 1000 by 750, giving inSampleSize 4, so
        // the decoded bitmap is about a quarter of the size on each side.
        while (photoWidth >= size
                || photoHeight >= size) {
            photoWidth /= 2;
            photoHeight /= 2;
            scaleFactor *= 2;
        }

        // Decode the image file with the computed sample size
        bmpOptions = new BitmapFactory.Options();
        bmpOptions.inSampleSize = scaleFactor;
        Bitmap bitmap = decodeGalleryImage(imageUri, context, bmpOptions);
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
        // The background is set only from Jelly Bean on; on older versions the decoded bitmap is
        // not used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Launcher.pager.setBackground(bd);
        }
    }

    /**
     * Opens the content URI through the content resolver and decodes with the given options;
     * try-with-resources closes the stream in every case. An IOException, which includes the
     * FileNotFoundException thrown for a URI that cannot be opened, is printed and gives null.
     */
    private static Bitmap decodeGalleryImage(String imageUri, Context context, BitmapFactory.Options bmpOptions) {
        try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(imageUri))) {
            return BitmapFactory.decodeStream(stream, null, bmpOptions);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After the first spin, which follows a 3 second delay, the end listener restarts the spin
     * every 6 seconds, so it repeats until it is cancelled, as edit mode does.
     */
    public static void startRotationAnimation(View view) {
        // Spins the view once around its horizontal axis over 1.8 seconds. Keeping the animator in
        // HomeFragment.shakeAnimator lets startFloatingAnimations cancel it and exitEditMode
        // restart it.
        HomeFragment.shakeAnimator = ObjectAnimator.ofFloat(view, "rotationX", 0f, 360f);
        HomeFragment.shakeAnimator.setDuration(1800);
        HomeFragment.shakeAnimator.setStartDelay(3000);
        HomeFragment.shakeAnimator.start();
        // The listener is added after start, which is enough because the first callback it needs
        // comes only when the spin ends.
        HomeFragment.shakeAnimator.addListener(new Animator.AnimatorListener() {
            // The platform calls onAnimationCancel and then onAnimationEnd when an animator is
            // cancelled, so this flag is what tells a cancel from a normal end.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A cancel also ends the spin; it is not restarted then.
                if (!cancelled) {
                    // From the second spin on, the delay is 6 seconds. If the spin is cancelled
                    // before it first ends, the delay stays at 3 seconds, and exitEditMode's
                    // restart uses that.
                    HomeFragment.shakeAnimator.setStartDelay(6000);
                    HomeFragment.shakeAnimator.start();
                }
                // Reset after each end so that a later restart, as in exitEditMode, resumes the
                // repeating cycle.
                cancelled = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * remove chooses the action: 0 stores the running count; 1 and 4 set the target to 6 and reset
     * the count; 2 sets the target to 15 and resets the count; 3 marks rating as done; any other
     * value writes nothing. Each put is its own edit and apply, so the writes are not grouped into
     * one commit.
     */
    public static void saveRaterState(int count, int remove, SharedPreferences preferences) {
        if (remove == 0) {
            preferences.edit().putInt("APP_RATER_RUNNING_INDEX", count).apply();
        } else if (remove == 1) {
            preferences.edit().putInt("APP_RATER_TARGET_INDEX", 6).apply();
            preferences.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
        } else if (remove == 2) {
            preferences.edit().putInt("APP_RATER_TARGET_INDEX", 15).apply();
            preferences.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
        } else if (remove == 3) {
            preferences.edit().putBoolean("IS_RATING_DONE", true).apply();
        } else if (remove == 4) {
            preferences.edit().putInt("APP_RATER_TARGET_INDEX", 6).apply();
            preferences.edit().putInt("APP_RATER_RUNNING_INDEX", 0).apply();
        }
    }

    /**
     * The window set-up that the settings screens share: a black status bar.
     */
    public static void setupWindow(Activity activity) {
        // setStatusBarColor exists from Lollipop on, and it has effect only while
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set; older versions leave the window as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
    }

    public static SharedPreferences getPreferences(Context context) {
        // A private preferences file named "com.alvaria.winlauncher", the same string
        // getAppVersionCode uses as the package name.
        return context.getSharedPreferences("com.alvaria.winlauncher", Context.MODE_PRIVATE);
    }

    public static int getScreenWidth(Context context) {
        // Pixels from the context's current display metrics, so the value follows the
        // configuration of the moment, including orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Same source as getScreenWidth, giving the height in pixels.
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
