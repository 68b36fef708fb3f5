/*
 * Builds one launcher start page, a scrolling column holding a tile grid, a next-page arrow and an
 * ad banner, and handles touches on its tiles. onCreateView turns each entry of Launcher.tiles
 * into a grid cell whose size and place come from gridSpacing, picks a view builder by tile type,
 * and then empties the list. Touches on tiles go through onTouch into a gesture detector, whose
 * listener launches apps or opens folders, or, when isRearranging is set, moves the selection and
 * starts a drag. When dropCheckRunnable runs, it hit-tests the last touch point against the grid's
 * tiles and then stages a folder, adds to an existing folder, or shows why the drop is refused.
 * Views, the selection and the mode flags are static, so a newly created page replaces the
 * references of any earlier one, and every instance reads the same state.
 */
package com.alvaria.winlauncher;

import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.alvaria.winlauncher.model.FolderTile;
import com.alvaria.winlauncher.model.PeopleTileInfo;
import com.alvaria.winlauncher.model.TileInfo;
import com.alvaria.winlauncher.tiles.AnalogClockTile;
import com.alvaria.winlauncher.tiles.ClockTile;
import com.alvaria.winlauncher.tiles.DateTile;
import com.alvaria.winlauncher.tiles.PeopleTileFactory;
import com.alvaria.winlauncher.tiles.StandardTileFactory;
import com.alvaria.winlauncher.tiles.TileBuilder;
import com.alvaria.winlauncher.tiles.TileLayouts;
import com.alvaria.winlauncher.tiles.WeatherTile;

/**
 * Almost every field is static. Each call to onCreateView overwrites pageLayout, scrollView,
 * tileGrid, handler, dropCheckRunnable, nextArrow and the gesture detector, so these point at the
 * page whose view was built most recently.
 */
public class HomeFragment extends android.support.v4.app.Fragment implements View.OnTouchListener {
    public static LinearLayout pageLayout;
    public static ScrollView scrollView;
    public static RelativeLayout tileGrid;
    /**
     * The tile cell the finger last went down on. onTouch sets it on every event, before the
     * gesture detector runs.
     */
    public static RelativeLayout pressedTile;
    /**
     * The event being handled, read by startTileDrag for the drag offset. onTouch sets it to null
     * on ACTION_UP, so anything that reads it outside a gesture callback must set it first.
     */
    static MotionEvent touchEvent;
    /**
     * The tile cell currently picked in edit mode. A drag starts only when it is the same object
     * as pressedTile, and moveTile hands the selection over to pressedTile.
     */
    public static RelativeLayout selectedTile;
    public static ImageView settingsControl;
    public static ImageView deleteControl;
    public static ImageView expandControl;
    static Handler handler;
    static Runnable dropCheckRunnable;
    public static int pageHeight;
    static RelativeLayout folderTarget;
    static RelativeLayout targetTile;
    static RelativeLayout openedFolder;
    static LinearLayout indicatorLayout;
    static int folderShift;
    public static RelativeLayout overlayLayout;
    static View.DragShadowBuilder dragShadow;
    public static ImageView nextArrow;
    public static ObjectAnimator shakeAnimator;
    private static android.support.v4.view.GestureDetectorCompat gestureDetector;
    /**
     * Chooses what a tap does: while true, taps move the selection between tiles; while false,
     * taps open folders or launch apps.
     */
    public static boolean isRearranging = false;
    public static boolean isDragging = false;
    static int touchX = 0;
    static int touchY = 0;
    public static boolean isFolderReady = false;
    public static boolean isFolderMode = false;
    Bundle savedState;
    /**
     * Page number passed through newInstance, or 1 when the fragment has no arguments.
     */
    int pageIndex;
    com.google.android.gms.ads.AdView adView;

    /**
     * The index goes into the arguments bundle under "val" so that onCreate can read it back,
     * including after the system re-creates the fragment from its saved arguments.
     */
    static HomeFragment newInstance(int index){
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("val", index);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        savedState = bundle;
        super.onCreate(bundle);
        // Falls back to 1 when no arguments were set, for example when the fragment was built with
        // its plain constructor.
        pageIndex = this.getArguments() != null ? getArguments().getInt("val") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // gridSpacing is the width left after a tileSize margin on each side, split into
        // gridColumns columns. With screenWidth 1080, tileSize 60 and gridColumns 8 it is (1080 -
        // 120) / 8 = 120. Every tile position and size below is built from this value, so it must
        // be set before any tile is created.
        Launcher.gridSpacing = (Launcher.screenWidth - Launcher.tileSize * 2) / Launcher.gridColumns;
        // Fixed page height of 11 grid steps plus padding in units. With gridSpacing 120, unitSize
        // 10 and halfUnitSize 5 it is 1320 + 40 + 5 = 1365, and the scroll view, page column and
        // tile grid all use it.
        pageHeight = Launcher.gridSpacing * 11 + Launcher.unitSize * 4 + Launcher.halfUnitSize;

        scrollView = new ScrollView(Launcher.appContext);
        LinearLayout.LayoutParams viewLayoutParam = new LinearLayout.LayoutParams(Launcher.screenWidth, pageHeight);
        scrollView.setLayoutParams(viewLayoutParam);
        // The scroll view is drawn slightly enlarged, 7% wider and 3.5% taller, around its centre;
        // layout sizes are not changed by this.
        scrollView.setScaleX(1.07f);
        scrollView.setScaleY(1.035f);

        pageLayout = new LinearLayout(Launcher.appContext);
        LinearLayout.LayoutParams pageLayoutParam = new LinearLayout.LayoutParams(Launcher.screenWidth, pageHeight);
        pageLayout.setLayoutParams(pageLayoutParam);
        pageLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        pageLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pageLayout);
        // setFitsSystemWindows is called only from API 14 up.
        if(Build.VERSION.SDK_INT >= 14)  {  pageLayout.setFitsSystemWindows(true);  }

        tileGrid = new RelativeLayout(Launcher.appContext);
        RelativeLayout.LayoutParams gridLayoutParam = new RelativeLayout.LayoutParams(Launcher.screenWidth, pageHeight);
        tileGrid.setLayoutParams(gridLayoutParam);
        pageLayout.addView(tileGrid);
        // Drops of a dragged tile land on the grid itself, so the grid's drag listener sees them
        // rather than the tile cells.
        tileGrid.setOnDragListener(new TileDragListener());
        // A tap on empty grid space leaves the current mode. The order of the checks decides which
        // mode is left: a drag in progress first, then an open folder, and otherwise edit mode.
        tileGrid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isDragging) {
                    TileLayoutUtils.exitSecondaryEditMode();
                }else if(isFolderMode) {
                    FolderManager.closeFolder();
                }else {
                    TileLayoutUtils.exitEditMode();
                }
            }
        });

        // The banner is built with the hosting activity rather than the application context, so it
        // is released in onDestroyView.
        adView = new com.google.android.gms.ads.AdView(this.getActivity());
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // One ad request is made each time the page view is created.
        adView.loadAd(adRequest);

        // The Handler binds to the looper of the thread that runs onCreateView, which is the main
        // thread for fragment callbacks.
        handler = new Handler();
        // Checks whether the dragged tile is held over another tile and, if allowed, adds it to a folder
        dropCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // A folder staged by an earlier rest is undone first, so each frame holds its own tile again.
                FolderManager.cancelFolderDrop();
                // The child count is read once. Children added or removed while the loop runs are
                // not reflected in childCount.
                int childCount = tileGrid.getChildCount();
                for(int index = 0; index < childCount; index++) {
                    // Only RelativeLayout children are tile cells. Each cell's first child is the
                    // inner tile view that carries the type and folder tags.
                    if (tileGrid.getChildAt(index) instanceof RelativeLayout) {
                        RelativeLayout dropTile = (RelativeLayout)((RelativeLayout)tileGrid.getChildAt(index)).getChildAt(0);
                        // The hit area is the cell shrunk by a third of a grid step on every side.
                        // For a 2x2 cell at x 60 with width 240 and gridSpacing 120, touchX must
                        // lie strictly between 100 and 260, so brushing an edge does not count.
                        int tileX1 = (int)(tileGrid.getChildAt(index).getX() + Launcher.gridSpacing/3);
                        int tileY1 = (int)(tileGrid.getChildAt(index).getY() + Launcher.gridSpacing/3);
                        int tileX2 = (int)(tileGrid.getChildAt(index).getX() + tileGrid.getChildAt(index).getWidth() - Launcher.gridSpacing/3);
                        int tileY2 = (int) (tileGrid.getChildAt(index).getY() + tileGrid.getChildAt(index).getHeight() - Launcher.gridSpacing/3);
                        // The dragged tile never counts as its own target. selectedTile is
                        // compared with the outer cell, the same object that startTileDrag passes
                        // as the drag's local state.
                        boolean isInsideTarget = selectedTile != tileGrid.getChildAt(index) && (touchX > tileX1 && touchX < tileX2) && (touchY > tileY1 && touchY < tileY2);
                        if (isInsideTarget) {
                            String selType = String.valueOf(selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE));
                            // A dragged folder, people, clock, weather, calendar or gallery tile
                            // is never merged into another tile; only a toast is shown. Folders
                            // get their own message, and every other listed type gets the generic
                            // refusal.
                            if("FOLDER".equals(selType) || "PEOPLE".equals(selType) || "ANALOGCLOCK".equals(selType) || "DIGITALCLOCK".equals(selType) || "WEATHER".equals(selType) || "CALENDER".equals(selType) || "GALLERY_TILE".equals(selType)) {
                                if(!"FOLDER".equals(selType)) {
                                    android.widget.Toast.makeText(Launcher.appContext, Launcher.appContext.getResources().getString(R.string.cannotAddThisTileToOther),android.widget.Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(Launcher.appContext, Launcher.appContext.getResources().getString(R.string.folderAdd), Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                String dropType = String.valueOf(dropTile.getTag(R.string.TILE_TYPE));
                                // Drop onto an existing folder. The dragged tile is appended as a
                                // new item, and the folder cell is rebuilt from its tags and
                                // redrawn in place.
                                if ("FOLDER".equals(dropType) && (!selType.equals("SIMPLE") || !dropType.equals("PEOPLE"))) {
                                    FolderManager.cancelFolderDrop();
                                    int tileNo = (Integer) dropTile.getTag(R.string.TILE_NO);
                                    String tileType = (String) dropTile.getTag(R.string.TILE_TYPE);
                                    // This reverses the placement formula used when tiles are
                                    // loaded. A cell at x 420 with tileSize 60 and gridSpacing 120
                                    // gives (420 - 60) / 120 = 3 columns.
                                    int tileX = (int) ((tileGrid.getChildAt(index).getX() - Launcher.tileSize)/Launcher.gridSpacing);
                                    int tileY = (int) ((tileGrid.getChildAt(index).getY() - Launcher.tileSize)/Launcher.gridSpacing);
                                    int tileWidth = tileGrid.getChildAt(index).getLayoutParams().width / Launcher.gridSpacing;
                                    int tileHeight = tileGrid.getChildAt(index).getLayoutParams().height / Launcher.gridSpacing;
                                    int hasSettings = (Integer) dropTile.getTag(R.string.HAS_SETTINGS);
                                    int hasDelete = (Integer) dropTile.getTag(R.string.HAS_DELETE);
                                    int hasExpand = (Integer) dropTile.getTag(R.string.HAS_EXPAND);
                                    String tileColor = (String) dropTile.getTag(R.string.TILE_COLOR);
                                    String tileIconSize = (String) dropTile.getTag(R.string.TILE_ICON_SIZE);
                                    String folderId = (String) dropTile.getTag(R.string.TILE_FOLDER_ID);
                                    // The list is the same object stored in the tag, so adding to
                                    // it also changes what the tag holds.
                                    List tileItemList = (List) dropTile.getTag(R.string.TILE_FOLDER_LIST);
                                    // Folder items are placed row by row, with gridColumns / 2
                                    // items per row and each step 2 units. With gridColumns 8 and 5
                                    // existing items, the new item goes to row 5 / 4 = 1 (fY 2)
                                    // and column 5 - 4 = 1 (fX 2).
                                    int fY = (tileItemList.size() / (Launcher.gridColumns / 2)) * 2;
                                    int fX = (tileItemList.size() - (Launcher.gridColumns / 2) * (tileItemList.size() / (Launcher.gridColumns / 2))) * 2;
                                    // The new item's number is the highest in the folder plus one,
                                    // so after a delete it still shares no number with another app.
                                    int itemNo = 0;
                                    for (Object item : tileItemList) {
                                        itemNo = Math.max(itemNo, ((com.alvaria.winlauncher.model.FolderItem) item).getTileNo());
                                    }
                                    // createTileItemAt gets the dragged cell, the grid position
                                    // computed above and the next free item number, and the item
                                    // is tagged with the target folder's id.
                                    tileItemList.add(TileLayoutUtils.createTileItemAt(selectedTile, null, fX, fY, itemNo + 1, folderId));

                                    FolderTile fTile = new FolderTile(tileNo, tileType, tileX, tileY, tileWidth, tileHeight, hasSettings, hasDelete, hasExpand, tileColor, (String) dropTile.getTag(R.string.TILE_NAME), "", tileIconSize, folderId, tileItemList);
                                    ((RelativeLayout) tileGrid.getChildAt(index)).removeAllViews();
                                    ((RelativeLayout) tileGrid.getChildAt(index)).addView(TileLayouts.createTile(Launcher.appContext, fTile, true));
                                    // The rebuilt folder's children are laid out in the cell size
                                    // less one unit, the same adjustment moveTile applies to a
                                    // padded cell.
                                    int tileParentWidth = tileGrid.getChildAt(index).getWidth() - Launcher.unitSize;
                                    int tileParentHeight = tileGrid.getChildAt(index).getHeight() - Launcher.unitSize;
                                    TileLayoutUtils.layoutTileChildren(tileParentWidth, tileParentHeight, (RelativeLayout) ((RelativeLayout) tileGrid.getChildAt(index)).getChildAt(0));
                                    // Records which cell and which inner tile were changed and
                                    // marks a staged folder drop as ready.
                                    folderTarget = (RelativeLayout) tileGrid.getChildAt(index);
                                    targetTile = dropTile;
                                    isFolderReady = true;
                                } else if (selType.equals("SIMPLE") && dropType.equals("PEOPLE") || selType.equals("SIMPLE") && dropType.equals("GALLERY_TILE") || selType.equals("SIMPLE") && dropType.equals("WEATHER") || selType.equals("SIMPLE") && dropType.equals("CALENDER") || selType.equals("SIMPLE") && dropType.equals("DIGITALCLOCK") || selType.equals("SIMPLE") && dropType.equals("ANALOGCLOCK")) {
                                    Toast.makeText(Launcher.appContext, Launcher.appContext.getResources().getString(R.string.cannotAddOtherTileOnPeople), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Any other pairing, such as one app dropped on another, is
                                    // handed to createFolder with the target cell's index and its
                                    // inner tile.
                                    FolderManager.createFolder(index, dropTile);
                                }
                            }
                            // The loop stops at the first tile whose hit area holds the touch, so
                            // at most one target is handled per run.
                            return;
                        }
                        // Each tile cell the touch misses calls cancelFolderDrop before the loop
                        // moves on, which also happens for the cells checked before a hit.
                        FolderManager.cancelFolderDrop();
                    }
                }
            }
        };

        if(Launcher.tiles != null) {
            for (int i = 0; i < Launcher.tiles.size(); i++) {
                // Grid units become pixels. A 2x2 tile at column 1, row 0 with gridSpacing 120 and
                // tileSize 60 is 240 by 240 at x 180, y 60.
                int width = Launcher.tiles.get(i).getWidth() * Launcher.gridSpacing;
                int height = Launcher.tiles.get(i).getHeight() * Launcher.gridSpacing;
                int x = Launcher.tileSize + Launcher.tiles.get(i).getTileX() * Launcher.gridSpacing;
                int y = Launcher.tileSize + Launcher.tiles.get(i).getTileY() * Launcher.gridSpacing;

                RelativeLayout tile = TileLayoutUtils.createTileLayout(Launcher.appContext, width, height, x, y, Launcher.unitSize, Launcher.tiles.get(i).getTileType());
                // Every tile cell shares this fragment as its touch listener, so all tile gestures
                // go through onTouch and the single gesture detector.
                tile.setOnTouchListener(this);
                // The inner view comes from a builder chosen by tile type. A type that matches no
                // case leaves the cell empty but still adds it to the grid.
                switch (Launcher.tiles.get(i).getTileType()) {
                    case "SIMPLE":
                        View standardTile = new StandardTileFactory().createStandardTile(Launcher.appContext, (TileInfo) Launcher.tiles.get(i));
                        tile.addView(standardTile);
                        break;
                    case "FOLDER":
                        TileLayouts tileLayouts = new TileLayouts();
                        View fT = tileLayouts.createTile(Launcher.appContext, (FolderTile) Launcher.tiles.get(i), true);
                        tile.addView(fT);
                        break;
                    case "PEOPLE":
                        // People tiles use the full factory view on API 11 to 22, and on API 23
                        // and up only once the stored permission flag is true. In every other case
                        // they fall back to the icon tile built by createTile.
                        if (Build.VERSION.SDK_INT >= 11) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                if (Launcher.preferences.getBoolean("IS_PEOPLE_TILE_PERMISSIONS_GRANTED", false)) {
                                    View peopleTile = new PeopleTileFactory().createPeopleTile(Launcher.appContext, (PeopleTileInfo) Launcher.tiles.get(i));
                                    tile.addView(peopleTile);
                                }else{
                                    RelativeLayout peopleTile = createTile(Launcher.appContext, (PeopleTileInfo) Launcher.tiles.get(i));
                                    tile.addView(peopleTile);
                                }
                            }else{
                                View peopleTile = new PeopleTileFactory().createPeopleTile(Launcher.appContext, (PeopleTileInfo) Launcher.tiles.get(i));
                                tile.addView(peopleTile);
                            }
                        }else{
                            RelativeLayout peopleTile = createTile(Launcher.appContext, (PeopleTileInfo) Launcher.tiles.get(i));
                            tile.addView(peopleTile);
                        }
                        break;
                    case "DIGITALCLOCK":
                        ClockTile clockTile = new ClockTile();
                        View clockTextView = clockTile.createClockTile(Launcher.appContext, (TileInfo) Launcher.tiles.get(i));
                        tile.addView(clockTextView);
                        break;
                    case "ANALOGCLOCK":
                        AnalogClockTile analogClockTile = new AnalogClockTile();
                        View analogClockLayout = analogClockTile.createAnalogClockTile(Launcher.appContext, (TileInfo) Launcher.tiles.get(i));
                        tile.addView(analogClockLayout);
                        break;
                    case "CALENDER":
                        DateTile dateTile = new DateTile();
                        View dateLayout = dateTile.createDateTile(Launcher.appContext, (TileInfo) Launcher.tiles.get(i));
                        tile.addView(dateLayout);
                        break;
                    case "WEATHER":
                        WeatherTile weatherTile = new WeatherTile();
                        View relativeLayout = weatherTile.createTile(Launcher.appContext, (TileInfo) Launcher.tiles.get(i));
                        tile.addView(relativeLayout);
                        break;
                    case "GALLERY_TILE":
                        TileBuilder tileBuilder = new TileBuilder();
                        View galleryTile = tileBuilder.createTileView(Launcher.appContext, (TileInfo) Launcher.tiles.get(i));
                        tile.addView(galleryTile);
                        break;
                }
                // Only the tile at list position 8, the ninth, gets the rotation animation.
                if (i == 8) {  TileLayoutUtils.startRotationAnimation(tile);  }
                tileGrid.addView(tile);
            }
            // The list is emptied after the views are built, so a later onCreateView adds no tiles
            // unless the list has been filled again.
            Launcher.tiles.clear();
        }
        gestureDetector = new android.support.v4.view.GestureDetectorCompat(Launcher.appContext, new TileGestureListener());
        // Row below the grid with the next-page arrow and the ad banner
        LinearLayout arrowLayout = new LinearLayout(Launcher.appContext);
        // The row height is a fifth of the screen width plus eight units. With screenWidth 1080
        // and unitSize 10 that is 216 + 80 = 296.
        arrowLayout.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth, Launcher.screenWidth/5 + Launcher.unitSize * 8));
        arrowLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
        arrowLayout.setOrientation(LinearLayout.VERTICAL);
        pageLayout.addView(arrowLayout);
        nextArrow = new ImageView(Launcher.appContext);
        // The arrow is a square one sixth of the screen width, 180 for a 1080-wide screen, inset
        // from the right edge by half a tileSize.
        LinearLayout.LayoutParams nextArrowParam = new LinearLayout.LayoutParams(Launcher.screenWidth/6, Launcher.screenWidth/6);
        nextArrowParam.setMargins(0,0, Launcher.tileSize/2,0);
        nextArrow.setLayoutParams(nextArrowParam);
        nextArrow.setImageResource(R.drawable.arrow_right_white);
        nextArrow.setPadding(Launcher.unitSize * 2 + Launcher.unitSize/2, 0, Launcher.unitSize * 2 + Launcher.unitSize/2, 0);
        arrowLayout.addView(nextArrow);

        LinearLayout adLayout = new LinearLayout(Launcher.appContext);
        adLayout.setLayoutParams(new LinearLayout.LayoutParams(Launcher.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        adLayout.setScaleX(0.935f);
        adLayout.setScaleY(0.935f);
        arrowLayout.addView(adLayout);
        adLayout.addView(adView);

        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pager may be null. Otherwise the tap switches to the page at index 1.
                if (Launcher.pager != null) {
                    Launcher.pager.setCurrentItem(1);
                }
            }
        });
        // Only the exact value "#FFFFFFFF" gives the black arrow. Every other value, including the
        // default "#000000", keeps the white one.
        if(Launcher.preferences.getString("BACKGROUND_COLOR", "#000000").equals("#FFFFFFFF")) {
            nextArrow.setImageResource(R.drawable.arrow_right_black);
        }else {
            nextArrow.setImageResource(R.drawable.arrow_right_white);
        }
        // Runs after all tiles are in the grid and the rows below it are added.
        TileLayoutUtils.updateGridHeight(false, 0);
        return scrollView;
    }

    @Override
    public void onPause() {
        // The banner is paused before the fragment's own pause and resumed after the fragment's
        // resume.
        adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onDestroyView() {
        // The banner holds this activity; it is let go with the page's views.
        adView.destroy();
        super.onDestroyView();
    }

    /**
     * Builds a plain people tile with the app icon, the name below it, and the same tags the drop
     * check and tap handler read. No folder list tag is set.
     */
    public static RelativeLayout createTile(Context context, PeopleTileInfo tileItem){
        RelativeLayout peopleTileLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams peopleTileLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        peopleTileLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        peopleTileLayout.setBackgroundColor(Color.parseColor(tileItem.getColor()));
        peopleTileLayout.setLayoutParams(peopleTileLayoutParams);

        // The icon size is derived from the tile's pixel size, grid units times gridSpacing.
        int iconSize = TileLayoutUtils.computeInnerIconSize(tileItem.getWidth() * Launcher.gridSpacing, tileItem.getHeight() * Launcher.gridSpacing);
        ImageView icon = new ImageView(context);
        RelativeLayout.LayoutParams iconLayoutParams = null;
        // With CENTER the icon keeps a square of iconSize, and with STRETCH it fills the tile.
        if(tileItem.getIconSize().equals("CENTER")) {
            iconLayoutParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        }else if(tileItem.getIconSize().equals("STRETCH")) {
            iconLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        iconLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        icon.setLayoutParams(iconLayoutParams);
        TileLayoutUtils.loadIconInto(context, icon, tileItem.getPkg());

        peopleTileLayout.addView(icon);
        // No label is drawn when getWidth() is 1.
        if(tileItem.getWidth() != 1) {
            TextView textView = new TextView(context);
            RelativeLayout.LayoutParams tvp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            tvp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            // The plain sans-serif face set here remains when the TEXT_STYLE preference matches no
            // case below.
            textView.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
            textView.setLayoutParams(tvp);
            textView.setPadding(Launcher.halfUnitSize + Launcher.halfUnitSize/2, Launcher.halfUnitSize, Launcher.halfUnitSize, Launcher.halfUnitSize);
            textView.setTextColor(Color.WHITE);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            // The preference is read as a number with a default of 16, and setTextSize with a
            // single float treats it as scaled pixels.
            textView.setTextSize(Launcher.preferences.getInt("TEXT_SIZE", 16));

            // An unknown alignment value leaves the TextView's default gravity.
            switch(Launcher.preferences.getString("TEXT_ALIGNMENT", "TEXT_ALIGNMENT_LEFT")) {
                case "TEXT_ALIGNMENT_LEFT":
                    textView.setGravity(Gravity.LEFT);
                    break;
                case "TEXT_ALIGNMENT_CENTER":
                    textView.setGravity(Gravity.CENTER);
                    break;
                case "TEXT_ALIGNMENT_RIGHT":
                    textView.setGravity(Gravity.RIGHT);
                    break;
            }

            switch(Launcher.preferences.getString("TEXT_STYLE", "TEXT_STYLE_NORMAL")) {
                case "TEXT_STYLE_NORMAL":
                    textView.setTypeface(Typeface.create("sans-serif",Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_BOLD":
                    textView.setTypeface(Typeface.create("sans-serif",Typeface.BOLD));
                    break;
                case "TEXT_STYLE_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif",Typeface.ITALIC));
                    break;
                case "TEXT_STYLE_BOLD_ITALIC":
                    textView.setTypeface(Typeface.create("sans-serif",Typeface.BOLD_ITALIC));
                    break;
                case "TEXT_STYLE_SENS_THIN":
                    textView.setTypeface(Typeface.create("sans-serif-thin",Typeface.NORMAL));
                    break;
                case "TEXT_STYLE_ROBOTO_COND":
                    textView.setTypeface(Typeface.create("sans-serif-condensed",Typeface.NORMAL));
                    break;
            }

            Spannable spannable = new SpannableString(tileItem.getName());
            float proportion = 0.84f;
            // The name is drawn at 84% of the text size, for example about 13.4 for the default
            // 16.
            spannable.setSpan(new RelativeSizeSpan(proportion), 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            peopleTileLayout.addView(textView);
        }
        // These tags mirror the ones read by dropCheckRunnable and the tap handler, so this
        // fallback tile can be dropped on and tapped like the factory-built one.
        peopleTileLayout.setTag(R.string.TILE_NAME, tileItem.getName());
        peopleTileLayout.setTag(R.string.TILE_PKG_NAME, tileItem.getPkg());
        peopleTileLayout.setTag(R.string.TILE_COLOR, tileItem.getColor());
        peopleTileLayout.setTag(R.string.HAS_SETTINGS, tileItem.getHasSetting());
        peopleTileLayout.setTag(R.string.HAS_DELETE, tileItem.getHasDelete());
        peopleTileLayout.setTag(R.string.HAS_EXPAND, tileItem.getHasExpand());
        peopleTileLayout.setTag(R.string.TILE_NO, tileItem.getTileNo());
        peopleTileLayout.setTag(R.string.TILE_TYPE, tileItem.getTileType());
        peopleTileLayout.setTag(R.string.TILE_ICON_SIZE, tileItem.getIconSize());
        peopleTileLayout.setTag(R.string.TILE_FOLDER_ID, tileItem.getFolderId());
        return peopleTileLayout;
    }

    /**
     * A drag starts only for the tile that is both selected and pressed. The touch point is passed
     * in the clip data as "x,y" and to the shadow builder so the shadow stays under the finger.
     * The cell itself is the drag's local state.
     */
    private void startTileDrag() {
        if (selectedTile != null && pressedTile == selectedTile) {
            // touchEvent must not be null here; both callers set it just before calling.
            int eventX = (int) touchEvent.getX();
            int eventY = (int) touchEvent.getY();
            ClipData clipData = ClipData.newPlainText("TOUCH_POINTS", eventX + "," + eventY);
            Point touchPoint = new android.graphics.Point(eventX, eventY);
            dragShadow = new TileDragShadowBuilder(selectedTile, touchPoint);
            selectedTile.startDrag(clipData, dragShadow, selectedTile, 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        touchEvent = event;
        // The cast holds because this listener is attached only to the RelativeLayout cells built
        // in onCreateView.
        pressedTile = (RelativeLayout) view;
        gestureDetector.onTouchEvent(event);
        switch (android.support.v4.view.MotionEventCompat.getActionMasked(touchEvent)) {
            case MotionEvent.ACTION_UP:
                // On ACTION_UP the stored event is cleared after the detector has used it, so an
                // event from a finished gesture is not reused.
                touchEvent = null;
        }
        return true;
    }

    /**
     * Moves the edit-mode selection from selectedTile to pressedTile. selectedTile must be
     * non-null, and its reassignment is the last step so the lines before still act on the old
     * selection.
     */
    private void moveTile(MotionEvent event) {
        touchEvent = event;
        // The newly pressed tile stops floating and gets the edit controls. Its padding is removed
        // and, for a folder, its contents are laid out one unit larger.
        pressedTile.clearAnimation();
        TileLayoutUtils.positionTileControls(pressedTile);
        pressedTile.setPadding(0,0,0,0);
        if("FOLDER".equals(String.valueOf(pressedTile.getChildAt(0).getTag(R.string.TILE_TYPE)))) {
            int tileRootWidth = pressedTile.getWidth() + Launcher.unitSize;
            int tileRootHeight = pressedTile.getHeight() + Launcher.unitSize;
            TileLayoutUtils.layoutTileChildren(tileRootWidth, tileRootHeight, (RelativeLayout)pressedTile.getChildAt(0));
        }
        // The previously selected tile is padded by a unit on each side, a folder's children are
        // laid out one unit smaller, and it starts a randomly chosen floating animation again.
        selectedTile.setPadding(Launcher.unitSize,Launcher.unitSize,Launcher.unitSize,Launcher.unitSize);
        if("FOLDER".equals(String.valueOf(selectedTile.getChildAt(0).getTag(R.string.TILE_TYPE)))) {
            int selectedTileRootWidth = selectedTile.getWidth() - Launcher.unitSize;
            int selectedTileRootHeight = selectedTile.getHeight() - Launcher.unitSize;
            TileLayoutUtils.layoutTileChildren(selectedTileRootWidth, selectedTileRootHeight,(RelativeLayout)selectedTile.getChildAt(0));
        }
        Animation floatAnimation = TileLayoutUtils.getFloatingAnimation(TileLayoutUtils.randomFloatingIndex());
        selectedTile.startAnimation(floatAnimation);
        selectedTile = pressedTile;
    }

    class TileGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            // In rearranging mode, putting a finger on the already selected tile starts the drag
            // at once, without waiting for a long press.
            if (selectedTile != null && selectedTile == pressedTile && isRearranging) {
                touchEvent = event;
                startTileDrag();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {}

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // While rearranging, a tap on another tile moves the selection to it, and a tap on the
            // selected tile does nothing.
            if(isRearranging) {
                if(pressedTile != null && pressedTile != selectedTile) {
                    touchEvent = event;
                    moveTile(event);
                }
            }else{
                // The tags are read from the inner tile view, not from the cell.
                RelativeLayout tile = (RelativeLayout) pressedTile.getChildAt(0);
                String tileType = String.valueOf(tile.getTag(R.string.TILE_TYPE));
                if("FOLDER".equals(tileType)) {
                    // When a folder is open it is closed first, and it is reopened only if a
                    // different folder was tapped. Tapping the open folder therefore just closes
                    // it.
                    if(isFolderMode){
                        FolderManager.closeFolder();
                        if(tile != openedFolder) { FolderManager.openFolder(tile); }
                    }else {
                        FolderManager.openFolder(tile);
                    }
                }else if("SIMPLE".equals(tileType)) {
                    FolderManager.closeFolder();
                    // Before launching, any open folder is closed. The tapped cell becomes the
                    // selection, which startTileDrag compares against pressedTile.
                    TileLayoutUtils.launchAppOrFallback(Launcher.appContext, String.valueOf(tile.getTag(R.string.TILE_PKG_NAME)));
                    selectedTile = pressedTile;
                }else if("PEOPLE".equals(tileType) || "DIGITALCLOCK".equals(tileType) || "ANALOGCLOCK".equals(tileType) || "CALENDER".equals(tileType) || "GALLERY_TILE".equals(tileType) || "WEATHER".equals(tileType)) {
                    FolderManager.closeFolder();
                    TileLayoutUtils.launchAppOrFallback(Launcher.appContext, String.valueOf(tile.getTag(R.string.TILE_PKG_NAME)));
                    selectedTile = pressedTile;
                }
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            touchEvent = e;
            // Outside rearranging mode a long press starts the floating animations. In rearranging
            // mode it moves the selection to the pressed tile, as a tap does.
            if(!isRearranging) { TileLayoutUtils.startFloatingAnimations(); }
            else if(isRearranging) {
                if(pressedTile != null && pressedTile != selectedTile) {
                    moveTile(e);
                }
            }
            // Runs in both modes, but startTileDrag begins a drag only if the pressed tile is now
            // also the selected one.
            startTileDrag();
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }
    }
}
